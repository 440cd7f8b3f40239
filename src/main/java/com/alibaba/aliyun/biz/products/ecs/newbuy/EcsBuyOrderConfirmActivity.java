/*
 * Shows the ECS purchase confirmation screen: it reads the order preview, price and data-disk list
 * held by the shared EcsBuyDataProcesser instance, lists them, and lets the user submit the order.
 * onCreate registers mOrderListener on the processor, runs initView and then initData, and starts
 * an enquiry. The processor reports enquiry and order results through that listener, which
 * refreshes the price views through updatePriceUI or opens payment with the returned order id. A
 * promotion-code switch and a text watcher push a code into the processor and re-run the enquiry.
 * onDestroy unregisters the listener and dismisses the dialogs.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.buy.EcsBuyOrderDetailAdapter;
import com.alibaba.aliyun.biz.products.ecs.buy.EcsBuyOrderDetailAdapter.OrderDetailItem;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsCreateOrderParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity.BandwidthPrice;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity.OrderPrice;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsOrderShowPreview;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.ListviewForScrollview;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.utils.MoneyUtils;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.widget.OrderConfirmItemView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registered with ARouter under the same path that launch builds, so launch and other router calls
 * to that path open this screen.
 */
@Route(path = "/ecs/order/confirm", extras = -2147483647)
public class EcsBuyOrderConfirmActivity extends AliyunBaseActivity {
    ConfirmOrderBottomView bottomView;
    OrderConfirmItemView confirmItemView;
    ListviewForScrollview listView;
    TextView discountTag;
    CheckBox useCodeSwitchBtn;
    LinearLayout inputArea;
    EditText editText;
    TextView tips;
    AliyunHeader header;


    private EcsBuyOrderDetailAdapter mEcsBuyOrderDetailAdapter;
    /**
     * Obtained from EcsBuyDataProcesser.getInstance() rather than created here; all order state is
     * read from it and pushed back into it.
     */
    private EcsBuyDataProcesser mProcesser;
    /**
     * Taken from the processor in initData; updatePriceUI writes tradePrice and discountPrice into
     * it, so later renders show the last prices received.
     */
    private EcsOrderShowPreview mOrderPreview;
    /**
     * Rebuilt from scratch on every updateOrderPreview call and handed to the adapter.
     */
    private List<OrderDetailItem> mList;

    /**
     * 购买个数是否超出当前安全组还能存在的实例个数
     */
    private boolean isOutOfSecurityMaxAmount = false;

    /**
     * requestCdoe is passed to ARouter's navigation as the request code, so the caller can match
     * the result in its onActivityResult.
     */
    public static void launch(Activity activity, int requestCdoe) {
        Postcard card = ARouter.getInstance().build("/ecs/order/confirm", "ecs");
        card.navigation(activity, requestCdoe);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_buy_order_confirm);

        // view
        header = (AliyunHeader) findViewById(R.id.common_header);
        bottomView = (ConfirmOrderBottomView) findViewById(R.id.bottomArea);
        confirmItemView = (OrderConfirmItemView) findViewById(R.id.orderConfirmItemView);
        listView = (ListviewForScrollview) findViewById(R.id.listView);
        discountTag = (TextView) findViewById(R.id.discountTag);
        useCodeSwitchBtn = (CheckBox) findViewById(R.id.switchBtn);
        inputArea = (LinearLayout) findViewById(R.id.inputArea);
        editText = (EditText) findViewById(R.id.editText);
        tips = (TextView) findViewById(R.id.tips);

        // listen enquiry
        mProcesser = EcsBuyDataProcesser.getInstance();

        // Registered before doEnquiry below so that the callbacks from that first enquiry reach
        // this screen.
        mProcesser.addOrderListener(mOrderListener);


        // initView must run before initData, because initData's updatePriceUI reads
        // useCodeSwitchBtn and editText and writes to confirmItemView and bottomView.
        initView();
        initData();
        // Asks for a fresh price even though initData already rendered the stored one; the result
        // arrives through mOrderListener.
        mProcesser.doEnquiry();
    }


    private void initView() {
        mEcsBuyOrderDetailAdapter = new EcsBuyOrderDetailAdapter(EcsBuyOrderConfirmActivity.this);

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcsBuyOrderConfirmActivity.this.finish();
            }
        });
        header.setTitle(getResources().getString(R.string.confirm_order));

        bottomView.setProtocol("云服务器ECS服务条款");
        bottomView.setListener(new ConfirmOrderBottomView.ConfirmListener() {
            @Override
            public void onProtocolClicked() {

                WindvaneActivity.launch(EcsBuyOrderConfirmActivity.this, "https://hd.m.aliyun.com/act/service/agreement.html", "云服务器ECS服务条款");
            }

            @Override
            public void onCommitOrder() {
                // The flag is set only in initData, from the preselected quantity; while it is
                // true, submission stops at a toast and no order request is sent.
                if (isOutOfSecurityMaxAmount) {
                    AliyunUI.showNewToast("创建订单失败,购买个数超出当前安全组最大存在个数，请重新选择", 2);
                } else {
                    createOrderWithRealNameCertify();
                    TrackUtils.count("ECS_Buy", "ConfirmOrder");
                }
            }
        });
        // Set before the listener is attached, so this call does not run onCheckedChanged, and the
        // input area keeps the visibility given by the layout.
        useCodeSwitchBtn.setChecked(false);
        useCodeSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                if (checked) {
                    editText.requestFocus();
                    tips.setText("");
                    tips.setVisibility(View.GONE);
                    // The watcher is attached only while the switch is on and is removed in the
                    // else branch, so each check and uncheck adds one watcher and then removes it.
                    editText.addTextChangedListener(mWatcher);
                } else {
                    // The watcher is removed before setText("") so that clearing the field does
                    // not start another enquiry through onTextChanged. hadCode is read before the
                    // clear, so the price is fetched again only when a code was actually removed.
                    editText.removeTextChangedListener(mWatcher);
                    boolean hadCode = editText.getText().length() > 0;
                    editText.setText("");
                    editText.clearFocus();

                    mProcesser.setPromotionCode(null);
                    if (hadCode)
                        getPrice();
                }

                mProcesser.setPromotionCode(null);

                inputArea.setVisibility(checked ? View.VISIBLE : View.GONE);

            }
        });


        // Built once here and dismissed in onDestroy. Its right button closes it and opens the
        // certification center route, passing mCertificationEntity as a parcelable.
        realNameCertifyPromptDialog = CommonDialog.create(this, null, null, "亲，需要先完成实名认证哦~", "取消",
                null, "实名认证", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        realNameCertifyPromptDialog.dismiss();

                        Postcard card = ARouter.getInstance().build("/certification/center", "certification");
                        card.withParcelable("certification_", mCertificationEntity);
                        card.navigation();
                    }
                });


        listView.setAdapter(mEcsBuyOrderDetailAdapter);

        confirmItemView.setNameText(getString(R.string.ecs_name));
    }

    private void initData() {

        if (mProcesser.getOrderPrice() == null) {
            finish();
        }

        EcsCreateOrderParam preview = mProcesser.getOrderPreview();
        if(preview != null) {

            mOrderPreview = mProcesser.getOrderShowPreview();
            // Example: with 3 instances still allowed in the security group and a quantity of "5",
            // 3 < 5 sets the flag, while a quantity of "3" leaves it false. A non-numeric quantity
            // is caught and leaves the flag false.
            int securityAvailableAmount = mProcesser.getSecurityAvailableInstanceAmount();
            if (mOrderPreview!=null && !TextUtils.isEmpty(mOrderPreview.quantity)){
                try {
                    int prensentBuyNumber = Integer.parseInt(mOrderPreview.quantity);
                    //当预选购买数大于安全组还能存在的数时，标记为超出
                    if (securityAvailableAmount < prensentBuyNumber){
                        isOutOfSecurityMaxAmount = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            updateOrderPreview();
            updatePriceUI(mProcesser.getOrderPrice(), mProcesser.getBandwidthPrice());
        }
    }


    /**
     * Dereferences mOrderPreview without a check, so it must already be set; updatePriceUI checks
     * for null before calling this.
     */
    private void updateOrderPreview() {
        mList = new ArrayList<OrderDetailItem>();
        mList.add(new OrderDetailItem("地域", mOrderPreview.region, false));
        mList.add(new OrderDetailItem("可用区域", mOrderPreview.zone, false));
        // A null security group is shown as 默认.
        mList.add(new OrderDetailItem("安全组", mOrderPreview.securityGroup == null ? "默认" : mOrderPreview.securityGroup, false));
        mList.add(new OrderDetailItem("I/O优化实例", mOrderPreview.isIOOptimise, false));
        mList.add(new OrderDetailItem("实例规格", mOrderPreview.instanceType, false));
        mList.add(new OrderDetailItem("网络类型", mOrderPreview.networkType, false));
        mList.add(new OrderDetailItem("带宽", mOrderPreview.bandwidth, false));
        // 镜像
        if (mProcesser.getImageType()!=null){
            mList.add(new OrderDetailItem(mProcesser.getImageType().getName(), mOrderPreview.systemImageOS, false));
        }
        mList.add(new OrderDetailItem("系统盘", mOrderPreview.systemDiskCategory, false));

        List<DataDiskEntity> listDisk = mProcesser.getDataDiskList();

        if (CollectionUtils.isNotEmpty(listDisk)) {
            // Disks are numbered from 1 in list order. For example, a 40 GB first disk whose
            // category name is SSD appears as 数据盘1 with the value 40G(SSD).
            int index = 1;
            for (DataDiskEntity disk : listDisk) {
                String category = disk.getCategoryName();
                mList.add(new OrderDetailItem("数据盘" + index, Integer.toString(disk.getSize()) + "G(" + category + ")", false));
                index++;
            }
        }
        mList.add(new OrderDetailItem("密码", "创建后设置", false));
        //flow price
        if (!TextUtils.isEmpty(mOrderPreview.bandwidthPrice)) {
            confirmItemView.setDescVisibility(View.VISIBLE);
            String part = "公网流量费用: ";
            String priceText = part + mOrderPreview.bandwidthPrice;
            // 8 equals part.length(): six characters, then the colon and the space. With
            // priceText.length() as the other bound, this selects just the appended price for the
            // R.color.V5 colour.
            SpannableString spannableString = MoneyUtils.getColorSpannableString(EcsBuyOrderConfirmActivity.this, 8, priceText.length(), priceText, R.color.V5);
            confirmItemView.setDescText(spannableString);
        }

        mEcsBuyOrderDetailAdapter.setList(mList);

        // Quantity and duration are inserted as strings into the format resources ecs_number and
        // ecs_duration.
        confirmItemView.setProductNumberText(String.format(getString(R.string.ecs_number), mOrderPreview.quantity));
        confirmItemView.setProductDurationText(String.format(getString(R.string.ecs_duration), mOrderPreview.duration));

    }

    /**
     * get order price from server
     */
    private void getPrice() {
        // The new price comes back through mOrderListener.enquiryCompleted, not as a return value.
        mProcesser.doEnquiry();
    }


    private void createOrderWithRealNameCertify() {
        // The dialog stays up until orderCompleted or orderFailed hides it.
        showProgressDialog("正在创建订单", "");

        mProcesser.submitOrder();
        TrackUtils.count("Buy", "ConfirmOrder");
    }


    private void updatePriceUI(OrderPrice price, BandwidthPrice bandWidthPrice) {

        // The only check on the code here is its length. Exactly 6 characters shows 推荐码有效 in CT_4,
        // and any other non-empty length, such as 4, shows 推荐码无效 in CT_5. An empty field or an
        // unchecked switch leaves tips unchanged.
        if (useCodeSwitchBtn.isChecked() && editText.getText().length() == 6) {
            tips.setText("推荐码有效");
            tips.setVisibility(View.VISIBLE);
            tips.setTextColor(ContextCompat.getColor(EcsBuyOrderConfirmActivity.this, R.color.CT_4));
            editText.setTextColor(ContextCompat.getColor(EcsBuyOrderConfirmActivity.this, R.color.CT_4));
        } else if (useCodeSwitchBtn.isChecked() && editText.getText().length() > 0) {
            tips.setText("推荐码无效");
            tips.setVisibility(View.VISIBLE);
            tips.setTextColor(ContextCompat.getColor(EcsBuyOrderConfirmActivity.this, R.color.CT_5));
            editText.setTextColor(ContextCompat.getColor(EcsBuyOrderConfirmActivity.this, R.color.CT_5));
        }

        if (price != null && mOrderPreview != null) {
            // The trade price is stored into the preview as well as shown, so later renders reuse
            // it.
            if (!TextUtils.isEmpty(price.getTradePriceString())) {
                String fullPrice = price.getTradePriceString();
                
                bottomView.setMoney(fullPrice);
                confirmItemView.setPriceText(price.getTradePrice());
                mOrderPreview.tradePrice = price.getTradePriceString();
            }

            if (!TextUtils.isEmpty(price.getDiscountPriceString())) {

                mOrderPreview.discountPrice = price.getDiscountPriceString();
            }

            // For example, "12.50" gives 12.5; an empty or non-numeric string is caught and leaves
            // offerMoney at 0.
            double offerMoney = 0d;
            try {
                offerMoney = Double.parseDouble(mOrderPreview.discountPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            confirmItemView.setOfferPriceTV(offerMoney);
            // This shows the discount from this response, stored above, or the previous one if
            // the response carries none.
            bottomView.setDesc(null,null ,mOrderPreview.discountPrice);

        }
        // Rows are rebuilt after every price update, including when price is null.
        if (mOrderPreview != null)
            updateOrderPreview();
    }

    public void startEcsPayProcess(String orderId) {
        // Hands the order id to the shared pay flow, typed as ECS.
        PayUtils.gotoYunProductPay(this, orderId, PayUtils.NativePayType.ECS);
    }

    private void enableOrderConfirm(boolean enable) {
        bottomView.enableCommitOrder(enable);
    }


    /**
     * Every callback except enquiryStart hides the progress dialog opened by enquiryStart or
     * createOrderWithRealNameCertify.
     */
    private EcsBuyOrderListener mOrderListener = new EcsBuyOrderListener() {
        @Override
        public void enquiryStart() {
            EcsBuyOrderConfirmActivity.this.showProgressDialog("正在询价", "");
        }

        @Override
        public void enquiryCompleted(OrderPrice orderPrice, BandwidthPrice bandwidthPrice) {
            EcsBuyOrderConfirmActivity.this.hideProgressDialog();

            updatePriceUI(orderPrice, bandwidthPrice);
            TrackUtils.count("ECS", "ImportantAddr", "StrategyGetSucc", TrackUtils.Channal.AppMonitor);
        }

        @Override
        public void enquiryFailed() {
            EcsBuyOrderConfirmActivity.this.hideProgressDialog();
            TrackUtils.count("ECS", "ImportantAddr", "StrategyGetFail", TrackUtils.Channal.AppMonitor);
        }

        @Override
        public void orderCompleted(String orderId) {
            EcsBuyOrderConfirmActivity.this.hideProgressDialog();
            TrackUtils.count("ECS", "ImportantAddr", "OrderCreateSucc", TrackUtils.Channal.AppMonitor);
            // An empty order id is treated as a failure even though orderCompleted fired. In that
            // case OrderCreateFail is counted after OrderCreateSucc was already counted.
            if (!TextUtils.isEmpty(orderId)) {

                startEcsPayProcess(orderId);

            } else {

                AliyunUI.showNewToast("创建订单失败", 2);
                TrackUtils.count("ECS", "ImportantAddr", "OrderCreateFail", TrackUtils.Channal.AppMonitor);
            }


        }

        @Override
        public void orderFailed(boolean isNoNetwork) {

            EcsBuyOrderConfirmActivity.this.hideProgressDialog();

            // The toast text depends on whether the processor reported the failure as a network
            // problem.
            if (isNoNetwork){
                AliyunUI.showNewToast("无网络或网络异常，创建订单失败。", 2);
            } else {
                AliyunUI.showNewToast("创建订单失败", 2);
            }

            TrackUtils.count("ECS", "ImportantAddr", "OrderCreateFail", TrackUtils.Channal.AppMonitor);

        }
    };

    /**
     * Holds only the most recently shown dialog, which is the one hideProgressDialog dismisses.
     */
    private ProgressDialog mProgressDialog;

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // reset the tips
            tips.setText("");
            tips.setVisibility(View.GONE);

            String input = editText.getText().toString();

            // The text colour is reset to CT_1 on every edit; updatePriceUI sets the valid or
            // invalid colour again after the enquiry.
            editText.setTextColor(ContextCompat.getColor(EcsBuyOrderConfirmActivity.this, R.color.CT_1));

            // A 6-character code hides the keyboard, is stored on the processor and starts an
            // enquiry. Any other length clears the stored code, and only fully empty input asks
            // again. So typing "AB" sends no request, while deleting the last character does.
            if (!TextUtils.isEmpty(input) && input.length() == 6) {
                //Close the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                mProcesser.setPromotionCode(input);
                getPrice();
            } else {
                mProcesser.setPromotionCode(null);
                if (TextUtils.isEmpty(input))
                    getPrice();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The processor comes from getInstance rather than being created here, so the listener
     * registered in onCreate is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        if (realNameCertifyPromptDialog != null) {
            realNameCertifyPromptDialog.dismiss();
            realNameCertifyPromptDialog = null;
        }
        if (mProcesser != null) {
            mProcesser.removeOrderListener(mOrderListener);
        }
    }

    /**
     * The dialog is shown as cancelable and then set non-cancelable, so the back key reaches only
     * the key listener below. Any Throwable raised while showing it is swallowed, so the caller
     * continues without a dialog.
     */
    private void showProgressDialog(String title, String message) {
        try {
            mProgressDialog = ProgressDialog.show(EcsBuyOrderConfirmActivity.this, title, message, true,
                    true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mProgressDialog.dismiss();
                        }
                    });
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 返回键关闭对话框并退出页面
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        hideProgressDialog();
                        onBackPressed();
                        // Returning true consumes the back key, so the dialog does not handle it
                        // again.
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing when no dialog has been shown, and swallows any Throwable from dismiss.
     */
    private void hideProgressDialog() {

        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {

        }
    }

    private CommonDialog realNameCertifyPromptDialog;
    private CertificationInfoEntity mCertificationEntity;

}
