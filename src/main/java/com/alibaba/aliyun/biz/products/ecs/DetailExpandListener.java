/*
 * Reacts to taps on a row's expand control. On a tap while the expand button is visible and
 * details are not ready, it fills the local detail fields through the adapter and sends two
 * requests, order info and disk list. Both callbacks receive this listener so they can check that
 * the row still holds the same wrapper. Every other tap only toggles expand and collapse.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.view.View;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.biz.products.ecs.util.RegionUtil;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeDisks;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.QueryEcsInstanceOrderInfo;
import com.alibaba.aliyun.widget.OrderConfirmItemView;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

public class DetailExpandListener implements OrderConfirmItemView.ExpandCollapseListener {
    /**
     * This is the row the listener was made for. Both callbacks compare it by reference with
     * viewHolder.wrapper.
     */
    public final EcsListConfirmOrderActivity.EcsItemWrapper wrapper;
    public final EcsOrderOkAdapter.ViewHolder viewHolder;
    public final EcsOrderOkAdapter adapter;

    public DetailExpandListener(EcsOrderOkAdapter adapter, EcsOrderOkAdapter.ViewHolder viewHolder, EcsListConfirmOrderActivity.EcsItemWrapper wrapper) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.wrapper = wrapper;
    }

    @Override
    public void onClick(View v) {
        // 是否显示按钮
        if (viewHolder.confirmItem.getExpandBtn().getVisibility() == View.VISIBLE && !wrapper.detailReady) {

            // 获取从实例列表接口过来的数据
            adapter.setHoldInstance(viewHolder, wrapper);

            // 创建查询订单信息的请求
            QueryEcsInstanceOrderInfo orderInfoRequest = new QueryEcsInstanceOrderInfo();
            // setHoldInstance above sets detailReady only when vo has a status, so without one the
            // next tap sends these requests again.
            orderInfoRequest.instanceId = wrapper.ok.instanceId;
            // The assignment inside the argument sets regionId first, and region is then derived
            // from it.
            orderInfoRequest.region = RegionUtil.getRegionByRegionId(orderInfoRequest.regionId = adapter.getRegionId());
            CommonOneConsoleRequest baseApiRequest = new CommonOneConsoleRequest(orderInfoRequest.product(),
                    orderInfoRequest.apiName(), orderInfoRequest.regionId, orderInfoRequest.buildJsonParams());
            // Neither request waits for the other. The order-info callback writes only the base
            // bandwidth, and the disk callback writes only the disk fields.
            Mercury.getInstance().fetchData(baseApiRequest, new OrderInfoCallback(DetailExpandListener.this));

            // 查询磁盘信息
            DescribeDisks describeDisks = new DescribeDisks();
            describeDisks.regionId = adapter.getRegionId();
            describeDisks.instanceId = this.wrapper.ok.instanceId;
            CommonOneConsoleRequest diskRequest = new CommonOneConsoleRequest(describeDisks.product(), describeDisks.apiName(), adapter.getRegionId(), describeDisks.buildJsonParams());
            Mercury.getInstance().fetchData(diskRequest, new DescribeDisksCallback(DetailExpandListener.this));
            TrackUtils.count("Renew", "CheckMore");
            // Returning skips the toggle below. On this tap the expand comes from setHoldInstance,
            // when it accepts the wrapper.
            return;
        }
        // 切换ecsItem列表项的大小
        viewHolder.confirmItem.playExpandAndCollapse();
    }
}
