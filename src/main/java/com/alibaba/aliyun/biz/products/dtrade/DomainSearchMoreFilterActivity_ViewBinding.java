/*
 * Binds the more-filter activity's header and content container, and wires the save-filter and
 * complete buttons to its click methods, passing the clicked view. The two buttons are not stored
 * in the activity. The binding keeps them in its own fields only so unbind can detach their
 * listeners.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

public class DomainSearchMoreFilterActivity_ViewBinding implements Unbinder {
  private DomainSearchMoreFilterActivity target;

  private View saveFilterView;
  private View completeView;

  @UiThread
  public DomainSearchMoreFilterActivity_ViewBinding(DomainSearchMoreFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainSearchMoreFilterActivity_ViewBinding(final DomainSearchMoreFilterActivity target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", LinearLayout.class);
    // Described as a method binding only, so a missing save_filter_button fails with a message
    // naming onSaveFilterClick rather than a field.
    View view = Utils.findRequiredView(source, R.id.save_filter_button, "method 'onSaveFilterClick'");
    saveFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveFilterClick(p0);
      }
    });
    // The same local is reused for the second button, so completeView keeps its own reference
    // before view is overwritten.
    view = Utils.findRequiredView(source, R.id.complete_button, "method 'onCompleteClick'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainSearchMoreFilterActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.contentContainer = null;

    // Both listeners capture the activity, so clearing them is what stops the buttons from keeping
    // it reachable.
    saveFilterView.setOnClickListener(null);
    saveFilterView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
