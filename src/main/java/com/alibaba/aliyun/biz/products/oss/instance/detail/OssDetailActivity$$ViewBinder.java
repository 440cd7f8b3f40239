/*
 * Connects the activity's view fields to its layout and later disconnects them. bind looks up each
 * view by resource id in source, casts it to the field's type and stores it in target. The quoted
 * field name only describes a lookup that fails. unbind sets the same nine fields back to null, so
 * the target stops holding the views.
 */
package com.alibaba.aliyun.biz.products.oss.instance.detail;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class OssDetailActivity$$ViewBinder<T extends OssDetailActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView fails instead of returning null when the id is absent, so the activity can
    // use each of these fields without a null check.
    target.backClickArea = finder.castView((View) finder.findRequiredView(source, R.id.backClickArea, "field 'backClickArea'"), R.id.backClickArea, "field 'backClickArea'");
    target.timepicker = finder.castView((View) finder.findRequiredView(source, R.id.timepicker, "field 'timepicker'"), R.id.timepicker, "field 'timepicker'");
    target.detailListContent = finder.castView((View) finder.findRequiredView(source, R.id.detailListContent, "field 'detailListContent'"), R.id.detailListContent, "field 'detailListContent'");
    target.alertRule = finder.castView((View) finder.findRequiredView(source, R.id.alertRule, "field 'alertRule'"), R.id.alertRule, "field 'alertRule'");
    target.header = finder.castView((View) finder.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'");
    target.quickBack = finder.castView((View) finder.findRequiredView(source, R.id.quick_back, "field 'quickBack'"), R.id.quick_back, "field 'quickBack'");
    target.footer = finder.castView((View) finder.findRequiredView(source, R.id.footer, "field 'footer'"), R.id.footer, "field 'footer'");
    target.dateCursor = finder.castView((View) finder.findRequiredView(source, R.id.dateCursor, "field 'dateCursor'"), R.id.dateCursor, "field 'dateCursor'");
    // Here the id and field names differ: instanceName fills instanceNameTitle, and quick_back
    // above fills quickBack.
    target.instanceNameTitle = finder.castView((View) finder.findRequiredView(source, R.id.instanceName, "field 'instanceNameTitle'"), R.id.instanceName, "field 'instanceNameTitle'");
  }

  @Override
  public void unbind(T target) {
    target.backClickArea = null;
    target.timepicker = null;
    target.detailListContent = null;
    target.alertRule = null;
    target.header = null;
    target.quickBack = null;
    target.footer = null;
    target.dateCursor = null;
    target.instanceNameTitle = null;
  }
}
