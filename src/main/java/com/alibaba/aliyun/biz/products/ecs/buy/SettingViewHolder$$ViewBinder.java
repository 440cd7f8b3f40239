/*
 * Binds a SettingViewHolder's annotated fields to the views of a given layout, and later clears
 * them. bind looks up each id in source through the finder, which also casts the found view to the
 * field's declared type, and assigns it to target. unbind sets those same fields back to null.
 * Both methods cover the same fifteen fields, so a field added to one belongs in the other as
 * well.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class SettingViewHolder$$ViewBinder<T extends SettingViewHolder> implements ButterKnife.ViewBinder<T> {

  /**
   * Every lookup goes through findRequiredView, so if the layout lacks one of these ids,
   * ButterKnife throws instead of leaving the field null. The quoted field name goes into that
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
     target.mHeader = finder.castView((View) finder.findRequiredView(source, R.id.common_header, "field 'mHeader'"), R.id.common_header, "field 'mHeader'");
    target.confirmOrder = finder.castView((View) finder.findRequiredView(source, R.id.confirm_order, "field 'confirmOrder'"), R.id.confirm_order, "field 'confirmOrder'");
    target.settingRegion = finder.castView((View) finder.findRequiredView(source, R.id.setting_region, "field 'settingRegion'"), R.id.setting_region, "field 'settingRegion'");
    target.settingZone = finder.castView((View) finder.findRequiredView(source, R.id.setting_zone, "field 'settingZone'"), R.id.setting_zone, "field 'settingZone'");
    // settingGeneration is filled from the id setting_instance_series, and settingIoOptimise on
    // the next line from setting_enable_io. Field and id names differ here, so a rename must
    // follow the id, not the field.
    target.settingGeneration = finder.castView((View) finder.findRequiredView(source, R.id.setting_instance_series, "field 'settingGeneration'"), R.id.setting_instance_series, "field 'settingGeneration'");
    target.settingIoOptimise = finder.castView((View) finder.findRequiredView(source, R.id.setting_enable_io, "field 'settingIoOptimise'"), R.id.setting_enable_io, "field 'settingIoOptimise'");
    target.settingInstanceType = finder.castView((View) finder.findRequiredView(source, R.id.setting_instance_type, "field 'settingInstanceType'"), R.id.setting_instance_type, "field 'settingInstanceType'");
    target.settingImageType = finder.castView((View) finder.findRequiredView(source, R.id.setting_image_type, "field 'settingImageType'"), R.id.setting_image_type, "field 'settingImageType'");
    target.settingOsJob = finder.castView((View) finder.findRequiredView(source, R.id.setting_os_job, "field 'settingOsJob'"), R.id.setting_os_job, "field 'settingOsJob'");
    target.settingOsVersion = finder.castView((View) finder.findRequiredView(source, R.id.setting_os_version, "field 'settingOsVersion'"), R.id.setting_os_version, "field 'settingOsVersion'");
    target.settingImageId = finder.castView((View) finder.findRequiredView(source, R.id.setting_image_id, "field 'settingImageId'"), R.id.setting_image_id, "field 'settingImageId'");
    target.moreSettings = finder.castView((View) finder.findRequiredView(source, R.id.more_settings, "field 'moreSettings'"), R.id.more_settings, "field 'moreSettings'");
    // The two fee fields map to the generic ids fee_one and fee_two, not to price-named ids.
    target.priceView = finder.castView((View) finder.findRequiredView(source, R.id.fee_one, "field 'priceView'"), R.id.fee_one, "field 'priceView'");
    target.bandwidthPriceView = finder.castView((View) finder.findRequiredView(source, R.id.fee_two, "field 'bandwidthPriceView'"), R.id.fee_two, "field 'bandwidthPriceView'");
    // There is no castView here because bandwidthTitle is declared as a plain View, so the found
    // view is assigned as it is.
    target.bandwidthTitle = (View) finder.findRequiredView(source, R.id.fee_two_title, "field 'bandwidthTitle'");
  }

  /**
   * Dropping every reference lets the holder outlive its views without keeping the layout alive.
   * After this call each field is null, and any use of it would throw a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.confirmOrder = null;
    target.settingRegion = null;
    target.settingZone = null;
    target.settingGeneration = null;
    target.settingIoOptimise = null;
    target.settingInstanceType = null;
    target.settingImageType = null;
    target.settingOsJob = null;
    target.settingOsVersion = null;
    target.settingImageId = null;
    target.moreSettings = null;
    target.priceView = null;
    target.bandwidthPriceView = null;
    target.bandwidthTitle = null;
  }
}
