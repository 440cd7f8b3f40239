/*
 * Fills the VoucherAdapter.ViewHolder fields from a row view and clears them again. bind looks up
 * each id with findRequiredView, which fails with a message naming the field if the row layout
 * lacks it. The four text fields go through castView to become TextViews, while the tear and extra
 * regions are kept as plain View. unbind sets every field back to null.
 */
package com.alibaba.aliyun.biz.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class VoucherAdapter$ViewHolder$$ViewBinder<T extends VoucherAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.amountView = finder.castView((View) finder.findRequiredView(source, R.id.amount, "field 'amountView'"), R.id.amount, "field 'amountView'");
        target.effectiveTimeView = finder.castView((View) finder.findRequiredView(source, R.id.effective_time, "field 'effectiveTimeView'"), R.id.effective_time, "field 'effectiveTimeView'");
        target.suitableProductView = finder.castView((View) finder.findRequiredView(source, R.id.suitable_product, "field 'suitableProductView'"), R.id.suitable_product, "field 'suitableProductView'");
        target.suitableSceneView = finder.castView((View) finder.findRequiredView(source, R.id.suitable_scene, "field 'suitableSceneView'"), R.id.suitable_scene, "field 'suitableSceneView'");
        // No cast is needed here because these two fields are declared as View.
        target.tearRegionView = finder.findRequiredView(source, R.id.tear_region, "field 'tearRegionView'");
        target.infoExRegionView = finder.findRequiredView(source, R.id.extra_region, "field 'infoExRegionView'");
    }

    @Override
    public void unbind(T target) {
        target.amountView = null;
        target.effectiveTimeView = null;
        target.suitableProductView = null;
        target.suitableSceneView = null;
        target.tearRegionView = null;
        target.infoExRegionView = null;
    }
}
