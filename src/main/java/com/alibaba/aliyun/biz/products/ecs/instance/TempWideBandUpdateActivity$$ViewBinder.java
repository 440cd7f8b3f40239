/*
 * Connects TempWideBandUpdateActivity's eleven annotated fields to the views found in source, and
 * releases them again. bind resolves each id through the finder, casting each view to its field's
 * type. unbind nulls the same eleven fields so the activity no longer points at its views.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import android.view.View;

import butterknife.ButterKnife;

import com.alibaba.aliyun.R;

public class TempWideBandUpdateActivity$$ViewBinder<T extends TempWideBandUpdateActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is required: a missing id makes findRequiredView throw with the quoted field name
   * rather than leave the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
     target.mHeader = finder.castView((View) finder.findRequiredView(source, R.id.common_header, "field 'mHeader'"), R.id.common_header, "field 'mHeader'");
    target.mWideBandAS = finder.castView((View) finder.findRequiredView(source, R.id.addsub, "field 'mWideBandAS'"), R.id.addsub, "field 'mWideBandAS'");
    target.mWideBandNote = finder.castView((View) finder.findRequiredView(source, R.id.note1_textView, "field 'mWideBandNote'"), R.id.note1_textView, "field 'mWideBandNote'");
    target.mTimeLL = finder.castView((View) finder.findRequiredView(source, R.id.time_linearLayout, "field 'mTimeLL'"), R.id.time_linearLayout, "field 'mTimeLL'");
    target.mBeginTimeRL = finder.castView((View) finder.findRequiredView(source, R.id.begin_time_relativeLayout, "field 'mBeginTimeRL'"), R.id.begin_time_relativeLayout, "field 'mBeginTimeRL'");
    target.mBeginTimeTV = finder.castView((View) finder.findRequiredView(source, R.id.begin_time_textView, "field 'mBeginTimeTV'"), R.id.begin_time_textView, "field 'mBeginTimeTV'");
    target.mEndTimeRL = finder.castView((View) finder.findRequiredView(source, R.id.end_time_relativeLayout, "field 'mEndTimeRL'"), R.id.end_time_relativeLayout, "field 'mEndTimeRL'");
    target.mEndTimeTV = finder.castView((View) finder.findRequiredView(source, R.id.end_time_textView, "field 'mEndTimeTV'"), R.id.end_time_textView, "field 'mEndTimeTV'");
    target.mTimeNote = finder.castView((View) finder.findRequiredView(source, R.id.note2_textView, "field 'mTimeNote'"), R.id.note2_textView, "field 'mTimeNote'");
    target.mConfirmTV = finder.castView((View) finder.findRequiredView(source, R.id.confirm_textView, "field 'mConfirmTV'"), R.id.confirm_textView, "field 'mConfirmTV'");
    // castView casts to the field's declared type, which is TextView for mDivider2, so the view
    // under divider_2 must be a TextView.
    target.mDivider2 = finder.castView((View) finder.findRequiredView(source, R.id.divider_2, "field 'mDivider2'"), R.id.divider_2, "field 'mDivider2'");
  }

  /**
   * After this runs, every field listed here reads as null, so the activity must not touch these
   * views again.
   */
  @Override public void unbind(T target) {
    target.mHeader = null;
    target.mWideBandAS = null;
    target.mWideBandNote = null;
    target.mTimeLL = null;
    target.mBeginTimeRL = null;
    target.mBeginTimeTV = null;
    target.mEndTimeRL = null;
    target.mEndTimeTV = null;
    target.mTimeNote = null;
    target.mConfirmTV = null;
    target.mDivider2 = null;
  }
}
