/*
 * Binds VoucherActivity's header and filter view by id and clears both on unbind. findRequiredView
 * fails with a message naming the field when the id is absent, and castView converts the found
 * view to the field's type.
 */
package com.alibaba.aliyun.biz.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class VoucherActivity$$ViewBinder<T extends VoucherActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mHeader = finder.castView((View) finder.findRequiredView(source, R.id.common_header, "field 'mHeader'"), R.id.common_header, "field 'mHeader'");
        target.mFilterView = finder.castView((View) finder.findRequiredView(source, R.id.voucher_state_selector, "field 'mFilterView'"), R.id.voucher_state_selector, "field 'mFilterView'");
    }

    @Override
    public void unbind(T target) {
        target.mHeader = null;
        target.mFilterView = null;
    }
}
