/*
 * Shows one unpaid order handed in through the fragment arguments and lets the user copy its id,
 * pay it or delete it. onActivityCreated reads the order id and the parcelled order, binds the
 * views, wires the delete and pay buttons, then calls initView, which fills the screen only when
 * both arguments are present. Deleting asks for confirmation, sends a delete request, and on
 * success announces the removed id on the event bus rather than closing the screen itself. Paying
 * hands the order id to the shared payment flow.
 */
package com.alibaba.aliyun.biz.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.HichinaOrderDetail;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.OrderDataDefine;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.order.request.HichinaDeleteOrder;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateFormatUtil;
import com.alibaba.android.utils.text.TextFormatUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Both mOrderId and mEntity come only from the arguments, so a fragment created without them shows
 * the layout defaults and its pay button does nothing.
 */
public class HichinaUnpayOrderDetailFragment extends AliyunBaseFragment {
    private String mOrderId;
    private LinearLayout mTipLL;
    private TextView mTipTV;
    private TextView mIdTV;
    private View mIdCopy;
    private TextView mCreateTV;
    private TextView mAmountTV;
    private TextView mStatusTV;
    private LinearLayout mContainerLL;
    private TextView mUnPayTipTV;
    private LinearLayout mActionLL;
    private TextView mDeleteTV;
    private TextView mPayTV;
    /**
     * Holds the last confirmation dialog; each delete tap passes it back into CommonDialog.create
     * and stores whatever instance comes back.
     */
    private CommonDialog mCancelDialog;

    private HichinaOrderDetail mEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hichina_unpay_order_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments both fields stay null, which later makes initView skip filling the
        // screen.
        if (getArguments() != null){
            mOrderId = getArguments().getString("orderId_");
            mEntity = getArguments().getParcelable("orderInfo_");
        }
        mTipLL = (LinearLayout) mView.findViewById(R.id.tip_linearLayout);
        mTipTV = (TextView) mView.findViewById(R.id.tip_textView);
        mIdTV = (TextView) mView.findViewById(R.id.id_content_textView);
        mIdCopy = mView.findViewById(R.id.id_copy);
        mCreateTV = (TextView) mView.findViewById(R.id.create_content_textView);
        mAmountTV = (TextView) mView.findViewById(R.id.amount_content_textView);
        mStatusTV = (TextView) mView.findViewById(R.id.status_content_textView);
        mContainerLL = (LinearLayout) mView.findViewById(R.id.order_container_linearLayout);
        mUnPayTipTV = (TextView) mView.findViewById(R.id.unpay_tip_TextView);
        mActionLL = (LinearLayout) mView.findViewById(R.id.action_linearLayout);
        mDeleteTV = (TextView) mView.findViewById(R.id.delete_textView);
        mPayTV = (TextView) mView.findViewById(R.id.pay_textView);

        mDeleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button has no listener; only the right-hand delete button starts the
                // request.
                mCancelDialog = CommonDialog.create(mActivity,
                        mCancelDialog,
                        getString(R.string.order_delete_confirm),
                        getString(R.string.order_hichina_delete_tip), getString(R.string.dialog_negative_cancel), null,
                        getString(R.string.dialog_positive_delete), new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                // DefaultCallback is given the "deleting" text for its progress
                                // feedback while the request runs.
                                MercuryClient.getInstance().fetchData(new HichinaDeleteOrder(mOrderId), new DefaultCallback<ApiResponse<RechargeResult>>(mActivity,"", getString(R.string.order_deleting)){
                                    @Override
                                    public void onSuccess(ApiResponse<RechargeResult> rhichinaDeleteOrderApiResponse) {
                                        super.onSuccess(rhichinaDeleteOrderApiResponse);
                                        // Success needs the response, its result and the result's
                                        // booleanValue all to be set and true; a null at any
                                        // level, or false, shows the failure toast instead.
                                        if (rhichinaDeleteOrderApiResponse != null && rhichinaDeleteOrderApiResponse.result != null && rhichinaDeleteOrderApiResponse.result.booleanValue){
                                            Map<String,Object> result = new HashMap<>();
                                            result.put("orderId_",mOrderId);
                                            // Listeners receive the deleted id under "orderId_",
                                            // the same key used to read it from the arguments.
                                            EventBus.getInstance().send(mActivity,new BusMessage("del_hichina_unpay_order",result));

                                            TrackUtils.count("Order_Netcn","Cancel");
                                        }else{
                                            ToastUtils.showNewToast(getString(R.string.order_delete_fail),2);
                                        }
                                    }
                                });
                            }
                        });
                mCancelDialog.show();
            }
        });

        // 支付
        mPayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a fragment created without arguments, where no order id exists to
                // pay.
                if (mOrderId != null){
                    PayUtils.gotoYunProductPay(mActivity,mOrderId, PayUtils.NativePayType.CLOUD_PRODUCT,true,false);
                    TrackUtils.count("Order_Netcn","Pay");
                }
            }
        });

        initView();
    }

    private void initView(){
        // The id listeners are attached only here, so without an id and an order the id can be
        // neither long-pressed nor copied.
        if (!TextUtils.isEmpty(mOrderId) && mEntity != null){
            showInfo(mEntity);

            mIdTV.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyId();
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling on the view can still run.
                    return false;
                }
            });

            mIdCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyId();
                }
            });
        }
    }

    private void showInfo(HichinaOrderDetail entity){
        // A null or empty top tip hides the whole banner instead of showing an empty row.
        if (TextUtils.isEmpty(entity.topTip)){
            mTipLL.setVisibility(View.GONE);
        }else{
            mTipLL.setVisibility(View.VISIBLE);
            mTipTV.setText(entity.topTip);
        }

        // mobilePayable switches between the delete/pay action row and the "cannot pay" tip, so
        // orders that are not payable on mobile also offer no delete button.
        if (entity.mobilePayable){
            mUnPayTipTV.setVisibility(View.GONE);
            mActionLL.setVisibility(View.VISIBLE);
        }else{
            mUnPayTipTV.setVisibility(View.VISIBLE);
            mActionLL.setVisibility(View.GONE);
        }

        mIdTV.setText(entity.orderId);
        mCreateTV.setText(DateFormatUtil.format2FullYear(entity.createDate));
        // The amount is turned into a string first and then inserted into the currency template;
        // for orderAmount 12.5 the formatter receives "12.5".
        String currency = mActivity.getString(R.string.currency, TextFormatUtil.formatAsConstrainedString(""+String.valueOf(entity.orderAmount)));
        mAmountTV.setText(currency);
        mStatusTV.setText(OrderDataDefine.getStatusString(entity.payStatus));

        // Sub-orders are appended below the views already in the container; the start, end, status
        // and success-date rows of each child are hidden because this screen does not fill them.
        if (entity.subOrderDetails != null && entity.subOrderDetails.size() > 0){
            int i = 0;
            for (HichinaOrderDetail.HichinaSubOrderDetail detail : entity.subOrderDetails){
                if (detail != null){
                    ChildOrderView childOrderView = new ChildOrderView(mActivity);
                    childOrderView.childIdTV.setText(detail.subOrderId);
                    childOrderView.childTypeTV.setText(detail.orderType);
                    childOrderView.childNameTV.setText(detail.productName);
                    childOrderView.childContentTV.setText(detail.bizContent);
                    childOrderView.childNumberTV.setText(String.valueOf(detail.quantity));
                    String amount = mActivity.getString(R.string.currency, TextFormatUtil.formatAsConstrainedString(""+String.valueOf(detail.amount)));
                    childOrderView.childAmountTV.setText(amount);
                    childOrderView.childStartLL.setVisibility(View.GONE);
                    childOrderView.childEndLL.setVisibility(View.GONE);
                    childOrderView.childStatusLL.setVisibility(View.GONE);
                    childOrderView.childSuccessDateLL.setVisibility(View.GONE);
                    // i counts only children actually added, so null entries are skipped without
                    // shifting the spacing; with entries [null, A, B], A gets no margin and B gets
                    // the top margin.
                    if (i == 0){
                        mContainerLL.addView(childOrderView);
                    }else{
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so the 80 gap is not scaled for screen density.
                        layoutParams.setMargins(0, 80, 0, 0);
                        mContainerLL.addView(childOrderView, layoutParams);
                    }
                    i++;
                }
            }
        }
    }

    private void copyId() {
        // Copies whatever the id view currently displays; an empty view copies nothing, and the
        // toast appears only when the clipboard service was obtained.
        if (!TextUtils.isEmpty(mIdTV.getText())) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("orderId", mIdTV.getText());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                ToastUtils.showToast(getString(R.string.action_copy_to_clipboard));
            }
        }
    }
}
