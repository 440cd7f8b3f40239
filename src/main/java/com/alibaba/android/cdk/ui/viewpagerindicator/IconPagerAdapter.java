/*
 * Adapter contract that gives an icon resource id for each index, plus the item count.
 */
package com.alibaba.android.cdk.ui.viewpagerindicator;

public interface IconPagerAdapter {

	public int getIconResId(int index);

	int getCount();
}
