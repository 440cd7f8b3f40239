/*
 * Renders each row of an ECS instance migration list, choosing one of two row layouts from the
 * bookedMode string given to the constructor. getView sends every position to getAppointmentView
 * or getUnappointmentView. Each path reuses a tagged view holder, fills it from the item at that
 * position in mList, and passes the status label to the shared bindStatus. Checkbox and
 * settings-button visibility depend on hideCheckbox and on the owning ListView's choice mode. The
 * settings button opens EcsTransferTimeSettingActivity for that one item.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionListResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.app.TrackUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 网络迁移适配器
 */

public class EcsTransferCommonAdapter extends AliyunArrayListAdapter<QueryTransitionListResult> {
    public LayoutInflater inflater;
    public String bookedMode; // "true"时显示未预约列表，否则显示预约列表
    public String regionId;
    /**
     * Set only by the second constructor; when true, both row layouts hide the checkbox and the
     * settings button whatever the list's choice mode.
     */
    public boolean hideCheckbox = false;
    /**
     * Set only by the second constructor; in the appointment layout it selects the expire-time
     * line instead of the transition-time line.
     */
    public boolean showExpireTime = false;

    /**
     * Leaves hideCheckbox and showExpireTime false, so rows follow the list's choice mode and the
     * appointment layout shows the transition time.
     */
    public EcsTransferCommonAdapter(Activity context, String bookedMode, String regionId) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.bookedMode = bookedMode;
        this.regionId = regionId;
    }

    /**
     * Sets showExpireTime and leaves regionId null, so the unappointment settings click falls back
     * to the item's own regionId.
     */
    public EcsTransferCommonAdapter(Activity context, String bookedMode, boolean hideCheckbox) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.bookedMode = bookedMode;
        this.hideCheckbox = hideCheckbox;
        this.showExpireTime = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Compared exactly with "true"; any other value, such as "false" or "TRUE", selects the
        // appointment layout.
        if (bookedMode.equals("true")) {
            return getUnappointmentView(position, convertView, parent);
        } else {
            return getAppointmentView(position, convertView, parent);
        }
    }

    /**
     * Fills a row from item_ecs_transfer_appointment; the holder tag ties a recycled convertView
     * to this layout.
     */
    public final View getAppointmentView(int position, View convertView, ViewGroup parent) {
        AppointmentViewHolder viewHolder;
        // 重用view
        if (convertView == null) {
            // Inflated with no parent, so the layout's root layout parameters are not applied
            // against the ListView.
            convertView = inflater.inflate(R.layout.item_ecs_transfer_appointment, null);
            viewHolder = new AppointmentViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.internetView = (TextView) convertView.findViewById(R.id.internet);
            viewHolder.intranetView = (TextView) convertView.findViewById(R.id.intranet);
            viewHolder.regionView = (TextView) convertView.findViewById(R.id.region);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.settingView = (TextView) convertView.findViewById(R.id.setting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppointmentViewHolder) convertView.getTag();
        }
        // A null item leaves the recycled row showing its previous content.
        final QueryTransitionListResult item = mList.get(position);
        if (item != null) {
            // Makes the settings button visible only for the "APPOINTMENT" status; the checks
            // below can still hide it, so this must run first.
            if ("APPOINTMENT".equals(item.status)) {
                viewHolder.settingView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.settingView.setVisibility(View.GONE);
            }
            // 根据状态设置状态文字和背景
            bindStatus(viewHolder.statusView, item);
            if (hideCheckbox) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.settingView.setVisibility(View.GONE);
            } else {
                // In multiple-choice mode the checkbox replaces the settings button; in other
                // modes only the checkbox is hidden, and the status rule above still applies.
                if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setChecked(getListView().isItemChecked(position + 1));
                    viewHolder.settingView.setVisibility(View.GONE);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
            }
            // Falls back to instanceId when the name is null or empty.
            if (TextUtils.isEmpty(item.name)) {
                viewHolder.nameView.setText(item.instanceId);
            } else {
                viewHolder.nameView.setText(item.name);
            }
            // Without a post-migration address the whole line is drawn in the disabled color; the
            // else branch needs no setTextColor because its spans color every character.
            if (TextUtils.isEmpty(item.internetIpAfterTransition)) {
                viewHolder.internetView.setText("公网：" + item.internetIp);
                viewHolder.internetView.setTextColor(ContextCompat.getColor(mContext, R.color.text_disabled));
            } else {
                String text = "公网：" + item.internetIp + " -> ";
                int section1 = text.length();
                text = text + item.internetIpAfterTransition;
                SpannableString sspText = new SpannableString(text);
                sspText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_disabled)), 0, section1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sspText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_subtler)), section1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.internetView.setText(sspText);
            }
            // Same two-color rule as the public line, applied to the private address.
            if (TextUtils.isEmpty(item.intranetIpAfterTransition)) {
                viewHolder.intranetView.setText("内网：" + item.intranetIp);
                viewHolder.intranetView.setTextColor(ContextCompat.getColor(mContext, R.color.text_disabled));
            } else {
                String text = "内网：" + item.intranetIp + " -> ";
                int section1 = text.length();
                text = text + item.intranetIpAfterTransition;
                SpannableString sspText = new SpannableString(text);
                sspText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_disabled)), 0, section1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sspText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_subtler)), section1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.intranetView.setText(sspText);
            }
            viewHolder.regionView.setText(item.targetIz);
            // Both labels go through formatTime, so a null time shows only the label.
            if (showExpireTime) {
                viewHolder.timeView.setText("最后迁移时间：" + formatTime(item.expireTime));
            } else {
                viewHolder.timeView.setText("迁移时间：" + formatTime(item.transitionTime));
            }

            viewHolder.settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the final item of this bind; the listener is replaced on every
                    // bind, so a recycled view never opens a stale item.
                    ArrayList<QueryTransitionListResult> data = new ArrayList<>();
                    data.add(item);
                    // 进入预约时间设置界面
                    EcsTransferTimeSettingActivity.launch(mContext, item.regionId, "false", data);
                    TrackUtils.count("Migrate","Nonbooked_Set");
                }
            });
        }
        return convertView;
    }


    /**
     * Fills a row from item_ecs_transfer_unappointment; it differs from the appointment row in
     * showing no before/after addresses and in always showing the latest migration time.
     */
    public final View getUnappointmentView(int position, View convertView, ViewGroup parent) {
        UnappointmentViewHolder viewHolder;
        // 重用view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ecs_transfer_unappointment, null);
            viewHolder = new UnappointmentViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.internetView = (TextView) convertView.findViewById(R.id.internet);
            viewHolder.intranetView = (TextView) convertView.findViewById(R.id.intranet);
            viewHolder.zoneView = (TextView) convertView.findViewById(R.id.zone);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.settingView = (TextView) convertView.findViewById(R.id.setting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UnappointmentViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled row showing its previous content.
        final QueryTransitionListResult item = mList.get(position);
        if (item != null) {
            // 根据状态设置状态文字和背景
            bindStatus(viewHolder.statusView, item);
            if (hideCheckbox) {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.settingView.setVisibility(View.GONE);
            } else {
                // Unlike the appointment layout, the settings button here depends only on the
                // choice mode and not on the item's status.
                if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setChecked(getListView().isItemChecked(position + 1));
                    viewHolder.settingView.setVisibility(View.GONE);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.settingView.setVisibility(View.VISIBLE);
                }
            }
            if (TextUtils.isEmpty(item.name)) {
                viewHolder.nameView.setText(item.instanceId);
            } else {
                viewHolder.nameView.setText(item.name);
            }
            viewHolder.internetView.setText("公网：" + item.internetIp);
            viewHolder.intranetView.setText("内网：" + item.intranetIp);
            viewHolder.zoneView.setText(item.targetIz);
            // Always uses expireTime; showExpireTime has no effect in this layout.
            viewHolder.timeView.setText("最晚迁移时间：" + formatTime(item.expireTime));

            // Passes "true" and tracks "Booked_Set", while the appointment layout passes "false"
            // and tracks "Nonbooked_Set".
            viewHolder.settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<QueryTransitionListResult> data = new ArrayList<>();
                    data.add(item);
                    // Uses the adapter's regionId, or the item's region when the adapter has none.
                    EcsTransferTimeSettingActivity.launch(mContext, regionId != null ? regionId : item.regionId, "true", data);
                    TrackUtils.count("Migrate","Booked_Set");
                }
            });
        }
        return convertView;
    }

    /**
     * Returns "" for null; otherwise minute precision in the device's default time zone, for
     * example "2020-01-31 14:05".
     */
    public final String formatTime(Long millis) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return millis == null ? "" : df.format(new Date(millis));
    }

    /**
     * Null item or status hides the status label and returns.
     */
    public final void bindStatus(TextView statusView, QueryTransitionListResult item) {
        if (item == null || item.status == null) {
            statusView.setVisibility(View.GONE);
            return;
        }
        // Made visible before the switch so that a recycled, hidden label reappears; the default
        // branch hides it again.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(QueryTransitionListResult.getStatusDesc(item.status));
        // Only these five status codes get a colored background; the label text comes from
        // getStatusDesc for any non-null status.
        switch (item.status ){
            case "TRANSITION":
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_orange_300_full_round_2));
                break;
            case "SUCCESS":
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_green_400_full_round_2));
                break;
            case "FAILURE":
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_red_600_full_round_2));
                break;
            case "CANCEL":
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_border_bold_full_round_2));
                break;
            case "INIT":
                statusView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_blue_600_full_round_2));
                break;
            default:
                // 预约、未预约及其他状态不显示状态标签
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Cached child views of the appointment layout, stored as the row's tag so findViewById runs
     * once per inflated row.
     */
    public static class AppointmentViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView internetView;
        public TextView intranetView;
        public TextView regionView;
        public TextView timeView;
        public TextView statusView;
        public TextView settingView;
    }

    /**
     * Cached child views of the unappointment layout; it holds zoneView where the appointment
     * holder has regionView, and both are set from targetIz.
     */
    public static class UnappointmentViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public TextView internetView;
        public TextView intranetView;
        public TextView zoneView;
        public TextView timeView;
        public TextView settingView;
        public TextView statusView;
    }
}
