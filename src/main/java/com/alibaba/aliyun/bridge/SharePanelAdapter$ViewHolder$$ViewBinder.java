/*
 * Fills and clears the two views of a SharePanelAdapter.ViewHolder: bind looks up each one by id
 * in source and casts it to the field's type, with the quoted field name labelling the failure
 * when a view is absent, and unbind sets both fields to null.
 */
package com.alibaba.aliyun.bridge;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class SharePanelAdapter$ViewHolder$$ViewBinder<T extends SharePanelAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.shareIcon = finder.castView((View) finder.findRequiredView(source, R.id.shareIcon,
                "field 'shareIcon'"), R.id.shareIcon, "field 'shareIcon'");
        target.shareTitle = finder.castView((View) finder.findRequiredView(source,
                R.id.shareTitle, "field 'shareTitle'"), R.id.shareTitle, "field 'shareTitle'");
    }

    @Override
    public void unbind(T target) {
        target.shareIcon = null;
        target.shareTitle = null;
    }
}
