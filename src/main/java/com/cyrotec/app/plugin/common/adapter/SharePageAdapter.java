/*
 * Shows a fixed list of ShareBaseView pages in a ViewPager, adding and removing the same view
 * instances as pages come and go, and keeps the page last made primary for getPrimaryItem.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyrotec.app.plugin.common.view.ShareBaseView;

import java.util.ArrayList;

public class SharePageAdapter extends PagerAdapter {
	private ArrayList<ShareBaseView> views;
	private ShareBaseView primaryView;

	public SharePageAdapter(ArrayList<ShareBaseView> views){
		this.views =views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ShareBaseView view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		primaryView = (ShareBaseView)object;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by position from the list rather than the passed object; both refer to
		// the same instance.
		container.removeView(views.get(position));
	}

	/**
	 * Null until the ViewPager first sets a primary page.
	 */
	public ShareBaseView getPrimaryItem(){
		return primaryView;
	}
}
