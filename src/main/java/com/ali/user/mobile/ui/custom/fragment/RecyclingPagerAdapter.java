/*
 * Base PagerAdapter in which each page is a View built by the subclass's getView. instantiateItem
 * adds that view to the container and returns it as the page object, destroyItem removes it, and
 * isViewFromObject matches pages by identity.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.verify.Verifier;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

	public RecyclingPagerAdapter(){
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
	
	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// convertView is always null here, so getView must build a fresh view every time.
		View v = getView(position, null, container);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View)view);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Defaults to one view type, with 0 for every position.
	 */
	public int getViewTypeCount() {
		return 1;
	}
	
	public int getItemViewType(int position) {
		return 0;
	}

}
