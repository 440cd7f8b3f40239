/*
 * Connects CdnFollowFragment's @Bind fields to views in its layout through ButterKnife, and clears
 * them again. bind runs from ButterKnife.bind(this, mView) in the fragment's onActivityCreated.
 * For each of the twelve fields it looks up the required view by id in source, casts it to the
 * field's type and assigns it. The text passed with each lookup names the field in the error
 * raised when the view is missing or has the wrong type. unbind runs from ButterKnife.unbind in
 * onDestroyView and sets the same twelve fields to null, so the fragment keeps no views once its
 * view is gone.
 */
package com.alibaba.aliyun.biz.products.cdn.follow;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class CdnFollowFragment$$ViewBinder<T extends com.alibaba.aliyun.biz.products.cdn.follow.CdnFollowFragment> implements
        ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails rather than returning null, so a layout without this id breaks at
        // bind time, not later at first use.
        target.addTable = (FloatingActionMenu) finder.castView((View) finder.findRequiredView(
                source, R.id.addTable, "field 'addTable'"), R.id.addTable, "field 'addTable'");
        target.addMore = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.addMore, "field 'addMore'"), R.id.addMore, "field 'addMore'");
        target.code2xx = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.code2xx, "field 'code2xx'"), R.id.code2xx, "field 'code2xx'");
        target.code3xx = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.code3xx, "field 'code3xx'"), R.id.code3xx, "field 'code3xx'");
        target.code4xx = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.code4xx, "field 'code4xx'"), R.id.code4xx, "field 'code4xx'");
        target.code5xx = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.code5xx, "field 'code5xx'"), R.id.code5xx, "field 'code5xx'");
        target.codeOther = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.codeOther, "field 'codeOther'"), R.id.codeOther, "field 'codeOther'");
        target.QPS = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.QPS, "field 'QPS'"), R.id.QPS, "field 'QPS'");
        target.BPS = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.BPS, "field 'BPS'"), R.id.BPS, "field 'BPS'");
        target.hitRate = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.hitRate, "field 'hitRate'"), R.id.hitRate, "field 'hitRate'");
        target.srcBps = (FloatingActionButton) finder.castView((View) finder.findRequiredView(
                source, R.id.srcBps, "field 'srcBps'"), R.id.srcBps, "field 'srcBps'");
        // The field name and the resource id differ here (mainContent against main_content), so
        // the error text names the field, not the id.
        target.mainContent = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.main_content, "field 'mainContent'"), R.id.main_content,
                "field 'mainContent'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same twelve fields that bind set; a field added to one method needs a
        // matching line in the other.
        target.addTable = null;
        target.addMore = null;
        target.code2xx = null;
        target.code3xx = null;
        target.code4xx = null;
        target.code5xx = null;
        target.codeOther = null;
        target.QPS = null;
        target.BPS = null;
        target.hitRate = null;
        target.srcBps = null;
        target.mainContent = null;
    }
}
