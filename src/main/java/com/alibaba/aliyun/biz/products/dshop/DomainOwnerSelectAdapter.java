/*
 * Renders DomainTemplateWrapper rows in a list. Each row shows the template's names, mobile, email
 * and an audit-status badge, and the first row of a section also shows a section header. The
 * checkbox is enabled only when the email is verified and, if onlyAuditSuccess is set, the audit
 * succeeded. It is checked when its templateId is a key of the caller's chooseDomainOwnerRadioId
 * map. Rows are recycled through a ViewHolder kept in the view's tag, so every branch sets
 * visibility and state explicitly.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class DomainOwnerSelectAdapter extends AliyunArrayListAdapter<DomainTemplateWrapper> {
  /**
   * Selection state owned by the caller; only its keys are read. Changes made elsewhere show up on
   * the next getView.
   */
  private Map<String, String> chooseDomainOwnerRadioId;
  /**
   * When true, a template whose audit did not succeed cannot be selected, even if its email is
   * verified.
   */
  private boolean onlyAuditSuccess;
  private LayoutInflater mInflater;
  public DomainOwnerSelectAdapter(Activity context, Map<String, String> chooseDomainOwnerRadioId, boolean onlyAuditSuccess) {
    super(context);
    this.chooseDomainOwnerRadioId = chooseDomainOwnerRadioId;
    this.onlyAuditSuccess = onlyAuditSuccess;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.item_domain_shop_ownerinfo, null);
      holder = new ViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      // A recycled row keeps its holder in the tag, so findViewById runs only once per inflated
      // row.
      holder = (ViewHolder) convertView.getTag();
    }

    DomainTemplateWrapper wrapper = mList.get(position);

    // Only a section's first row shows a header. Audited rows get the header alone; other rows get
    // the header, a note urging real-name verification for com/net and domestic domains, and a
    // divider. All other rows hide all three, which recycled rows need.
    if (wrapper.isFirst) {
      if (wrapper.type.equals(DomainTemplateWrapper.ItemType.Audited)) {
        holder.descInfo.setText("以下是您已实名认证的信息，建议选用：");
        holder.descInfo.setVisibility(View.VISIBLE);
        holder.descInfoEx.setVisibility(View.GONE);
        holder.descInfoDivider.setVisibility(View.GONE);
      } else {
        holder.descInfo.setText("以下是未实名认证信息：");
        holder.descInfo.setVisibility(View.VISIBLE);
        holder.descInfoEx.setText("注册com/net及国内域名需及时完成实名认证，避免serverhold");
        holder.descInfoEx.setVisibility(View.VISIBLE);
        holder.descInfoDivider.setVisibility(View.VISIBLE);
      }
    } else {
      holder.descInfo.setVisibility(View.GONE);
      holder.descInfoEx.setVisibility(View.GONE);
      holder.descInfoDivider.setVisibility(View.GONE);
    }

    holder.name.setText(wrapper.entity.cnCompany);
    holder.english.setText(wrapper.entity.enCompany);
    holder.mobile.setText(wrapper.entity.mobile);
    holder.email.setText(wrapper.entity.email);

    boolean isEmailVerified = wrapper.entity.isEmailVerified();
    holder.emailStatus.setVisibility(isEmailVerified ? View.GONE : View.VISIBLE);

    //认证状态
    String colorText = Consts.getColorValueWithPrefix("dns", wrapper.entity.auditStatus);
    // Stays null unless the looked-up string contains '>'. For example, "a>b" gives "b", while "a"
    // gives null.
    String text = null;
    if(!TextUtils.isEmpty(colorText)) {
      String[] tempColorArray = colorText.split(">");
      if (ArrayUtils.isNotEmpty(tempColorArray) && tempColorArray.length > 1) {
        text = tempColorArray[1];
      }
      holder.status.setText(text);
    }
    // Visibility depends only on the lookup above. The switch below may replace the text and
    // colours but does not change visibility.
    holder.status.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

    holder.action.setVisibility(View.GONE);


    // The four known statuses each get a fixed colour, background and label (not submitted, in
    // review, verified, failed). Any other value keeps the looked-up text and whatever colours the
    // recycled view already had.
    switch(wrapper.entity.auditStatus){
      case "audit_unknow":
      case "audit_no_submit":
        holder.status.setTextColor(ContextCompat.getColor(mContext,R.color.V5));
        holder.status.setBackgroundResource(R.drawable.bg_rectangle_v5_round);
        holder.status.setText("未提交资料");
        break;
      case "audit_submit":
        holder.status.setTextColor(ContextCompat.getColor(mContext,R.color.V2));
        holder.status.setBackgroundResource(R.drawable.bg_rectangle_v2_round);
        holder.status.setText("认证中");
        break;
      case "audit_success":
        holder.status.setTextColor(ContextCompat.getColor(mContext,R.color.V3));
        holder.status.setBackgroundResource(R.drawable.bg_rectangle_success);
        holder.status.setText("已认证");
        break;
      case "audit_failure":
        holder.status.setTextColor(ContextCompat.getColor(mContext,R.color.V5));
        holder.status.setBackgroundResource(R.drawable.bg_rectangle_v5_round);
        holder.status.setText("认证失败");
        break;
    }

    // For example, a verified email with a failed audit is enabled, and checked from the map, when
    // onlyAuditSuccess is false; it is disabled and unchecked when onlyAuditSuccess is true. An
    // unverified email always disables and unchecks the row.
    if (!isEmailVerified) {
      //邮箱未认证
      holder.select.setEnabled(false);
      holder.select.setChecked(false);
    } else {
      if (wrapper.entity.isAuditSuccess() || !onlyAuditSuccess) {
        holder.select.setEnabled(true);
        // Map keys are strings, so templateId is concatenated onto an empty string to match. A
        // missing key unchecks the row, which clears state left over from recycling.
        if (chooseDomainOwnerRadioId.containsKey("" + wrapper.entity.templateId)) {
          holder.select.setChecked(true);
        } else {
          holder.select.setChecked(false);
        }
      } else {
        holder.select.setEnabled(false);
        holder.select.setChecked(false);
      }
    }
    return convertView;
  }

  final static class ViewHolder {
    View descInfoDivider;
    TextView descInfo;
    TextView descInfoEx;

    CheckBox select;
    TextView name;
    TextView english;
    TextView status;
    TextView mobile;
    TextView email;
    TextView emailStatus;
    ImageView action;

    ViewHolder(View convertView) {
      descInfoDivider = convertView.findViewById(R.id.descInfo_divider);
      descInfo = (TextView) convertView.findViewById(R.id.descInfo);
      descInfoEx = (TextView) convertView.findViewById(R.id.descInfoEx);
      select = (CheckBox) convertView.findViewById(R.id.select);
      name = (TextView) convertView.findViewById(R.id.name);
      english = (TextView) convertView.findViewById(R.id.english);
      status = (TextView) convertView.findViewById(R.id.status);
      mobile = (TextView) convertView.findViewById(R.id.mobile);
      email = (TextView) convertView.findViewById(R.id.email);
      emailStatus = (TextView) convertView.findViewById(R.id.email_status);
      action = (ImageView) convertView.findViewById(R.id.action);
    }
  }
}
