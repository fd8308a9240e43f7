/*
 * Plain data holder for a titled, possibly null list of products.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.List;

public class ProductGroup {
	@Nullable
	public String title;
	@Nullable
	public List<Product> products;
}
