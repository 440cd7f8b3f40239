package com.alibaba.aliyun.uikit.viewpagerindicator;

/**
 * Supplies an icon resource id for each page index an indicator draws.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();
}
