/*
 * Adapts security group rules into list rows that show policy, protocol, priority, port range,
 * access type, target, creation time and an expandable description. getView fills a cached
 * ViewHolder for each row. It also forwards taps on the more icon to an AdapterListener, which
 * receives the tapped rule. notifyDataSetChanged rebuilds the per-position state passed to the
 * description view. After layout, a posted check shows the expand arrow only when the description
 * can collapse.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeSecurityGroupAttributeResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.widget.ExpandableTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst.SecurityGroupDirection.DIRECTION_EGRESS;
import static com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst.SecurityGroupDirection.DIRECTION_INGRESS;
import static com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst.SecurityGroupIPProtocol.IP_PROTOCOL_ALL;
import static com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst.SecurityGroupPolicyType.POLICY_TYPE_ACCEPT;
import static com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst.SecurityGroupPolicyType.POLICY_TYPE_DROP;

public class SecurityGroupRuleListAdapter extends AliyunArrayListAdapter<DescribeSecurityGroupAttributeResult
    .Permission> {
  public LayoutInflater inflater;
  public AdapterListener listener;
  /**
   * The parser reads server timestamps as UTC. The display format keeps the device's default time
   * zone, so shown times are converted to local time.
   */
  public final SimpleDateFormat utcDateFormat;
  public final SimpleDateFormat displayDateFormat;

  /**
   * One entry per list position, all set to true on each notifyDataSetChanged. Each entry is
   * passed with its position to the description view.
   */
  public SparseBooleanArray checkedStates;

  public SecurityGroupRuleListAdapter(Activity ac, AdapterListener listener) {
    super(ac);
    this.inflater = (LayoutInflater) ac.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.listener = listener;

    utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // The row is inflated without a parent, and the holder is attached as the tag so recycled
      // rows skip the view lookups.
      convertView = inflater.inflate(R.layout.item_security_group_rule_list, null);
      ViewHolder viewHolder = new ViewHolder();
      viewHolder.strategyContent = convertView.findViewById(R.id.strategy_content_textView);
      viewHolder.protocolContent = convertView.findViewById(R.id.protocol_content_textView);
      viewHolder.priorityContent = convertView.findViewById(R.id.priority_content_textView);
      viewHolder.objectContent = convertView.findViewById(R.id.object_content_textView);
      viewHolder.typeContent = convertView.findViewById(R.id.type_content_textView);
      viewHolder.portContent = convertView.findViewById(R.id.port_content_textView);
      viewHolder.moreImage = convertView.findViewById(R.id.more_imageView);
      viewHolder.expandImage = convertView.findViewById(R.id.expand_imageView);
      viewHolder.createTimeContent = convertView.findViewById(R.id.create_time_content_textView);
      viewHolder.descContent = convertView.findViewById(R.id.des_content_textView);

      // The description's inner TextView is restyled here, once per inflated row: 13sp in the
      // subtle text color.
      viewHolder.descContent.mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      viewHolder.descContent.mTv.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_subtle));

      convertView.setTag(viewHolder);
    }
    final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
    final DescribeSecurityGroupAttributeResult.Permission holder = mList.get(position);
    if (holder != null) {
      // Policy and protocol are compared case-insensitively against the shared constants. A
      // protocol that is not the all value is shown as received.
      if (POLICY_TYPE_ACCEPT.getType().equalsIgnoreCase(holder.policy)) {
        viewHolder.strategyContent.setText(mContext.getString(R.string.ecs_allow));
      } else if (POLICY_TYPE_DROP.getType().equalsIgnoreCase(holder.policy)) {
        viewHolder.strategyContent.setText(mContext.getString(R.string.security_reject));
      }
      if (IP_PROTOCOL_ALL.getProtocol().equalsIgnoreCase(holder.ipProtocol)) {
        viewHolder.protocolContent.setText(mContext.getString(R.string.text_all));
      } else {
        viewHolder.protocolContent.setText(holder.ipProtocol);
      }
      viewHolder.priorityContent.setText(holder.priority);
      viewHolder.portContent.setText(holder.portRange);
      // typeContent starts as the NIC type and is replaced below when the rule has an address or
      // group target.
      viewHolder.typeContent.setText(holder.nicType);
      // objectContent is cleared first so a recycled row does not keep the previous rule's target.
      viewHolder.objectContent.setText(null);
      if (DIRECTION_INGRESS.getDirection().equalsIgnoreCase(holder.direction)) {
        if (!TextUtils.isEmpty(holder.sourceCidrIp)) {
          viewHolder.typeContent.setText(mContext.getString(R.string.security_address_segment_visit));
          viewHolder.objectContent.setText(holder.sourceCidrIp);
        }
        // The group id is checked after the CIDR block, so when a rule has both, the group id is
        // the one shown.
        if (!TextUtils.isEmpty(holder.sourceGroupId)) {
          viewHolder.typeContent.setText(mContext.getString(R.string.security_group_visit));
          viewHolder.objectContent.setText(holder.sourceGroupId);
        }
      } else if (DIRECTION_EGRESS.getDirection().equalsIgnoreCase(holder.direction)) {
        if (!TextUtils.isEmpty(holder.destCidrIp)) {
          viewHolder.typeContent.setText(mContext.getString(R.string.security_address_segment_visit));
          viewHolder.objectContent.setText(holder.destCidrIp);
        }
        if (!TextUtils.isEmpty(holder.destGroupId)) {
          viewHolder.typeContent.setText(mContext.getString(R.string.security_group_visit));
          viewHolder.objectContent.setText(holder.destGroupId);
        }
      }
      viewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.showActionSheet(holder);
          }
        }
      });

      // Passing the position lets the description view look up this row's entry in checkedStates.
      viewHolder.descContent.setText(holder.description, checkedStates, position);
      try {
        // Expects a pattern like yyyy-MM-ddTHH:mm:ssZ. A value that fails to parse is printed as a
        // stack trace and the time field is left unchanged.
        Date createTimeDate = utcDateFormat.parse(holder.createTime);
        if (createTimeDate != null) {
          viewHolder.createTimeContent.setText(displayDateFormat.format(createTimeDate));
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }

      // Deferring the check with post lets it run after the view has been laid out with the new
      // text.
      viewHolder.descContent.post(() -> updateExpandVisibility(viewHolder));

      // A lambda is used so each recycled row's click handler acts on the holder it belongs to.
      viewHolder.expandImage.setOnClickListener(v -> onExpandClick(viewHolder, v));
    }

    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    // If mList is null, the previous checkedStates object is kept.
    super.notifyDataSetChanged();
    if (mList != null) {
      int length = mList.size();
      checkedStates = new SparseBooleanArray(length);

      for (int i = 0; i < length; i++) {
        checkedStates.put(i, true);
      }
    }
  }

  /**
   * Shows the arrow only when the description reports that it can be collapsed.
   */
  public static void updateExpandVisibility(ViewHolder viewHolder) {
    viewHolder.expandImage.setVisibility(
        viewHolder.descContent.collapsable() ? View.VISIBLE : View.GONE
    );
  }

  public static void onExpandClick(ViewHolder viewHolder, View v) {
    // The description is toggled first, and the arrow then rotates to match the new state. After
    // collapsing it turns from -180 to 0 degrees, and after expanding from 0 to 180 degrees, over
    // 200 ms each.
    viewHolder.descContent.onClickAction();
    if (viewHolder.descContent.isCollapsed()) {
      ObjectAnimator.ofFloat(viewHolder.expandImage,
          "rotation", -180f, 0f)
          .setDuration(200)
          .start();
    } else {
      ObjectAnimator.ofFloat(viewHolder.expandImage,
          "rotation", 0, 180f)
          .setDuration(200)
          .start();
    }
  }

  public static class ViewHolder {
    public TextView strategyContent;
    public TextView protocolContent;
    public TextView priorityContent;
    public TextView objectContent;
    public TextView typeContent;
    public TextView portContent;
    public TextView createTimeContent;
    public ExpandableTextView descContent;
    public ImageView moreImage;
    public ImageView expandImage;
  }

  /**
   * Implemented by the screen that owns the list. It receives the rule whose more icon was tapped.
   */
  public interface AdapterListener {
    void showActionSheet(DescribeSecurityGroupAttributeResult.Permission holder);
  }

  public static AdapterListener getListener(SecurityGroupRuleListAdapter instance) {
    return instance.listener;
  }
}
