/*
 * Wires the header, add button, tab strip and pager of DomainTemplateManager from its layout. bind
 * finds each required view by id and casts it to the field's type, and unbind nulls those four
 * fields so the activity stops holding the views.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class DomainTemplateManager$$ViewBinder<T extends DomainTemplateManager> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The header field is bound from the common_header id, not an id named after the field.
        target.header = finder.castView(finder.findRequiredView(source, R.id.common_header, "field 'header'"), R.id.common_header, "field 'header'");

        target.add = finder.castView(finder.findRequiredView(source, R.id.add, "field 'add'"), R.id.add, "field 'add'");

        target.indicator = finder.castView(finder.findRequiredView(source, R.id.indicator, "field 'indicator'"), R.id.indicator, "field 'indicator'");

        target.mFragmentContainer = finder.castView(finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'"), R.id.fragment_container, "field 'mFragmentContainer'");
    }

    @Override
    public void unbind(final T target) {
        // Mirrors bind field by field. Any view added there needs clearing here too.
        target.header = null;
        target.add = null;
        target.indicator = null;
        target.mFragmentContainer = null;
    }
}
