/*
 * Binds DropdownFilterView's title text, arrow image and header view from the inflated layout by
 * id, and sends header clicks to onHeaderClick. Unbind clears the three references.
 */
package com.alibaba.aliyun.widget.dropdownfilter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class DropdownFilterView$$ViewBinder<T extends DropdownFilterView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTitleView =  (TextView)finder.castView((View)finder.findRequiredView(source, R.id.title, "field 'mTitleView'"), R.id.title, "field 'mTitleView'");
        target.mArrowView =  (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.arrow, "field 'mArrowView'"), R.id.arrow, "field 'mArrowView'");
        // The header needs no cast because its field is a plain View. Its click listener calls
        // onHeaderClick on the same target captured here.
        target.filterHeader =  finder.findRequiredView(source, R.id.filter_header, "field 'filterHeader' and method 'onHeaderClick'");
        ((View) target.filterHeader).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View p0) {
                target.onHeaderClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTitleView = null;
        target.mArrowView = null;
        target.filterHeader = null;
    }
}
