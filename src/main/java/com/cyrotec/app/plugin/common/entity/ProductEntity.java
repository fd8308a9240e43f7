/*
 * Plain data holder for a product id and an optional name.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class ProductEntity {
	public long product_id;
	@Nullable
	public String product_name;
}
