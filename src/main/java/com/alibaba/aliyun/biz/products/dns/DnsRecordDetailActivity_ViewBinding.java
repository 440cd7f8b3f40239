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
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

/**
 * Binds the record detail screen's views into fields of the activity and releases them in unbind.
 * Every view is required, so the layout must hold each id with the declared widget type or a
 * subclass of it.
 */
public class DnsRecordDetailActivity_ViewBinding implements Unbinder {
  private DnsRecordDetailActivity target;

  /**
   * Uses the window's decor view as the lookup root, so it may only run after the activity has set
   * its content view; before that the ids are not found and binding throws.
   */
  @UiThread
  public DnsRecordDetailActivity_ViewBinding(DnsRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DnsRecordDetailActivity_ViewBinding(DnsRecordDetailActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here at once, with the quoted field name in
    // the message, rather than leaving a null field to fail later.
    target.commonHeader = Utils.findRequiredViewAsType(source, R.id.common_header, "field 'commonHeader'", KAliyunHeader.class);
    target.typeValue = Utils.findRequiredViewAsType(source, R.id.typeValue, "field 'typeValue'", TextView.class);
    target.typeSelector = Utils.findRequiredViewAsType(source, R.id.typeSelector, "field 'typeSelector'", ImageView.class);
    target.lineSelector = Utils.findRequiredViewAsType(source, R.id.lineSelector, "field 'lineSelector'", ImageView.class);
    target.ttlSelector = Utils.findRequiredViewAsType(source, R.id.ttlSelector, "field 'ttlSelector'", ImageView.class);
    target.mxSelector = Utils.findRequiredViewAsType(source, R.id.mxSelector, "field 'mxSelector'", ImageView.class);
    target.ivTypeTip = Utils.findRequiredViewAsType(source, R.id.iv_type_tip, "field 'ivTypeTip'", ImageView.class);
    target.ivHostTip = Utils.findRequiredViewAsType(source, R.id.iv_host_tip, "field 'ivHostTip'", ImageView.class);
    target.ivParseTip = Utils.findRequiredViewAsType(source, R.id.iv_parse_tip, "field 'ivParseTip'", ImageView.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.typeLayout, "field 'typeLayout'", RelativeLayout.class);
    target.rrValue = Utils.findRequiredViewAsType(source, R.id.rrValue, "field 'rrValue'", LabelEditText.class);
    target.lineLayout = Utils.findRequiredViewAsType(source, R.id.lineLayout, "field 'lineLayout'", RelativeLayout.class);
    target.recordValue = Utils.findRequiredViewAsType(source, R.id.recordValue, "field 'recordValue'", LabelEditText.class);
    target.lineValue = Utils.findRequiredViewAsType(source, R.id.lineValue, "field 'lineValue'", TextView.class);
    target.mxValue = Utils.findRequiredViewAsType(source, R.id.mxValue, "field 'mxValue'", TextView.class);
    target.mxLayout = Utils.findRequiredViewAsType(source, R.id.mxLayout, "field 'mxLayout'", RelativeLayout.class);
    target.ttlValue = Utils.findRequiredViewAsType(source, R.id.ttlValue, "field 'ttlValue'", TextView.class);
    target.ttlLayout = Utils.findRequiredViewAsType(source, R.id.ttlLayout, "field 'ttlLayout'", RelativeLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
    target.statusLayout = Utils.findRequiredViewAsType(source, R.id.statusLayout, "field 'statusLayout'", RelativeLayout.class);
    target.statusValue = Utils.findRequiredViewAsType(source, R.id.statusValue, "field 'statusValue'", TextView.class);
    target.statusEdit = Utils.findRequiredViewAsType(source, R.id.statusEdit, "field 'statusEdit'", SecondaryButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the fields makes a second unbind fail fast instead of nulling an
    // already released activity again.
    DnsRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity must not touch any bound view; each field stays null until a new
    // binding is made.
    target.commonHeader = null;
    target.typeValue = null;
    target.typeSelector = null;
    target.lineSelector = null;
    target.ttlSelector = null;
    target.mxSelector = null;
    target.ivTypeTip = null;
    target.ivHostTip = null;
    target.ivParseTip = null;
    target.typeLayout = null;
    target.rrValue = null;
    target.lineLayout = null;
    target.recordValue = null;
    target.lineValue = null;
    target.mxValue = null;
    target.mxLayout = null;
    target.ttlValue = null;
    target.ttlLayout = null;
    target.save = null;
    target.more = null;
    target.statusLayout = null;
    target.statusValue = null;
    target.statusEdit = null;
  }
}
