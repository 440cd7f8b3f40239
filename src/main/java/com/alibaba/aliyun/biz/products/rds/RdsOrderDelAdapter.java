/*
 * Lists RDS instances that still have an unpaid renewal order, so the user can cancel that order
 * and add the instance to the current payment. getView binds each RdsOrderDelInstanceWrapper into
 * a recycled row. The row button opens an action sheet, and choosing its item sends a
 * CloudDestroyOrder for the wrapper's unpaid order id through Mercury. A successful cancel sends a
 * "del_unpay_rds" message on the Bus, addressed to the activity given to the constructor. Only the
 * first row shows the category header.
 */
package com.alibaba.aliyun.biz.products.rds;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudDestroyOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.rds.DBInstanceAttribute;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;

/**
 * 存在未支付续费订单的 RDS 实例列表 adapter
 */

public class RdsOrderDelAdapter extends AliyunArrayListAdapter<RdsOrderDelInstanceWrapper> {
    public String sourceTag;
    /**
     * Built from the constructor's context and used to inflate item_rds_del whenever no recycled
     * row is available.
     */
    public LayoutInflater inflater;
    public Activity activity;  // bus target when the unpaid order has been cancelled

    /**
     * The one Activity serves as adapter context, inflater source and Bus target.
     */
    public RdsOrderDelAdapter(Activity context, String sourceTag) {
        super(context);
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        this.sourceTag = sourceTag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DelItemViewHolder delHolder;
        // A new row is inflated and its holder stored as the view tag only when convertView is
        // null; a recycled row reuses the holder from its tag, so findViewById runs once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rds_del, null);
            delHolder = new DelItemViewHolder(convertView);
            convertView.setTag(delHolder);
        } else {
            delHolder = (DelItemViewHolder) convertView.getTag();
        }
        final RdsOrderDelInstanceWrapper wrapper = mList.get(position);

        // prepare data
        if (wrapper != null && wrapper.entity != null && wrapper.unpaidEntity != null) {
            // Rows whose wrapper, entity or unpaidEntity is null skip every binding step below and
            // are returned as inflated or recycled.
            final DBInstanceAttribute entity = wrapper.entity;
            // prepare field
            String descTxt = TextUtils.isEmpty(entity.dbInstanceDescription) ? entity.dbInstanceId
                    : entity.dbInstanceDescription;
            // The description is shown when it is non-empty; a null or empty description shows the
            // dbInstanceId instead.
            delHolder.nameView.setText(descTxt);
            String versionTxt = entity.engine;
            // Only the engine name is shown here, without its version.
            delHolder.typeView.setText(versionTxt);
            // 当前的到期日期，不使用未支付的续费订单的旧订单到期日期
            String oldDate = DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(wrapper.entity.expireTime));
            delHolder.expireDateView.setText(oldDate);
            // prepare event
            delHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet offers a single item, "加入支付", which is why onItemClick never
                    // inspects the index.
                    UIActionSheet uiAction = AliyunUI.makeActionSheet(mContext,
                            "该实例存在未支付的续费订单，加入本次支付会将原订单作废，确认加入？",
                            // data
                            new ArrayList<String>() {{
                                add("加入支付");
                            }}, new UIActionSheet.MenuItemClickListener() {
                                // Any chosen item cancels the order given by
                                // wrapper.unpaidEntity.unpaidOrderId, captured when the row was
                                // bound.
                                @Override
                                public void onItemClick(int index) {
                                    // cancel the unpaid renew order
                                    Mercury.getInstance().fetchData(
                                            new CloudDestroyOrder(wrapper.unpaidEntity.unpaidOrderId),
                                            new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(
                                                    mContext,
                                                    "", mContext.getString(R.string.order_canceling)) {

                                                @Override
                                                public void onSuccess(CommonMobileResult<CommonMobilePlainResult> bean) {
                                                    // The cancel counts as done only when bean,
                                                    // bean.result and its booleanValue are all present
                                                    // and true; any other response shows the failure
                                                    // toast.
                                                    super.onSuccess(bean);
                                                    // if delete success
                                                    if (bean != null && bean.result != null && bean.result.booleanValue) {
                                                        // broadcast to activity tell them refresh
                                                        Message msg = new Message("del_unpay_rds", null);

                                                        // The message carries no payload, so the receiving
                                                        // activity can tell it apart only by the
                                                        // "del_unpay_rds" name.
                                                        Bus.getInstance().send(activity, msg);
                                                    } else {
                                                        AliyunUI.showNewToast("删除订单失败", 2);
                                                    }
                                                }
                                            }
                                    );
                                }
                            });
                    // Nothing is sent to the server until the user picks the sheet's item.
                    uiAction.showMenu();
                }
            });

            // 组头
            if (position == 0) {
                // Only position 0 shows the header, so the whole list reads as one group; the else
                // branch hides it again on recycled rows that once held position 0.
                delHolder.categoryView.setVisibility(View.VISIBLE);
            } else {
                delHolder.categoryView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views from item_rds_del; the action button is looked up by the id button1.
     */
    public static class DelItemViewHolder {
        public TextView categoryView;
        public TextView nameView;
        public TextView typeView;
        public TextView expireDateView;
        public Button actionButton;

        public DelItemViewHolder(View convertView) {
            categoryView = (TextView) convertView.findViewById(R.id.category);
            nameView = (TextView) convertView.findViewById(R.id.name);
            typeView = (TextView) convertView.findViewById(R.id.type);
            expireDateView = (TextView) convertView.findViewById(R.id.expireDate);
            actionButton = (Button) convertView.findViewById(R.id.button1);
        }
    }
}
