/*
 * Binds a list of cloud server instances to list rows, each showing a region header, name, status,
 * network type and address, an SSH-connected marker, and a billing-date line. getView inflates a
 * row with a ViewHolder the first time, then reuses it, and fills it from the item at that
 * position in the inherited list. Region names come from the list given to setRegionListHaveData,
 * which is read on every bind. The same address choice made by getAddress drives the SSH-connected
 * check. The row checkbox is enabled only for instances that have a public or elastic address and
 * are not stopped.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.env.Consts;
import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.SshHostServiceImpl;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeInstancesResult;
import com.alibaba.aliyun.ssh.org.connectbot.entity.DescribeRegionsResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Rows are read from mList, which is inherited from the base adapter and filled through setList.
 */
public class EcsListAdapter extends AliyunArrayListAdapter<DescribeInstancesResult.InstanceSimpleAttributes> {
    private LayoutInflater inflater;
    private WeakReference<ViewHolder> selectItem;
    /**
     * Stays null until setRegionListHaveData is called; until then getRegionName returns an empty
     * string, so region headers show blank.
     */
    private List<DescribeRegionsResult.Region> regionListHaveData; // 区域列表

    public EcsListAdapter(final Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Picks the first entry of the public address list when that list is non-empty, otherwise the
     * elastic address when it is non-empty, otherwise null. Private addresses are never returned,
     * so an instance with only a private address gives null.
     */
    public static String getAddress(DescribeInstancesResult.InstanceSimpleAttributes instance) {
        if (instance == null) {
            return null;
        }
        String ip = null;
        if (instance.publicIpAddress != null && instance.publicIpAddress.ipAddress != null
                && instance.publicIpAddress.ipAddress.size() > 0) {
            ip = instance.publicIpAddress.ipAddress.get(0);
        } else if (instance.eipAddress != null && !TextUtils.isEmpty(instance.eipAddress.ipAddress)) {
            ip = instance.eipAddress.ipAddress;
        }
        return ip;
    }

    /**
     * Linear scan that returns the local name of the first region whose id matches, or an empty
     * string when the list is unset or nothing matches.
     */
    private String getRegionName(String regionId) {
        if (regionListHaveData == null) return "";
        for (DescribeRegionsResult.Region r : regionListHaveData) {
            if (r.regionId.equals(regionId)) {
                return r.localName;
            }
        }
        return "";
    }

    /**
     * Asks the shared host service whether a session is open for the address getAddress picks,
     * which is null for instances with no public or elastic address.
     */
    private boolean sshStatus(DescribeInstancesResult.InstanceSimpleAttributes instance) {
        SshHostServiceImpl sshHostService = SshHostServiceImpl.getInstance(mContext);
        return sshHostService.isHostConnected(getAddress(instance));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; the holder is stored as the
        // view's tag so the else branch can recover it.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_ecs_list, null);
            holder = new ViewHolder();
            holder.pluginItemContainer = (LinearLayout) view.findViewById(R.id.con);
            holder.sshLayout = (LinearLayout) view.findViewById(R.id.ssh_status);
            holder.Ecscheckbox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.EcsName = (TextView) view.findViewById(R.id.name);
            holder.EcsNetWorkType = (TextView) view.findViewById(R.id.network_type_textView);
            holder.EcsStatus = (TextView) view.findViewById(R.id.status);
            holder.EcsIp = (TextView) view.findViewById(R.id.engine);
            holder.EcsPayWay = (TextView) view.findViewById(R.id.payWay);
            holder.CreateTime = (TextView) view.findViewById(R.id.openingTime);
            holder.regionId = (TextView) view.findViewById(R.id.region_id);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // When the item is null, none of the row's views are updated before the row is returned.
        DescribeInstancesResult.InstanceSimpleAttributes item = mList.get(position);

        if (item != null) {
            String regionName = getRegionName(item.regionId);
            holder.regionId.setText(regionName);
            // The header label is shown only on items flagged isRegionFirst; this adapter reads
            // that flag but does not set it.
            holder.regionId.setVisibility(item.isRegionFirst ? View.VISIBLE : View.GONE);
            // The checked state is read from the owning list view's checked positions, offset by
            // one from the adapter position.
            holder.Ecscheckbox.setChecked(getListView().isItemChecked(position + 1));
            if (!TextUtils.isEmpty(item.instanceName)) {
                holder.EcsName.setText(item.instanceName);
            } else if (!TextUtils.isEmpty(item.instanceName)) {
                holder.EcsName.setText(item.instanceName);
            } else if (!TextUtils.isEmpty(item.instanceId)) {
                holder.EcsName.setText(item.instanceId);
            }
            // Consts.getColorValue maps the status to an HTML string, which Html.fromHtml renders
            // with its markup.
            holder.EcsStatus.setText(Html.fromHtml(Consts.getColorValue(item.status)));


            // 网络类型状态
            String netWorkInfo = null;
            String networkName = "";
            boolean isHaveNetwork = false;
            // For VPC instances the address priority is public, then elastic, then the first
            // private address. Only the first two enable selection, and each label ends with a
            // trailing comma and space.
            if ("vpc".equalsIgnoreCase(item.instanceNetworkType)) {
                if (item.publicIpAddress != null && item.publicIpAddress.ipAddress != null &&
                        item.publicIpAddress.ipAddress.size() > 0) {
                    netWorkInfo = mContext.
                            getString(R.string.ecs_network_public) + item.publicIpAddress.ipAddress.get(0) + ", ";
                    isHaveNetwork = true;
                } else if (item.eipAddress != null &&
                        !TextUtils.isEmpty(item.eipAddress.ipAddress)) {
                    netWorkInfo = mContext.
                            getString(R.string.ecs_network_eip) + item.eipAddress.ipAddress + ", ";
                    isHaveNetwork = true;
                } else if (item.vpcAttributes != null &&
                        item.vpcAttributes.privateIpAddress != null &&
                        item.vpcAttributes.privateIpAddress.ipAddress != null &&
                        item.vpcAttributes.privateIpAddress.ipAddress.size() > 0 &&
                        !TextUtils.isEmpty(item.vpcAttributes.privateIpAddress.ipAddress.get(0))) {
                    netWorkInfo = mContext.
                            getString(R.string.ecs_network_private) + item.vpcAttributes.privateIpAddress.ipAddress.get(0) + ", ";
                    isHaveNetwork = false;
                }
                networkName = mContext.getString(R.string.ecs_network_vpc);
                holder.EcsNetWorkType.setText(networkName);
            }
            // For classic instances the public address is preferred over the first inner address,
            // and only the public one enables selection.
            if ("classic".equalsIgnoreCase(item.instanceNetworkType)) {
                if (item.publicIpAddress != null && item.publicIpAddress.ipAddress != null &&
                        item.publicIpAddress.ipAddress.size() != 0) {
                    netWorkInfo = mContext.
                            getString(R.string.ecs_network_public) + item.publicIpAddress.ipAddress.get(0) + ", ";
                    isHaveNetwork = true;
                } else if (item.innerIpAddress != null && item.innerIpAddress.ipAddress != null &&
                        item.innerIpAddress.ipAddress.size() > 0) {
                    netWorkInfo = mContext.
                            getString(R.string.ecs_network_private) + item.innerIpAddress.ipAddress.get(0) + ", ";
                }
                networkName = mContext.getString(R.string.ecs_network_classic);
                holder.EcsNetWorkType.setText(networkName);
            }
            // A stopped instance can never be selected, even when it has a public address.
            if (item.status.equalsIgnoreCase("Stopped")) {
                isHaveNetwork = false;
            }
            // Covers instances whose network type is neither value, and those where no address
            // branch matched.
            if (netWorkInfo == null) {
                netWorkInfo = mContext.getString(R.string.ecs_instance_no_ip);
            }
            holder.EcsIp.setText(netWorkInfo);

            if (isHaveNetwork) {
                holder.Ecscheckbox.setEnabled(true);
            } else {
                holder.Ecscheckbox.setEnabled(false);
            }
            // The pay-way view is given the same network name as the network-type view, or an
            // empty string for other network types.
            holder.EcsPayWay.setText(networkName);

            // The SSH marker is shown only while the host service reports a connection to this
            // instance's address.
            if (sshStatus(item)) {
                holder.sshLayout.setVisibility(View.VISIBLE);
            } else {
                holder.sshLayout.setVisibility(View.GONE);
            }

            // Any exception from parsing, formatting or a null field inside this block is caught.
            // The rest of the expiry step is then skipped and the line is hidden.
            try {
                long currentTime = System.currentTimeMillis();
                // The expiry date is parsed and formatted before the charge type is checked, but
                // it is used only by the prepaid branch when days remain.
                Long expirelimit =
                        TimeUtils.parseTimeHHMMToLong(item.expiredTime);
                String expiredTime = DateUtil.formatAsY4m2d2(expirelimit);
                String timeText = null;
                SpannableStringBuilder spannableBuilder = null;
                int startIndex = 0;
                int endIndex = 0;
                ForegroundColorSpan span = null;

                // Only prepaid and postpaid, matched case-insensitively, produce text. Any other
                // type leaves timeText null, so the line is hidden below.
                switch (item.instanceChargeType.toLowerCase()) {
                    case "prepaid": {
                        Long time = TimeUtils.parseTimeHHMMToLong(item.expiredTime);
                        if (time != null) {
                            long left = time - currentTime;
                            if (left >= 0) {
                                // Integer division floors to whole days, so 36 hours left gives 1
                                // day and 20 hours left gives 0, which selects the "today" format.
                                long leftdays = (time - currentTime) / (24 * 3600 * 1000);
                                if (leftdays == 0) {
                                    timeText = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_today_format),
                                            DateUtil.formatAsY4m2d2(time));
                                    // The span starts after the prefix string, so only the date
                                    // and day-count part is colored; this assumes the formatted
                                    // text begins with that prefix.
                                    startIndex = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                                } else {
                                    timeText = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_format),
                                            expiredTime, String.valueOf(leftdays));
                                    startIndex = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                                }
                                // Fifteen days or fewer left uses the warning color resource; more
                                // than that uses a fixed color literal.
                                if (leftdays <= 15) {
                                    int color = ContextCompat.getColor(mContext, R.color.text_warning);
                                    span = new ForegroundColorSpan(color);
                                } else {
                                    span = new ForegroundColorSpan(0xff999ba4);
                                }

                            } else if ((currentTime - time) < 15 * 24 * 3600 * 1000L) {// 已过期不足15天
                                long leftdays = (time + 15 * 24 * 3600 * 1000L - currentTime) / (24 * 3600 * 1000);
                                String autoReleaseTime = DateUtil
                                        .format2FullYear(time + 15 * 24 * 3600 * 1000L);
                                if (leftdays == 0) {
                                    timeText = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_today_format),
                                            DateUtil.formatAsY4m2d2(time + 15 * 24 * 3600 * 1000L));
                                    // In the "today" case the span starts at index 0, so the whole
                                    // line takes the fixed color.
                                    startIndex = 0;
                                    span = new ForegroundColorSpan(0xff999ba4);
                                } else {
                                    timeText = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_format),
                                            autoReleaseTime, String.valueOf(leftdays));
                                    startIndex = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                    span = new ForegroundColorSpan(0xfff84336);
                                }
                            } else {//>=15天
                                String autoReleaseTime = DateUtil
                                        .format2FullYear(time + 15 * 24 * 3600 * 1000L);
                                timeText = String.format(getActivity().getResources().getString(R.string.ecs_instance_stopped_format),
                                        autoReleaseTime);
                                startIndex = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                span = new ForegroundColorSpan(0xfff84336);
                            }
                            // The span runs to the end of the text in every prepaid branch. When
                            // the expiry fails to parse to a value, timeText stays null and the
                            // line is hidden.
                            endIndex = timeText.length();
                        }
                        break;
                    }
                    case "postpaid": {
                        // Without an auto-release time, the creation date is shown; otherwise the
                        // auto-release date is shown. Either way the suffix after the prefix gets
                        // the fixed color.
                        Long autoRelease =
                                TimeUtils.parseTimeHHMMToLong(item.autoReleaseTime);
                        if (autoRelease == null) {
                            Long creationTime = TimeUtils.parseTimeHHMMToLong(item.creationTime);
                            timeText = String.format(getActivity().getResources()
                                    .getString(R.string.ecs_instance_create_format),
                                    DateUtil.formatAsY4m2d2(creationTime));
                            startIndex = getActivity().getResources()
                                    .getString(R.string.ecs_instance_create_prefix).length();
                        } else {
                            timeText = String.format(getActivity().getResources()
                                            .getString(R.string.ecs_instance_auto_stopped_format),
                                    DateUtil.formatAsY4m2d2(autoRelease));
                            startIndex = getActivity().getResources()
                                    .getString(R.string.ecs_instance_auto_stopped_prefix).length();
                        }
                        endIndex = timeText.length();
                        span = new ForegroundColorSpan(0xff999ba4);
                        break;
                    }
                }

                // An empty or null text hides the line. The span runs from startIndex to endIndex,
                // and EXCLUSIVE_INCLUSIVE means text inserted at the end would also take the
                // color.
                if (TextUtils.isEmpty(timeText)) {
                    holder.CreateTime.setVisibility(View.GONE);
                } else {
                    holder.CreateTime.setVisibility(View.VISIBLE);
                    spannableBuilder = new SpannableStringBuilder(timeText);
                    spannableBuilder.setSpan(span, startIndex, endIndex,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.CreateTime.setText(spannableBuilder);
                }
            } catch (Exception e) {
                holder.CreateTime.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Only delegates to the base adapter.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Only delegates to the base adapter, which replaces the list that getView reads.
     */
    @Override
    public void setList(List<DescribeInstancesResult.InstanceSimpleAttributes> list) {
        super.setList(list);
    }

    /**
     * Stores the list by reference; rows bound after this call use it for region names.
     */
    public void setRegionListHaveData(List<DescribeRegionsResult.Region> regionListHaveData) {
        this.regionListHaveData = regionListHaveData;
    }

    /**
     * Created once per inflated row and kept as that view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {

        LinearLayout sshLayout;

        CheckBox Ecscheckbox;

        TextView EcsName;

        TextView EcsNetWorkType;

        TextView EcsStatus;

        TextView EcsIp;

        TextView EcsPayWay;

        TextView CreateTime;

        LinearLayout pluginItemContainer;

        TextView regionId;

        public ViewHolder() {
        }
    }

}
