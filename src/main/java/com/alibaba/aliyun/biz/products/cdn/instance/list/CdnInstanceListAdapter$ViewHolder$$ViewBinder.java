/*
 * Wires the five views of one CDN list row into a CdnInstanceListAdapter.ViewHolder. bind finds
 * each required view by id under the source and casts it to the field's type, and unbind sets the
 * same fields back to null so the holder drops its references to the row.
 */
package com.alibaba.aliyun.biz.products.cdn.instance.list;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class CdnInstanceListAdapter$ViewHolder$$ViewBinder<T extends CdnInstanceListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent from the row layout, and the quoted field
        // name labels that error.
        target.name = finder.castView(finder.findRequiredView(source, R.id.name, "field 'name'"), R.id.name, "field 'name'");

        target.status = finder.castView(finder.findRequiredView(source, R.id.status, "field 'status'"), R.id.status, "field 'status'");

        target.cdnType = finder.castView(finder.findRequiredView(source, R.id.cdnType, "field 'cdnType'"), R.id.cdnType, "field 'cdnType'");

        target.openingTime = finder.castView(finder.findRequiredView(source, R.id.openingTime, "field 'openingTime'"), R.id.openingTime, "field 'openingTime'");

        target.pluginItemContainer = finder.castView(finder.findRequiredView(source, R.id.pluginItemContainer, "field 'pluginItemContainer'"), R.id.pluginItemContainer, "field 'pluginItemContainer'");
    }

    @Override
    public void unbind(final T target) {
        // Clears exactly the fields bind assigns, so a field added to bind needs a matching line
        // here.
        target.name = null;
        target.status = null;
        target.cdnType = null;
        target.openingTime = null;
        target.pluginItemContainer = null;
    }
}
