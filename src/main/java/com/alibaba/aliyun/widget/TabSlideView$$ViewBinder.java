/*
 * Finds the PagerSlidingTabStrip and the ViewPager by id in the source and casts them into
 * TabSlideView's indicator and mFragmentContainer, which TabSlideView.initView triggers right
 * after inflating its layout; unbind sets both fields back to null.
 */
package com.alibaba.aliyun.widget;

import android.view.View;

import butterknife.ButterKnife;

public class TabSlideView$$ViewBinder<T extends TabSlideView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, com.alibaba.aliyun.R.id.indicator, "field 'indicator'");
        target.indicator = finder.castView(view, com.alibaba.aliyun.R.id.indicator, "field 'indicator'");
        view = finder.findRequiredView(source, com.alibaba.aliyun.R.id.fragment_container, "field 'mFragmentContainer'");
        target.mFragmentContainer = finder.castView(view, com.alibaba.aliyun.R.id.fragment_container, "field 'mFragmentContainer'");
    }

    @Override
    public void unbind(T target) {
        target.indicator = null;
        target.mFragmentContainer = null;
    }
}
