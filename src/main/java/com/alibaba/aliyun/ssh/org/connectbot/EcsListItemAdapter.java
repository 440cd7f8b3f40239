/*
 * Binds ECS instance records to list rows for picking a host to open an SSH session on. getView
 * inflates or reuses a row and caches its child views in a ViewHolder tag. It then fills in the
 * name, status, network label and address, and enables the checkbox only when a public or elastic
 * address is shown. It also shows an SSH badge when SshHostServiceImpl reports the instance's
 * address as connected, and builds a colored billing line. getAddress chooses the address used for
 * that connection check. Row data comes from mList and the context from mContext, both supplied by
 * AliyunArrayListAdapter.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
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
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ECS实例列表adapter
 */
public class EcsListItemAdapter extends AliyunArrayListAdapter<DescribeInstancesResult.InstanceSimpleAttributes> {
    /**
     * Created once from the activity in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private WeakReference<ViewHolder> selectItem;
    public EcsListItemAdapter(Activity context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the first public IP if that list has any entry, otherwise the EIP when it is
     * non-empty, otherwise null. Private addresses are never returned, so a VPC row that shows
     * only a private IP resolves to null here. A null instance also yields null.
     */
    public static String getAddress(DescribeInstancesResult.InstanceSimpleAttributes instance) {
        if (instance == null) {
            return null;
        } else {
            if (instance.publicIpAddress != null
                    && instance.publicIpAddress.ipAddress != null
                    && instance.publicIpAddress.ipAddress.size() > 0) {

                return instance.publicIpAddress.ipAddress.get(0);

            } else {
                return (instance.eipAddress != null && !TextUtils.isEmpty(instance.eipAddress.ipAddress))
                            ? instance.eipAddress.ipAddress :null;
            }
        }
    }

    /**
     * True when the host service reports a live connection for the instance's resolved address; a
     * null address from getAddress is passed through as is.
     */
    private boolean sshStatus(DescribeInstancesResult.InstanceSimpleAttributes instance) {
        String address = getAddress(instance);
        return SshHostServiceImpl.getInstance(mContext).isHostConnected(address);

    }


    /**
     * A row view is inflated only when no recycled view is offered, so every field below has to be
     * set on each call or the row keeps showing the previous instance's data.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view;
        ViewHolder holder = null;
        if (convertView == null) {// 当convertView为空时
            // Inflated with a null parent, so the root layout params declared in the XML are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.item_ecs_list, null);// 通过inflate函数获取item_ecs_list布局
            holder = new ViewHolder();
            holder.pluginItemContainer = convertView.findViewById(R.id.con);
            holder.sshLayout = convertView.findViewById(R.id.ssh_status);
            holder.Ecscheckbox = convertView.findViewById(R.id.checkbox);
            holder.EcsName = convertView.findViewById(R.id.name);
            holder.EcsNetWorkType = convertView.findViewById(R.id.network_type_textView);
            holder.EcsStatus = convertView.findViewById(R.id.status);
            holder.EcsIp = convertView.findViewById(R.id.engine);
            holder.EcsPayWay = convertView.findViewById(R.id.payWay);
            holder.CreateTime = convertView.findViewById(R.id.openingTime);
            view = convertView;
            // The tag is what the else branch reads back when this row is recycled.
            view.setTag(holder);
        } else {// 当convertView非空时，就说明已经被缓存
            // convertView存在，直接获取存储好的控件就可以了，而不需要在重新获取控件了
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        DescribeInstancesResult.InstanceSimpleAttributes bean = mList.get(position);

        // A null entry returns early, and a recycled row keeps whatever it last displayed.
        if (bean == null) {
            return view;
        }

        // The check state lives in the ListView rather than the holder, so it is re-read on every
        // bind. The ListView index queried is the adapter position plus one.
        holder.Ecscheckbox.setChecked(getListView().isItemChecked(position + 1));

        // The name falls back to the instance ID when the name is empty. If both are empty, the
        // text view is left as it was.
        if (!TextUtils.isEmpty(bean.instanceName)) {
            holder.EcsName.setText(bean.instanceName);
        } else if (!TextUtils.isEmpty(bean.instanceName)) {
            holder.EcsName.setText(bean.instanceName);
        } else if (!TextUtils.isEmpty(bean.instanceId)) {
            holder.EcsName.setText(bean.instanceId);
        }


        // Status text is HTML built by Consts.getColorValue, so it can carry color markup that
        // Html.fromHtml renders.
        holder.EcsStatus.setText(Html.fromHtml(Consts.getColorValue(bean.status)));

        // Becomes true only when a public IP or EIP is shown, and later decides whether the
        // checkbox can be ticked.
        boolean isLongNetWork = false;
        String EcsIp = null;
        // Stays empty for network types other than vpc and classic, and the same value also goes
        // to the pay-way view below.
        String NetWorkTypeStr = "";
        // Lookup order for VPC rows is public, then EIP, then private. Each label ends with ", ".
        if ("vpc".equalsIgnoreCase(bean.instanceNetworkType)) {
            if (bean.publicIpAddress != null && bean.publicIpAddress.ipAddress != null && bean.publicIpAddress.ipAddress.size() > 0) {
                EcsIp = mContext.getString(R.string.ecs_network_public)
                        + bean.publicIpAddress.ipAddress.get(0) + ", ";
                isLongNetWork = true;
            } else {
                if (bean.eipAddress != null && !TextUtils.isEmpty(bean.eipAddress.ipAddress)) {
                    EcsIp = mContext.getString(R.string.ecs_network_eip)
                            + bean.eipAddress.ipAddress + ", ";
                    isLongNetWork = true;
                } else {
                    if (bean.vpcAttributes != null && bean.vpcAttributes.privateIpAddress != null
                            && bean.vpcAttributes.privateIpAddress.ipAddress != null
                            && bean.vpcAttributes.privateIpAddress.ipAddress.size() > 0
                            && !TextUtils.isEmpty(bean.vpcAttributes.privateIpAddress.ipAddress.get(0))) {
                        EcsIp = mContext.getString(R.string.ecs_network_private)
                                + bean.vpcAttributes.privateIpAddress.ipAddress.get(0) + ", ";
                    }
                }
            }
            NetWorkTypeStr = mContext.getString(R.string.ecs_network_vpc);
            holder.EcsNetWorkType.setText(NetWorkTypeStr);
        }

        // Classic rows try the public IP, then the first inner IP, with no EIP step. Unlike the
        // VPC branch, the inner IP string is not checked for emptiness. A row's type matches at
        // most one of the two ifs.
        if ("classic".equalsIgnoreCase(bean.instanceNetworkType)) {
            if (bean.publicIpAddress != null && bean.publicIpAddress.ipAddress != null && bean.publicIpAddress.ipAddress.size() != 0) {
                EcsIp = mContext.getString(R.string.ecs_network_public)
                        + bean.publicIpAddress.ipAddress.get(0) + ", ";
                isLongNetWork = true;
            } else {
                if (bean.innerIpAddress != null && bean.innerIpAddress.ipAddress != null && bean.innerIpAddress.ipAddress.size() > 0) {
                    EcsIp = mContext.getString(R.string.ecs_network_private)
                            + bean.innerIpAddress.ipAddress.get(0) + ", ";
                }
            }
            NetWorkTypeStr = mContext.getString(R.string.ecs_network_classic);
            holder.EcsNetWorkType.setText(NetWorkTypeStr);
        }
        if (EcsIp == null) {
            EcsIp = mContext.getString(R.string.ecs_instance_no_ip);
        }
        holder.EcsIp.setText(EcsIp);

        // 如果没有公网IP，不允许连接
        if (isLongNetWork) {
            holder.Ecscheckbox.setEnabled(true);
        } else {
            holder.Ecscheckbox.setEnabled(false);
        }

        // The pay-way view receives the network label, not a billing value.
        holder.EcsPayWay.setText(NetWorkTypeStr);
        // The SSH badge is visible only while the host service has an open connection to
        // getAddress(bean).
        if (sshStatus(bean)) {
            holder.sshLayout.setVisibility(View.VISIBLE);
        } else {
            holder.sshLayout.setVisibility(View.GONE);
        }

        // A null instanceChargeType throws on toLowerCase(). Any exception hides the whole expiry
        // line.
        try {
            long now = System.currentTimeMillis();
            // Computed before the switch from expiredTime and used only in the prepaid multi-day
            // message.
            String deadline = DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMToLong(bean.expiredTime));
            // start and end bound the colored span. start is normally the length of the format's
            // prefix string, so the prefix stays uncolored, and end is the full string length.
            int start = 0;
            int end = 0;
            ForegroundColorSpan foregroundColorSpan = null;
            String instanceStatusString = null;

            switch (bean.instanceChargeType.toLowerCase()) {
                case "prepaid": {
                    Long expiredTime = TimeUtils.parseTimeHHMMToLong(bean.expiredTime);
                    if (expiredTime != null) {
                        if (expiredTime - now >= 0) {
                            // Whole days left, truncated: 3.9 days until expiry gives 3, and
                            // anything under one day gives 0 and the expires-today message.
                            long days = (expiredTime - now) / (24 * 3600 * 1000);
                            if (days == 0) {
                                instanceStatusString = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_today_format), DateUtil.formatAsY4m2d2(expiredTime));
                                start = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                            } else {
                                instanceStatusString = String.format(getActivity().getResources().getString(R.string.ecs_instance_expire_format), deadline, String.valueOf(days));
                                start = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                            }
                            end = instanceStatusString.length();
                            // Fifteen days or fewer left uses the warning color resource; more
                            // days use a fixed grey.
                            if (days <= 15) {
                                foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_warning));
                            } else {
                                foregroundColorSpan = new ForegroundColorSpan(0xFF999BA4);
                            }
                        } else {
                            // Day spans are int products, 86,400,000 ms per day. 15 days is
                            // 1,296,000,000, under Integer.MAX_VALUE. 25 days or more would
                            // overflow before widening to long. The release date shown is
                            // expiry + 15 days, and the count uses the same date: expired 2.5
                            // days ago gives 12.5, floored to 12.
                            if (now - expiredTime < 15 * (24 * 3600 * 1000)) {
                                long days = (expiredTime + 15 * (24 * 3600 * 1000) - now) / (24 * 3600 * 1000);
                                String autoReleaseDeadline = DateUtil.format2FullYear(expiredTime + 15 * (24 * 3600 * 1000));
                                // Under one full day until the release date, the today text is
                                // used, the whole string is colored from index 0, and the color is
                                // grey rather than red.
                                if (days == 0) {
                                    instanceStatusString = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_today_format),
                                            DateUtil.formatAsY4m2d2(expiredTime + 15 * (24 * 3600 * 1000)));
                                    start = 0;
                                    end = instanceStatusString.length();
                                    foregroundColorSpan = new ForegroundColorSpan(0xFF999BA4);
                                } else {
                                    instanceStatusString = String.format(getActivity().getResources().getString(R.string.ecs_instance_to_stop_format), autoReleaseDeadline, String.valueOf(days));
                                    start = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                    end = instanceStatusString.length();
                                    foregroundColorSpan = new ForegroundColorSpan(0xFFF44336);
                                }
                            } else {
                                // Expired 15 days or more: only the release date is shown, in red,
                                // with no day count.
                                String autoReleaseDeadline = DateUtil.format2FullYear(expiredTime + 15 * (24 * 3600 * 1000));
                                instanceStatusString = String.format(getActivity().getResources().getString(R.string.ecs_instance_stopped_format), autoReleaseDeadline);
                                start = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                end = instanceStatusString.length();
                                foregroundColorSpan = new ForegroundColorSpan(0xFFF44336);
                            }
                        }
                    }
                    break;
                }
                case "postpaid": {
                    // Postpaid rows show the auto-release date when one parses, otherwise the
                    // creation date; both use grey.
                    Long autoReleaseTime = TimeUtils.parseTimeHHMMToLong(bean.autoReleaseTime);
                    if (autoReleaseTime == null) {
                        Long creationTime = TimeUtils.parseTimeHHMMToLong(bean.creationTime);
                        instanceStatusString = String.format(getActivity().getResources().getString(R.string.ecs_instance_create_format), DateUtil.formatAsY4m2d2(creationTime));
                        start = getActivity().getResources().getString(R.string.ecs_instance_create_prefix).length();
                    } else {
                        instanceStatusString = String.format(getActivity().getResources().getString(R.string.ecs_instance_auto_stopped_format), DateUtil.formatAsY4m2d2(autoReleaseTime));
                        start = getActivity().getResources().getString(R.string.ecs_instance_auto_stopped_prefix).length();
                    }
                    end = instanceStatusString.length();
                    foregroundColorSpan = new ForegroundColorSpan(0xFF999BA4);
                    break;
                }
                // Other charge types leave instanceStatusString null, which hides the line below.
                default: {
                    break;
                }
            }


            // An empty or null string hides the line. This also covers a prepaid instance whose
            // expiry time failed to parse.
            if (TextUtils.isEmpty(instanceStatusString)) {
                holder.CreateTime.setVisibility(View.GONE);
            } else {
                holder.CreateTime.setVisibility(View.VISIBLE);
                SpannableStringBuilder style = new SpannableStringBuilder(instanceStatusString);
                // SPAN_EXCLUSIVE_INCLUSIVE would extend the color to text appended at the end;
                // nothing is appended here, so it just colors start to end.
                style.setSpan(foregroundColorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.CreateTime.setText(style);
            }

        } catch (Exception ignored) {
            holder.CreateTime.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Caches a row's child views so a rebind skips findViewById. getView stores it as the row
     * view's tag and reads it back on reuse.
     */
    public static class ViewHolder {
        LinearLayout sshLayout;// ssh连接状态标识

        LinearLayout pluginItemContainer;

        CheckBox Ecscheckbox;// 选择ECS实例

        TextView EcsName;// ECS实例名字

        TextView EcsNetWorkType;// ECS实例网络类型

        TextView EcsIp;// ECS实例 IP

        TextView EcsPayWay;// ECS付费方式

        TextView EcsStatus;// ECS状态

        TextView CreateTime;// ECS创建时间

    }
}
