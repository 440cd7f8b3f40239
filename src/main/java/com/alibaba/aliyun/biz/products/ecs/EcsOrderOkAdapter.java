/*
 * Binds each order-confirmation row for an instance: name, price and saving, discount text, IP
 * line, new expiry date, image list and long-press removal. The new expiry is the current expiry
 * shifted by the chosen period. The adapter also totals price and savings across all rows, and
 * fills the detail fields that a DetailExpandListener asks for on first expand. getView reads the
 * period fields from setPricePeriod on each bind. The holder's wrapper field is reassigned on
 * every bind, and the request callbacks use it to detect a recycled row.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.ecs.EcsListConfirmOrderActivity.EcsItemWrapper;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.InstanceAttributes;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.EcsImageItemView;
import com.alibaba.aliyun.widget.OrderConfirmItemView;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * The EcsListConfirmOrderActivity's adapter.
 */
public class EcsOrderOkAdapter extends AliyunArrayListAdapter<EcsItemWrapper> {
    /**
     * Created on the first discount tap and shared by all rows. Title and content are reset before
     * each show.
     */
    public CommonTipsDialog tipsDialog = null;

    /**
     * Amount added to the expiry calendar in units of pricePeriod. Both are set together by
     * setPricePeriod.
     */
    public int periodCount;
    /**
     * Only Monthly, Yearly and Weekly shift the date. Any other value, including null, leaves it
     * unshifted.
     */
    public String pricePeriod;
    public String regionId;
    public android.view.LayoutInflater inflater;

    public EcsOrderOkAdapter(Activity activity, String regionId) {
        super(activity);
        inflater = android.view.LayoutInflater.from(activity);
        this.regionId = regionId;
    }

    // 获取总的应付金额
    public double getTotalNeedToPay() {
        // Returning -1 lets a missing or empty list be told apart from a real total of zero.
        if (mList == null || mList.size() <= 0) {
            return -1;
        }
        // Scale 2 applies only to this starting zero. BigDecimal.add keeps the larger scale, so
        // values built from doubles keep their full binary expansion until doubleValue.
        BigDecimal bigDecimal = new BigDecimal("0.00").setScale(2, BigDecimal.ROUND_UP);
        for (EcsItemWrapper ecsItemWrapper : mList) {
            bigDecimal = bigDecimal.add(new BigDecimal(ecsItemWrapper.ok.money));
            //计算镜像价格
            if (ecsItemWrapper.ok.ecsImageInfoVoList != null) {
                for (EcsCommonConst.EcsImageInfoVo imageInfoVo : ecsItemWrapper.ok.ecsImageInfoVoList) {
                    // Image amounts of 0.009 or less count as zero and are skipped, while the
                    // instance money is always added.
                    if (imageInfoVo.money >0.009) {
                        bigDecimal = bigDecimal.add(new BigDecimal(imageInfoVo.money));
                    }
                }
            }
        }
        return bigDecimal.doubleValue();
    }

    // 获取总的优惠价格
    public String getTotalOfferMoney() {
        if (mList == null || mList.size() <= 0) {
            // An empty or missing list returns the string -1.00, in step with the -1 from
            // getTotalNeedToPay.
            return "-1.00";
        }
        // Summed as double and rounded only by the %.2f format. For example, savings 1.5 and 2.25
        // print as 3.75.
        double total = 0.0;
        for (EcsItemWrapper ecsItemWrapper : mList) {
            if (ecsItemWrapper.ok.saveMoney > 0.009) {
                total += ecsItemWrapper.ok.saveMoney;
            }
            if (ecsItemWrapper.ok.ecsImageInfoVoList != null) {
                for (EcsCommonConst.EcsImageInfoVo imageInfoVo : ecsItemWrapper.ok.ecsImageInfoVoList) {
                    if (imageInfoVo.saveMoney > 0.009) {
                        total += imageInfoVo.saveMoney;
                    }
                }
            }
        }
        return String.format("%.2f", total);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates its layout and stores its holder in the tag. A recycled row reads the
        // holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ecs_ok, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final EcsItemWrapper wrapper = mList.get(position);
        // Set before the null check, so a recycled holder stops pointing at its previous row's
        // wrapper. Pending callbacks compare against this field.
        viewHolder.wrapper = wrapper;
        if (wrapper == null) {
            Consts.getNormalValue(this.regionId);
            return convertView;
        }

        // The name falls back from the order name to the instance-list name, then to the instance
        // id.
        if (!TextUtils.isEmpty(wrapper.ok.instanceName)) {        // 使用订单返回的名称
            viewHolder.confirmItem.setNameText(wrapper.ok.instanceName);
        } else if (wrapper.vo != null && !TextUtils.isEmpty(wrapper.vo.instanceName)) {  // 如果没有,使用实例列表返回的实例名称
            viewHolder.confirmItem.setNameText(wrapper.vo.instanceName);
        } else if (!TextUtils.isEmpty(wrapper.ok.instanceId)) {    // 如果也没有,使用实例ID
            viewHolder.confirmItem.setNameText(wrapper.ok.instanceId);
        }

        // 显示原价
        double price = Math.round(wrapper.ok.money * 100) / 100.00;
        // Rounded to cents. For example, 12.346 becomes Math.round(1234.6)=1235, shown as 12.35.
        viewHolder.confirmItem.setPriceText(price);

        // 显示优惠价
        if (wrapper.ok.saveMoney > 0.009) {
            viewHolder.confirmItem.setOfferPriceVisibility(View.VISIBLE);
            double offerPriceTV = Math.round(wrapper.ok.saveMoney * 100) / 100.00;
            viewHolder.confirmItem.setOfferPriceTV(offerPriceTV);
        } else {
            viewHolder.confirmItem.setOfferPriceVisibility(View.GONE);
        }

        // 优惠说明
        if (!TextUtils.isEmpty(wrapper.ok.rule)) {
            viewHolder.discountLayout.setVisibility(View.VISIBLE);
            // Rules shorter than 20 characters are shown inline only, with the arrow hidden and
            // taps disabled. Longer rules also open in full in the dialog.
            if (wrapper.ok.rule.length() < 20) {
                viewHolder.goImage.setVisibility(View.GONE);
                viewHolder.discountLayout.setEnabled(false);
            } else {
                viewHolder.goImage.setVisibility(View.VISIBLE);
                viewHolder.discountLayout.setEnabled(true);
                viewHolder.discountLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (tipsDialog == null) {
                            tipsDialog = new CommonTipsDialog(mContext);
                        }
                        tipsDialog.setTitle("[优惠说明]");
                        tipsDialog.setContent(wrapper.ok.rule);
                        tipsDialog.show();
                        TrackUtils.count("Renew", "DiscountMsg");
                    }
                });
            }
            // Newlines become semicolons in the row text, while the dialog gets the rule
            // unchanged.
            viewHolder.discountText.setText(wrapper.ok.rule.replace('\n', ';'));
        } else {
            viewHolder.discountLayout.setVisibility(View.GONE);
        }

        // 显示规格
        if (wrapper.vo != null) {
            String ip = null;
            // For VPC instances, the IP prefers the public address, then the elastic one, then the
            // private one. Only the first entry of each list is used.
            if (EcsCommonConst.InstanceNetworkType.INSTANCE_NETWORK_TYPE_VPC.getType().equalsIgnoreCase(wrapper.vo.instanceNetworkType) && wrapper.vo.vpcAttributes != null) {
                if (wrapper.vo.publicIpAddress != null && wrapper.vo.publicIpAddress != null && wrapper.vo.publicIpAddress.ipAddress != null && wrapper.vo.publicIpAddress.ipAddress.size() > 0) {
                    // 显示公网IP
                    ip = "IP: " + wrapper.vo.publicIpAddress.ipAddress.get(0) + " (公网)";
                } else if (wrapper.vo.eipAddress != null
                        && !TextUtils.isEmpty(wrapper.vo.eipAddress.ipAddress)) {
                    // 显示弹性IP
                    ip = "IP: " + wrapper.vo.eipAddress.ipAddress + " (弹性)";
                } else if (wrapper.vo.vpcAttributes != null && wrapper.vo.vpcAttributes.privateIpAddress != null && wrapper.vo.vpcAttributes.privateIpAddress.ipAddress != null && wrapper.vo.vpcAttributes.privateIpAddress.ipAddress.size() > 0) {
                    // 显示私有IP
                    ip = "IP: " + wrapper.vo.vpcAttributes.privateIpAddress.ipAddress.get(0) + " (私有)";
                }
            }

            // For classic network, the public address comes first, then the inner one. A network
            // type matching neither leaves ip null, which leads to the no-IP text.
            if (EcsCommonConst.InstanceNetworkType.INSTANCE_NETWORK_TYPE_CLASSIC.getType().equalsIgnoreCase(wrapper.vo.instanceNetworkType)) {
                if (wrapper.vo.publicIpAddress != null && wrapper.vo.publicIpAddress.ipAddress != null && wrapper.vo.publicIpAddress.ipAddress.size() > 0) {
                    // 显示公网IP
                    ip = "IP: " + wrapper.vo.publicIpAddress.ipAddress.get(0) + " (公网)";
                } else if (wrapper.vo.innerIpAddress != null && wrapper.vo.innerIpAddress.ipAddress != null && wrapper.vo.innerIpAddress.ipAddress.size() > 0) {
                    // 显示内网IP
                    ip = "IP: " + wrapper.vo.innerIpAddress.ipAddress.get(0) + " (内网)";
                }
            }

            if (ip == null) {
                ip = "此实例暂无IP";
            }
            viewHolder.confirmItem.setDescText(ip);

            // 显示到期时间
            Calendar calendar = Calendar.getInstance();
            // With no expiry string, the calendar stays at now. An unparsable or past expiry is
            // replaced by the start of the next day.
            if (wrapper.vo.expiredTime != null) {
                Long expiredTime = TimeUtils.parseTimeHHMMToLong(wrapper.vo.expiredTime);

                // 获取当前时间
                long currentTime = System.currentTimeMillis();
                if (expiredTime == null) {
                    calendar.setTime(new Date(getNextDayStartMillis(currentTime)));
                } else if (expiredTime < currentTime) {
                    calendar.setTime(new Date(getNextDayStartMillis(currentTime)));
                } else {
                    calendar.setTime(new Date(expiredTime));
                }
            }

            // 显示变更时间
            if ("Monthly".equals(pricePeriod)) {
                // Calendar.add clamps the day. For example, the 31st plus one month lands on the
                // last day of a 30-day month.
                calendar.add(Calendar.MONTH, periodCount);
            } else if ("Yearly".equals(pricePeriod)) {
                calendar.add(Calendar.YEAR, periodCount);
            } else if ("Weekly".equals(pricePeriod)) {
                // Adding to WEEK_OF_MONTH moves the date by whole weeks.
                calendar.add(Calendar.WEEK_OF_MONTH, periodCount);
            }

            String newExpire = formatNewExpireTime(calendar.getTimeInMillis());
            viewHolder.confirmItem.setTimeText(newExpire);
            // A new listener on each bind carries this holder and wrapper into the detail requests
            // and their callbacks.
            viewHolder.confirmItem.setListener(new DetailExpandListener(this, viewHolder, wrapper));

            // 显示删除的item的弹窗
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AliyunUI.makeActionSheet(mContext, "确定要删除实例" + wrapper.vo.instanceId + "吗?", new ArrayList<String>() {{
                        add("删除");
                    }}, new UIActionSheet.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            // Removes by the position captured at bind time. It then sends the
                            // instance id on the bus under del_ecs_name so receivers learn which
                            // item went.
                            mList.remove(position);
                            notifyDataSetChanged();
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("del_ecs_name", wrapper.vo.instanceId);
                            Message m = new Message("del_ecs_order_item", map);
                            Bus.getInstance().send(mContext, m);
                            AliyunUI.showToast("已删除");
                        }
                    }).showMenu();
                    return true;
                }
            });

            // 镜像列表
            if (CollectionUtils.isNotEmpty(wrapper.ok.ecsImageInfoVoList)) {
                viewHolder.imageContainer.setVisibility(View.VISIBLE);
                // Cleared first because a recycled row's container still holds the previous row's
                // image views.
                viewHolder.imageContainer.removeAllViews();
                for (EcsCommonConst.EcsImageInfoVo ecsImageInfoVo:wrapper.ok.ecsImageInfoVoList) {
                    EcsImageItemView ecsImageItemView = new EcsImageItemView(mContext);
                    ecsImageItemView.setData(ecsImageInfoVo);
                    viewHolder.imageContainer.addView(ecsImageItemView);
                }
            } else  {
                viewHolder.imageContainer.setVisibility(View.GONE);
            }
        } else {
            // Without vo, the row gets no description, no time and no long-press action, and no
            // expand listener is set in this bind.
            viewHolder.confirmItem.setDescText("");
            viewHolder.confirmItem.setTimeText("");
            convertView.setOnLongClickListener(null);
        }

        // 根据regionId加载默认数值
        Consts.getNormalValue(this.regionId);
        return convertView;
    }

    /**
     * Returns the index of the first row whose vo has this instance id. Rows without vo are
     * skipped, and an empty id or no match gives -1.
     */
    public final int findPositionByInstanceId(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).vo != null && mList.get(i).vo.instanceId.equals(instanceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds 24 hours, then zeroes the time fields to get the following local midnight. For example,
     * 15:30 on day 5 gives 00:00 on day 6.
     */
    public long getNextDayStartMillis(long currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime + 24 * 60 * 60 * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * DateUtil formats the date, and it is placed into the new-expiry string template.
     */
    public String formatNewExpireTime(Long newExpireTime) {
        String newExpireDate = DateUtil.getDate(newExpireTime);
        return String.format(getActivity().getResources().getString(R.string.ecs_order_new_expire_format), newExpireDate);
    }


    public String formatOldExpireTime(Long newExpireTime) {
        String newExpireDate = DateUtil.getDate(newExpireTime);
        return String.format(getActivity().getResources().getString(R.string.ecs_order_old_expire_format), newExpireDate);
    }

    /**
     * getView reads both fields on each bind, so rows bound earlier keep the old shift until they
     * are bound again.
     */
    public void setPricePeriod(String pricePeriod, int periodCount) {
        this.pricePeriod = pricePeriod;
        this.periodCount = periodCount;
    }

    /**
     * Keeps the row's views so recycled rows skip findViewById. The disk and base bandwidth fields
     * are filled later by the request callbacks, only while wrapper is still the row they asked for.
     */
    public static class ViewHolder {
        /**
         * Reassigned on every bind, including to null. The callbacks compare it by reference with
         * their listener's wrapper.
         */
        public EcsItemWrapper wrapper;
        public OrderConfirmItemView confirmItem;
        public RelativeLayout discountLayout;
        public TextView discountText;
        public ImageView goImage;
        public TextView cpuText;
        public TextView memoryText;
        public TextView systemDiskText;
        public TextView dataDiskText;
        public TextView curBandwidthText;
        public TextView baseBandwidthText;
        public TextView osText;
        public LinearLayout imageContainer;     // 装镜像的布局

        public ViewHolder(View root) {
            confirmItem = (OrderConfirmItemView) root.findViewById(R.id.confirmitem);
            discountLayout = (RelativeLayout) root.findViewById(R.id.discount_relativeLayout);
            discountText = (TextView) root.findViewById(R.id.discount);
            goImage = (ImageView) root.findViewById(R.id.go_imageView);
            cpuText = (TextView) root.findViewById(R.id.cpu);
            memoryText = (TextView) root.findViewById(R.id.memory);
            systemDiskText = (TextView) root.findViewById(R.id.system_disk);
            dataDiskText = (TextView) root.findViewById(R.id.data_disk);
            curBandwidthText = (TextView) root.findViewById(R.id.cur_bandwidth);
            baseBandwidthText = (TextView) root.findViewById(R.id.base_bandwidth);
            osText = (TextView) root.findViewById(R.id.os);
            imageContainer = (LinearLayout) root.findViewById(R.id.ecs_image_container);
        }
    }

    public void setHoldInstance(ViewHolder viewHolder, EcsItemWrapper wrapper) {
        // Fills fields only when vo has a non-empty status. Otherwise detailReady stays false and
        // nothing is shown, but the tracking count below still runs.
        if (wrapper != null && wrapper.vo != null && !TextUtils.isEmpty(wrapper.vo.status)) {
            wrapper.detailReady = true;

            // CPU
            viewHolder.cpuText.setText(String.format(getActivity().getResources()
                .getString(R.string.ecs_instance_detail_cpu_format), wrapper.vo.cpu + ""));

            // 内存
            viewHolder.memoryText.setText(String.format(getActivity().getResources()
                    .getString(R.string.ecs_instance_detail_memory_format),
                    String.valueOf(wrapper.vo.memory)));

            // 系统
            viewHolder.osText.setText(String.format(getActivity().getResources()
                    .getString(R.string.ecs_instance_detail_os_format),
                    TextUtils.isEmpty(wrapper.vo.osName) ?
                            getActivity().getResources().getString(R.string.ecs_instance_detail_unknown) :
                            wrapper.vo.osName));

            // 带宽
            int maxBandwidth = 0;
            String chargeTypeName = null;
            // Bandwidth comes from the instance's own charge type if set, otherwise from the
            // elastic IP. With neither, it shows 0 and an empty type name.
            if (!TextUtils.isEmpty(wrapper.vo.internetChargeType)) {
                maxBandwidth = wrapper.vo.internetMaxBandwidthOut;
                chargeTypeName = InstanceAttributes.getInternetchargetypeName(wrapper.vo.internetChargeType);
            } else if (wrapper.vo.eipAddress != null && !TextUtils.isEmpty(wrapper.vo.eipAddress.internetChargeType)) {
                chargeTypeName = InstanceAttributes.getInternetchargetypeName(wrapper.vo.eipAddress.internetChargeType);
                maxBandwidth = wrapper.vo.eipAddress.bandwidth;
            }

            viewHolder.curBandwidthText.setText(String.format(getActivity().getResources()
                    .getString(R.string.ecs_instance_detail_bandwidth_format), String.valueOf(maxBandwidth),
                    TextUtils.isEmpty(chargeTypeName) ? "" : chargeTypeName));

            // Plays the toggle only after the fields are filled. This toggle is what the first tap
            // in DetailExpandListener relies on.
            viewHolder.confirmItem.playExpandAndCollapse();

        }
        TrackUtils.count("ECS", "ImportantAddr", "GetInstanceSucc",TrackUtils.Channal.AppMonitor);
    }

    /**
     * Package-private. The listener uses it for the region of both detail requests.
     */
    String getRegionId() {
        return regionId;
    }
}
