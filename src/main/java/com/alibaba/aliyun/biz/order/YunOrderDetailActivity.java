/*
 * Shows one cloud order's details: it reads the order id from the launching intent, fetches the
 * order, and fills two key/value sections plus a pay/cancel bar. onCreate sets up views, header,
 * the event-bus receiver and the fixed label lists, then calls doRequest, whose result is stored
 * in mOrderDetail and rendered by updateView. Each label list pairs with a value list by index, so
 * label order in initDatas must match value order in updateCommonValues and updateDetailValues.
 * Cancelling sends a destroy request, reloads and broadcasts "del_yun_unpay_order", while a
 * "pay_success" message for this order id triggers a reload.
 */
package com.alibaba.aliyun.biz.order;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrderDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.CloudOrderProduct;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudDestroyOrder;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.CloudGetOrderDetail;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.screen.ScreenUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.MoneyUtils;
import com.taobao.tao.image.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YunOrderDetailActivity extends AliyunBaseActivity implements View.OnClickListener {

    private static final String TAG = "CloudOrderDetailUI";

    /**
     * Required id: onCreate finishes early when the intent carries an empty one; every request and
     * the bus filter use it.
     */
    private String orderId;

    /**
     * Latest fetched detail; null until the first response, and kept as is when a later response
     * is empty.
     */
    private CloudOrderDetail mOrderDetail = null;

    private LayoutInflater mInflater;
    private KAliyunHeader mHeader;
    private TextView mTopTips;
    private LinearLayout mOrderCommonContainer;
    private LinearLayout mOrderDetailContainer;

    /**
     * Reinflated for every product that has a supplier contact, so it only ever refers to the most
     * recently built block.
     */
    private LinearLayout mSupplierInfoContainer;
    //对应 orderCommonContainer
    private List<String> mCommonKeys = new ArrayList<>(7);
    /**
     * Parallel to mCommonKeys by index; rebuilt on each refresh with 5 entries, or 7 when the
     * order is paid.
     */
    private List<String> mCommonValues = new ArrayList<>(7);

    //对应 orderDetailContainer
    private List<String> mDetailKeys = new ArrayList<>(8);
    /**
     * Parallel to mDetailKeys by index; refilled with 8 entries for each product in turn.
     */
    private List<String> mDetailValues = new ArrayList<>(8);
    private String orderType;
    /**
     * Copied from mOrderDetail in updateView; it selects which rows, colours and actions are
     * shown.
     */
    private String payStatus;

    /**
     * Passed back into CommonDialog.create each time the cancel confirmation is opened.
     */
    private CommonDialog mCommonDialog = null;

    private LinearLayout mActionLy;
    private TextView mActionCancel;
    private TextView mActionPay;

    private TextView mPcLimitTips;

    /**
     * Puts the id under the "orderId" extra, the key onCreate reads back.
     */
    public static void lauch(Activity activity, String orderId) {
        Intent it = new Intent(activity, YunOrderDetailActivity.class);
        it.putExtra("orderId", orderId);
        activity.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an intent but an empty id the screen closes before any layout is set; with no
        // intent at all, setup continues with a null id.
        if (null != getIntent()) {
            orderId = getIntent().getStringExtra("orderId");
            if (TextUtils.isEmpty(orderId)) {
                Logger.e(TAG, "order id empty!");
                finish();
                return;
            }
        }
        TrackUtils.count("Order", "CloudActivity");
        setContentView(R.layout.activity_cloudorder_detail);
        mInflater = LayoutInflater.from(this);
        // Views and label lists must exist before doRequest, because a synchronous result calls
        // updateView at once, which touches the containers and indexes mCommonKeys.
        initViews();
        initHeader();
        initBus();
        initDatas();
        doRequest();
    }

    @Override
    protected void onDestroy() {
        // Uses the same class-name key that the EventReceiver in initBus was created with, so the
        // pay_success receiver is removed.
        EventBus.getInstance().unregist(this, YunOrderDetailActivity.class.getName());
        super.onDestroy();
    }

    private void initViews() {
        mHeader = (KAliyunHeader) findViewById(R.id.k_header);
        mTopTips = findViewById(R.id.top_tips);
        mOrderCommonContainer = (LinearLayout) findViewById(R.id.order_common_container);
        mOrderDetailContainer = (LinearLayout) findViewById(R.id.order_detail_container);

        mActionLy = findViewById(R.id.action_ly);
        mActionCancel = findViewById(R.id.action_cancel);
        mActionPay = findViewById(R.id.action_pay);

        mPcLimitTips = findViewById(R.id.pc_limit_tips);
        mActionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelOrder();
            }
        });
        mActionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPayOrder();
            }
        });
    }

    private void initHeader() {
        // Hides the layout's default header in favour of the KAliyunHeader, whose back button
        // closes the screen.
        findViewById(R.id.header).setVisibility(View.GONE);
        mHeader.setVisibility(View.VISIBLE);
        mHeader.setTitle(getString(R.string.order_info));
        mHeader.setLeftEnable(true);
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void doCancelOrder() {
        // Only the right (OK) button carries an action; the left button has no listener and just
        // dismisses.
        mCommonDialog = CommonDialog.create(this, mCommonDialog, getString(R.string.order_cancel_confirm), getString(R.string.order_cancel_tip),
                getString(R.string.cancel), null, getString(R.string.ok), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        //发送请求
                        MercuryClient.getInstance().fetchData(new CloudDestroyOrder(orderId), new DefaultCallback<ApiResponse<RechargeResult>>(YunOrderDetailActivity.this, "", getString(R.string.order_canceling)) {
                            @Override
                            public void onSuccess(ApiResponse<RechargeResult> object) {
                                onResponse(object);
                            }

                            public void onResponse(ApiResponse<RechargeResult> response) {
                                super.onSuccess(response);
                                // The result's boolean marks whether the server cancelled the
                                // order; false or a missing result shows the failure toast.
                                if (null != response && null != response.result && response.result.booleanValue) { //data 是 bool类型的
                                    // Reloading turns the status into canceled, which hides the
                                    // action bar through updateOtherTips; the broadcast carries
                                    // the id under "orderId_" for other screens to drop the unpaid
                                    // order.
                                    doRequest();//刷新页面数据
                                    Map<String, Object> datas = new HashMap<>();
                                    datas.put("orderId_", orderId);
                                    EventBus.getInstance().send(YunOrderDetailActivity.this, new BusMessage("del_yun_unpay_order", datas));
                                    TrackUtils.count("Order_Cloud", "Cancel");
                                } else {
                                    ToastUtils.showNewToast(getString(R.string.order_cancel_fail), 2);
                                }
                            }
                        });
                    }
                });
        if (null != mCommonDialog) {
            mCommonDialog.show();
        }
    }

    private void doPayOrder() {
        // Falls back to false when the detail has not loaded yet.
        boolean boundOrder = false;
        if (mOrderDetail != null) {
            boundOrder = mOrderDetail.boundOrder.booleanValue();
        }
        PayUtils.gotoYunProductPay(YunOrderDetailActivity.this, orderId, PayUtils.NativePayType.CLOUD_PRODUCT, true, boundOrder);
        TrackUtils.count("Order_Cloud", "Pay");
    }

    private void doRequest() {
        // fetchData may answer through the callback or, when not sent asynchronously, return the
        // response directly; both paths store the detail and call updateView.
        ApiResponse<CloudOrderDetail> result = MercuryClient.getInstance().fetchData(new CloudGetOrderDetail(orderId), new RequestCallback<ApiResponse<CloudOrderDetail>>() {
            @Override
            public void onSuccess(ApiResponse<CloudOrderDetail> object) {
                onResponse(object);
            }

            public void onResponse(ApiResponse<CloudOrderDetail> response) {
                super.onSuccess(response);
                // A null response or result leaves the current view and mOrderDetail untouched.
                if (null != response && null != response.result) {
                    mOrderDetail = response.result;
                    updateView();
                }
            }

            @Override
            public void onFail(Object object) {
                super.onFail(object);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
            }
        });
        if (null != result && null != result.result) { //当不采用异步发送数据时，返回的即为结果
            mOrderDetail = result.result;
            updateView();
        }
    }

    /**
     * Label order fixes the row meaning: common index 0 is the id, 3 the amount, 4 the status, 5
     * and 6 the paid-only rows.
     */
    private void initDatas() {
        mCommonKeys.add(getString(R.string.order_id));
        mCommonKeys.add(getString(R.string.order_type));
        mCommonKeys.add(getString(R.string.order_time));
        mCommonKeys.add(getString(R.string.order_cash));
        mCommonKeys.add(getString(R.string.order_status));
        mCommonKeys.add(getString(R.string.order_pay_time));
        mCommonKeys.add(getString(R.string.order_pay_info));

        //商品详情分类
        mDetailKeys.add(getString(R.string.order_product));
        mDetailKeys.add(getString(R.string.order_instance));
        mDetailKeys.add(getString(R.string.order_count));
        mDetailKeys.add(getString(R.string.order_configuration));
        mDetailKeys.add(getString(R.string.order_pay_type));
        mDetailKeys.add(getString(R.string.order_start_time));
        mDetailKeys.add(getString(R.string.order_end_time));

        // Eighth label, paired with the "¥"-prefixed product amount.
        mDetailKeys.add(getString(R.string.order_pay_cash));

    }

    private void initBus() {
        EventBus.getInstance().regist(this, "pay_success", new EventReceiver(
                YunOrderDetailActivity.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> datas, Bundle info) {
                String orderId_ = (String) datas.get("orderId_");
                // Messages about other orders are ignored; only a matching "orderId_" reloads this
                // screen.
                if (orderId.equals(orderId_)) {
                    doRequest();
                }
            }
        });
    }

    private void updateView() {
        // Cached first because updateCommonValues, updateCommonView and updateOtherTips all branch
        // on these fields.
        payStatus = mOrderDetail.payStatus;
        orderType = mOrderDetail.orderType;
        updateCommonView();
        updateDetailView();
        updateOtherTips();

    }

    private void updateCommonValues() { //更新界面的信息数据
        mCommonValues.clear();
        mCommonValues.add(mOrderDetail.orderId);
        mCommonValues.add(OrderDataDefine.getTypeString(mOrderDetail.orderType)); //商品分类
        mCommonValues.add(DateFormatUtil.formatAsY4m2d2(mOrderDetail.createTime)); //订单生成日期
        // A null amount becomes an empty string before formatting.
        mCommonValues.add(getString(R.string.format_payable_price, MoneyUtils.formatAsConstrainedString("" + (mOrderDetail.orderAmount != null ? mOrderDetail.orderAmount : "")))); //价格

        String status = OrderDataDefine.getStatusString(mOrderDetail.payStatus);
        mCommonValues.add(status);
        // The two paid-only rows are appended only here, which is why updateCommonView reads 7
        // entries for PAID and 5 otherwise.
        if ("PAID".equalsIgnoreCase(payStatus)) {
            //当订单状态为“已支付”，有以下两行
            mCommonValues.add(DateFormatUtil.formatAsY4m2d2(mOrderDetail.payTime));
            mCommonValues.add(mOrderDetail.payDetail);
        }
    }

    //更新订单的基本信息view
    private void updateCommonView() {
        mOrderCommonContainer.removeAllViews();

        updateCommonValues(); //根据返回的订单数据 更新界面数据

        // Example: an UNPAID order shows id, type, time, amount and status; a PAID one adds pay
        // time and pay detail.
        int length = "PAID".equalsIgnoreCase(payStatus) ? 7 : 5;
        for (int i = 0; i < length; i++) {
            // Empty values are skipped, so missing fields produce no blank row.
            if (TextUtils.isEmpty(mCommonValues.get(i))) {
                continue;
            }
            View child;
            TextView keyView;
            TextView valueView;
            // Rows are recognised by comparing the label text with the string resource, not by
            // index.
            if (getString(R.string.order_id).equalsIgnoreCase(mCommonKeys.get(i))) { //订单号单独处理，加了个复制按钮
                child = mInflater.inflate(R.layout.item_kv_detail_ext, null);
                keyView = (TextView) child.findViewById(R.id.key);
                valueView = (TextView) child.findViewById(R.id.value);
                View copy = child.findViewById(R.id.id_copy);
                final String idValue = mCommonValues.get(i);
                // Long-pressing the value and tapping the copy icon both copy the id; returning
                // false leaves the long press unconsumed.
                valueView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyId(idValue);
                        return false;
                    }
                });
                copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyId(idValue);
                    }
                });
            } else { //其他项目的信息显示
                child = mInflater.inflate(R.layout.item_kv_detail, null);
                keyView = (TextView) child.findViewById(R.id.key);
                valueView = (TextView) child.findViewById(R.id.value);
                if (getString(R.string.order_cash).equalsIgnoreCase(mCommonKeys.get(i))) { //订单的价格信息
                    valueView.setTextColor(ContextCompat.getColor(this, R.color.status_hignlight_red));
                }
                if (getString(R.string.order_status).equalsIgnoreCase(mCommonKeys.get(i))) { //设置显示不同的订单显示的颜色
                    // Exact, case-sensitive match here, unlike the equalsIgnoreCase checks
                    // elsewhere; any other status keeps the layout's default colour.
                    switch (payStatus){

                        case "PAID":
                            valueView.setTextColor(ContextCompat.getColor(this, R.color.order_status_paid));
                            break;
                        case "UNPAID":
                            valueView.setTextColor(ContextCompat.getColor(this, R.color.order_status_unpaid));
                            break;
                        case "CANCELED":
                            valueView.setTextColor(ContextCompat.getColor(this, R.color.order_status_canceled));
                            break;
                    }
                }
            }
            keyView.setText(mCommonKeys.get(i)); // 显示订单的基本信息条目
            valueView.setText(mCommonValues.get(i));//显示订单的具体信息的value
            mOrderCommonContainer.addView(child);
        }
    }

    /**
     * Empty ids are ignored, and the toast appears only when the clipboard service is available.
     */
    private void copyId(String id) {
        if (!TextUtils.isEmpty(id)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("orderId", id);
            if (null != cm) {
                cm.setPrimaryClip(clipData);
                ToastUtils.showToast(getString(R.string.action_copy_to_clipboard));
            }
        }
    }

    private void updateDetailValues(CloudOrderProduct detail) { //更新产品详情界面
        mDetailValues.clear();

        mDetailValues.add(detail.productName);
        mDetailValues.add(detail.instanceNames);
        // A null quantity becomes "", so its row is skipped.
        mDetailValues.add(detail.quantity != null ? "" + detail.quantity : "");
        mDetailValues.add(detail.productConfig);
        mDetailValues.add(detail.paymentMethod);
        mDetailValues.add(DateFormatUtil.formatAsY4m2d2(detail.startTime));
        mDetailValues.add(DateFormatUtil.formatAsY4m2d2(detail.endTime));
        // The prefix makes this value never empty, so the amount row always shows.
        mDetailValues.add("¥" + detail.amount);
    }

    private void updateDetailView() { //产品详情，一个订单是位可能包含了多个产品，所以有多个循环
        // With no products the method returns before clearing the container, leaving any rows
        // already shown.
        if (mOrderDetail == null || mOrderDetail.orderProductDetails == null || mOrderDetail.orderProductDetails.size() <= 0) {
            return;
        }

        mOrderDetailContainer.removeAllViews();
        int length = mOrderDetail.orderProductDetails.size();
        for (int index = 0; index < length; index++) {
            // Between products a full-width (-1) spacer 44dp tall is inserted; the first product
            // gets none.
            if (index != 0) {
                View divider = new View(this);
                mOrderDetailContainer.addView(divider, -1, ScreenUtils.dp2px(this, 44.0F));
            }
            CloudOrderProduct orderProductDetail = mOrderDetail.orderProductDetails.get(index);
            // The shared value list is refilled for this product before its rows are built.
            updateDetailValues(orderProductDetail);
            int len = mDetailKeys.size();
            for (int i = 0; i < len; i++) {
                if (!TextUtils.isEmpty(mDetailValues.get(i))) {
                    View child = mInflater.inflate(R.layout.item_kv_detail, null);
                    TextView keyView = (TextView) child.findViewById(R.id.key);
                    TextView valueView = (TextView) child.findViewById(R.id.value);
                    keyView.setText(mDetailKeys.get(i));
                    valueView.setText(mDetailValues.get(i));

                    mOrderDetailContainer.addView(child);
                }
            }
            // The supplier block is appended only when the product has a contact.
            if (!TextUtils.isEmpty(orderProductDetail.supplierContact)) {
                updateSupplierView(orderProductDetail);
                mOrderDetailContainer.addView(mSupplierInfoContainer);
            }
        }
    }

    private void updateSupplierView(CloudOrderProduct detail) {
        // A fresh inflation per call gives each product its own view, since one view cannot be
        // added to a parent twice.
        mSupplierInfoContainer = (LinearLayout) mInflater.inflate(R.layout.order_supplier_info, null);
        TextView supplierName = (TextView) mSupplierInfoContainer.findViewById(R.id.supplier_name);
        TextView supplierContact = (TextView) mSupplierInfoContainer.findViewById(R.id.supplier_contact);

        supplierName.setText(detail.supplierName);
        supplierContact.setText(detail.supplierContact);
    }


    private void updateOtherTips() { //根据支付状态显示不同的数据通知，有的可以支付，有的已经支付成功
        // Unpaid orders show the pay/cancel bar when mobilePayable is true, otherwise mPcLimitTips
        // instead.
        if ("UNPAID".equalsIgnoreCase(payStatus)) {
            if (mOrderDetail.mobilePayable) {
                mPcLimitTips.setVisibility(View.GONE);
                mActionLy.setVisibility(View.VISIBLE);
            } else {
                mPcLimitTips.setVisibility(View.VISIBLE);
                mActionLy.setVisibility(View.GONE);
            }
            // The expiry tip appears only for a positive time and is not hidden otherwise.
            if (null != mOrderDetail.payExpireTime && mOrderDetail.payExpireTime > 0) {
                //显示订单支付过期时间
                mTopTips.setText(this.getString(R.string.order_expire_format, DateFormatUtil.formatAsY4m2d2(mOrderDetail.payExpireTime)));
                mTopTips.setVisibility(View.VISIBLE);
            }
        } else if ("PAID".equalsIgnoreCase(payStatus) || "CANCELED".equalsIgnoreCase(payStatus)) {
            mPcLimitTips.setVisibility(View.GONE);
            mActionLy.setVisibility(View.GONE);
            mTopTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
