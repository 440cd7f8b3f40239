/*
 * Binds the suffix list activity's header, selection views and search input, and routes clicks on
 * the clear view to the activity's onClearButtonClick. The binding keeps the clicked view in
 * clearView so unbind can detach the listener as well as null the fields. Unbind is expected
 * exactly once after construction.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DomainFilterSuffixListActivity_ViewBinding implements Unbinder {
  private DomainFilterSuffixListActivity target;

  /**
   * Holds the clear view only so unbind can remove its click listener; it is null after unbind.
   */
  private View clearView;

  @UiThread
  public DomainFilterSuffixListActivity_ViewBinding(DomainFilterSuffixListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainFilterSuffixListActivity_ViewBinding(final DomainFilterSuffixListActivity target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader2.class);
    target.noSelectView = Utils.findRequiredView(source, R.id.noSelect, "field 'noSelectView'");
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.selectIcon = Utils.findRequiredViewAsType(source, R.id.select, "field 'selectIcon'", ImageView.class);
    target.selectedText = Utils.findRequiredViewAsType(source, R.id.selected_tv, "field 'selectedText'", TextView.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.input, "field 'searchInput'", EditText.class);
    // A single lookup serves both the clearButton field and the click handler, which is why the
    // description names both.
    View view = Utils.findRequiredView(source, R.id.clear, "field 'clearButton' and method 'onClearButtonClick'");
    // castView checks that the found view is an ImageView and throws IllegalStateException naming
    // the field otherwise.
    target.clearButton = Utils.castView(view, R.id.clear, "field 'clearButton'", ImageView.class);
    clearView = view;
    // The listener captures target, so it keeps the activity reachable until unbind removes it.
    // DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainFilterSuffixListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.noSelectView = null;
    target.nameText = null;
    target.selectIcon = null;
    target.selectedText = null;
    target.searchInput = null;
    target.clearButton = null;

    // Detaching the listener releases the captured activity. This runs after target was nulled and
    // uses only clearView.
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
