/*
 * Looks up the header and the tab slide view by id in the given source, casts them into
 * PluginBaseActivity's mHeader and mTabSV, and sets both fields back to null on unbind; each view
 * is required to be present.
 */
package com.alibaba.aliyun.widget;

import android.view.View;

import butterknife.ButterKnife;

public class PluginBaseActivity$$ViewBinder<T extends PluginBaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, com.alibaba.aliyun.R.id.common_header, "field 'mHeader'");
        target.mHeader = finder.castView(view, com.alibaba.aliyun.R.id.common_header, "field 'mHeader'");
        view = finder.findRequiredView(source, com.alibaba.aliyun.R.id.tab_slide_view, "field 'mTabSV'");
        target.mTabSV = finder.castView(view, com.alibaba.aliyun.R.id.tab_slide_view, "field 'mTabSV'");
    }

    @Override
    public void unbind(T target) {
        target.mHeader = null;
        target.mTabSV = null;
    }
}
