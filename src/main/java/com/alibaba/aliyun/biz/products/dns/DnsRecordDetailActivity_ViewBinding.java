/*
 * Looks up the record detail screen's views in an activity's view tree, stores them in the
 * activity's fields, and clears those fields again on unbind. The activity creates the binding
 * once its layout is in place and calls unbind once later. The binding holds the activity in
 * target between those two calls. No listeners are attached here, so unbinding only nulls fields.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.button.SecondaryButton;
import com.alibaba.aliyun.uikit.edittext.LabelEditText;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;

public class DnsRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. Null means the bindings are already released,
   * and unbind uses that to reject a second call.
   */
  private DnsRecordDetailActivity target;

  /**
   * Searches the window's decor view, so it must run after the activity has set its content view;
   * otherwise the first lookup, common_header, throws IllegalStateException.
   */
  @UiThread
  public DnsRecordDetailActivity_ViewBinding(DnsRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lets any root view be searched, not only the window, but every id below must still be found
   * under source.
   */
  @UiThread
  public DnsRecordDetailActivity_ViewBinding(DnsRecordDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view is not of the given
    // class, and the quoted text names the field in that message. For example, a layout without
    // rrValue fails naming field 'rrEdit'. Lookups run in order, so a failure leaves earlier
    // fields assigned and later ones untouched. Ids and field names differ in several rows, so
    // renaming either side means editing the matching argument here.
    target.header = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'header'", KAliyunHeader2.class);
    target.typeValue = Utils.findRequiredViewAsType(source, R.id.typeValue, "field 'typeValue'", TextView.class);
    target.typeSelector = Utils.findRequiredViewAsType(source, R.id.typeSelector, "field 'typeSelector'", ImageView.class);
    target.lineSelector = Utils.findRequiredViewAsType(source, R.id.lineSelector, "field 'lineSelector'", ImageView.class);
    target.ttlSelector = Utils.findRequiredViewAsType(source, R.id.ttlSelector, "field 'ttlSelector'", ImageView.class);
    target.mxSelector = Utils.findRequiredViewAsType(source, R.id.mxSelector, "field 'mxSelector'", ImageView.class);
    target.typeTipIcon = Utils.findRequiredViewAsType(source, R.id.iv_type_tip, "field 'typeTipIcon'", ImageView.class);
    target.hostTipIcon = Utils.findRequiredViewAsType(source, R.id.iv_host_tip, "field 'hostTipIcon'", ImageView.class);
    target.parseTipIcon = Utils.findRequiredViewAsType(source, R.id.iv_parse_tip, "field 'parseTipIcon'", ImageView.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.typeLayout, "field 'typeLayout'", RelativeLayout.class);
    target.rrEdit = Utils.findRequiredViewAsType(source, R.id.rrValue, "field 'rrEdit'", LabelEditText.class);
    target.lineLayout = Utils.findRequiredViewAsType(source, R.id.lineLayout, "field 'lineLayout'", RelativeLayout.class);
    target.recordEdit = Utils.findRequiredViewAsType(source, R.id.recordValue, "field 'recordEdit'", LabelEditText.class);
    target.lineValue = Utils.findRequiredViewAsType(source, R.id.lineValue, "field 'lineValue'", TextView.class);
    target.mxValue = Utils.findRequiredViewAsType(source, R.id.mxValue, "field 'mxValue'", TextView.class);
    target.mxLayout = Utils.findRequiredViewAsType(source, R.id.mxLayout, "field 'mxLayout'", RelativeLayout.class);
    target.ttlValue = Utils.findRequiredViewAsType(source, R.id.ttlValue, "field 'ttlValue'", TextView.class);
    target.ttlLayout = Utils.findRequiredViewAsType(source, R.id.ttlLayout, "field 'ttlLayout'", RelativeLayout.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save, "field 'saveButton'", Button.class);
    target.moreButton = Utils.findRequiredViewAsType(source, R.id.more, "field 'moreButton'", ImageView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'statusLayout'", RelativeLayout.class);
    target.statusValue = Utils.findRequiredViewAsType(source, R.id.statusValue, "field 'statusValue'", TextView.class);
    target.statusButton = Utils.findRequiredViewAsType(source, R.id.statusEdit, "field 'statusButton'", SecondaryButton.class);
  }

  /**
   * Must be called at most once, and a subclass overriding it must call super, as the annotation
   * requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    DnsRecordDetailActivity target = this.target;
    // Clearing target before the fields means a repeated call sees null and throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the activity's references to the view tree; activity code
    // touching these fields after unbind sees null.
    target.header = null;
    target.typeValue = null;
    target.typeSelector = null;
    target.lineSelector = null;
    target.ttlSelector = null;
    target.mxSelector = null;
    target.typeTipIcon = null;
    target.hostTipIcon = null;
    target.parseTipIcon = null;
    target.typeLayout = null;
    target.rrEdit = null;
    target.lineLayout = null;
    target.recordEdit = null;
    target.lineValue = null;
    target.mxValue = null;
    target.mxLayout = null;
    target.ttlValue = null;
    target.ttlLayout = null;
    target.saveButton = null;
    target.moreButton = null;
    target.statusLayout = null;
    target.statusValue = null;
    target.statusButton = null;
  }
}
