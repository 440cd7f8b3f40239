/*
 * Binds the nine view fields of CdnDetailActivity to their layout views, and clears them again,
 * through ButterKnife's ViewBinder contract. For each field, bind looks up the view by id in the
 * given source and then casts it to the field's declared type. The quoted text names the field, so
 * a failure message points at the right one. unbind sets the same nine fields back to null, so the
 * activity holds no view references after it runs. Each field pairs with exactly one id.
 */
package com.alibaba.aliyun.biz.products.cdn.instance.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class CdnDetailActivity$$ViewBinder<T extends CdnDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup; each find is followed at once by its cast.
        View view;
        // findRequiredView fails if the id is absent from the source, so every one of these nine
        // views must exist in the layout.
        view = (View) finder.findRequiredView(source, R.id.backClickArea, "field 'backClickArea'");
        target.backClickArea = finder.castView(view, R.id.backClickArea, "field 'backClickArea'");
        view = (View) finder.findRequiredView(source, R.id.timepicker, "field 'timepicker'");
        target.timepicker = finder.castView(view, R.id.timepicker, "field 'timepicker'");
        view = (View) finder.findRequiredView(source, R.id.detailListContent, "field 'detailListContent'");
        target.detailListContent = finder.castView(view, R.id.detailListContent, "field 'detailListContent'");
        view = (View) finder.findRequiredView(source, R.id.header, "field 'header'");
        target.header = finder.castView(view, R.id.header, "field 'header'");
        view = (View) finder.findRequiredView(source, R.id.quick_back, "field 'quickBack'");
        target.quickBack = finder.castView(view, R.id.quick_back, "field 'quickBack'");
        view = (View) finder.findRequiredView(source, R.id.footer, "field 'footer'");
        target.footer = finder.castView(view, R.id.footer, "field 'footer'");
        view = (View) finder.findRequiredView(source, R.id.dateCursor, "field 'dateCursor'");
        target.dateCursor = finder.castView(view, R.id.dateCursor, "field 'dateCursor'");
        view = (View) finder.findRequiredView(source, R.id.alertRule, "field 'alertRule'");
        target.alertRule = finder.castView(view, R.id.alertRule, "field 'alertRule'");
        // The layout id instanceName feeds the field instanceNameTitle, not a field of the same
        // name.
        view = (View) finder.findRequiredView(source, R.id.instanceName, "field 'instanceNameTitle'");
        target.instanceNameTitle = finder.castView(view, R.id.instanceName, "field 'instanceNameTitle'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the nine fields that bind assigned; the adapter and other state stay
        // untouched.
        target.backClickArea = null;
        target.timepicker = null;
        target.detailListContent = null;
        target.header = null;
        target.quickBack = null;
        target.footer = null;
        target.dateCursor = null;
        target.alertRule = null;
        target.instanceNameTitle = null;
    }
}
