/*
 * Binds the header, a custom-select row, and a name text and select icon from an activity's view
 * tree, and nulls them on unbind; no listeners are set.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DomainFilterCustomAndListActivity_ViewBinding implements Unbinder {
  private DomainFilterCustomAndListActivity target;

  /**
   * Searches the window's decor view, so call it only after the content view is set, or the header
   * lookup throws.
   */
  @UiThread
  public DomainFilterCustomAndListActivity_ViewBinding(DomainFilterCustomAndListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainFilterCustomAndListActivity_ViewBinding(DomainFilterCustomAndListActivity target,
      View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader2.class);
    // customSelectView is kept as a plain View, and name and select are searched across the whole
    // source tree, not inside that row.
    target.customSelectView = Utils.findRequiredView(source, R.id.customSelect, "field 'customSelectView'");
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameText'", TextView.class);
    target.selectIcon = Utils.findRequiredViewAsType(source, R.id.select, "field 'selectIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainFilterCustomAndListActivity target = this.target;
    // Rejects a repeated unbind by throwing once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.customSelectView = null;
    target.nameText = null;
    target.selectIcon = null;
  }
}
