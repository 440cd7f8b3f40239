/*
 * Runs when the order-info request sent by DetailExpandListener returns. It reads the listener's
 * holder, wrapper and adapter and writes no other row state. An instance with an elastic IP
 * address gets an empty base bandwidth. Otherwise the reply's value and its by-flow flag fill the
 * shared bandwidth template.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryEcsInstanceOrderInfoResult;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * Fills the base bandwidth field when the order info request returns, unless the listener's
 * viewHolder has since been reused for another row.
 */
public class OrderInfoCallback extends GenericsCallback<CommonOneConsoleResult<QueryEcsInstanceOrderInfoResult>> {
    public final DetailExpandListener listener;

    public OrderInfoCallback(DetailExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(CommonOneConsoleResult<QueryEcsInstanceOrderInfoResult> data) {
        // A reference comparison, as in the disk callback. wrapper.vo is read below without a
        // check because getView creates the listener only inside its vo-not-null branch.
        if (data == null || data.data == null || listener.viewHolder.wrapper != listener.wrapper) {    // 查询失败
            return;
        }

        // 基准带宽
        if (listener.wrapper.vo.eipAddress != null
                && !TextUtils.isEmpty(listener.wrapper.vo.eipAddress.ipAddress)) {
            // Cleared explicitly so text from a row previously bound to this holder does not
            // remain.
            listener.viewHolder.baseBandwidthText.setText("");
        } else {
            // Integer division truncates, so a baseBandwidth of 2560 gives 2.
            int mBandwidth = data.data.baseBandwidth / 1024;
            listener.viewHolder.baseBandwidthText.setText(String.format(listener.adapter.getActivity().getResources()
                    .getString(R.string.ecs_instance_detail_bandwidth_format),
                    "" + mBandwidth, data.data.bandwidthByFlow ?
                            listener.adapter.getActivity().getResources().getString(R.string.ecs_instance_pay_by_flow) :
                            listener.adapter.getActivity().getResources().getString(R.string.ecs_instance_pay_by_bandwidth)));
        }
    }
}
