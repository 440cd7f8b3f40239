/*
 * Shows the order-confirmation screen for an ECS purchase, built from the state held by the shared
 * EcsBuySyncManagerNew instance. onCreate registers mOrderListener with the manager, builds the
 * views, reads the order preview and current price, then starts an enquiry. The manager reports
 * back through mOrderListener: enquiryCompleted refreshes the price and detail rows, and
 * orderCompleted passes the order id to the payment flow. A six-character promotion code typed
 * into the optional input is pushed to the manager and triggers a new enquiry. A progress dialog
 * covers each enquiry and order submission, and the listener is removed in onDestroy.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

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
import com.alibaba.aliyun.biz.products.ecs.buy.EcsBuyOrderDetailAdapter.OrderDetailItem;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsOrderShowPreview;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listview.ListviewForScrollview;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.utils.ColorSpannableUtils;
import com.alibaba.aliyun.utils.PayUtils;
import com.alibaba.aliyun.widget.ConfirmOrderBottomView;
import com.alibaba.aliyun.widget.OrderConfirmItemView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/ecs/order/confirm", extras = -2147483647)
public class EcsBuyOrderConfirmActivity extends AliyunBaseActivity {

    /**
     * Navigates through ARouter to this activity's route with requestCode, so the calling activity
     * receives the result in its onActivityResult.
     */
    public static void launch(Activity activity, int requestCode) {
        ARouter.getInstance().build("/ecs/order/confirm", "ecs").navigation(activity, requestCode);
    }

    AliyunHeader header;

    ConfirmOrderBottomView bottomView;
    OrderConfirmItemView confirmItemView;
    ListviewForScrollview listView;

    //兑换码
    TextView discountTag;//查看优惠
    CheckBox useCodeSwitchBtn;//use discount code
    LinearLayout inputArea;
    EditText editText;
    TextView tips;//更正提示信息

    private ProgressDialog mProgressDialog;
    private CommonDialog realNameCertifyPromptDialog;
    private CertificationInfoEntity mCertificationEntity;
    private EcsBuySyncManagerNew mSettingsManager;

    private EcsOrderShowPreview mOrderPreview;
    private EcsBuyOrderDetailAdapter mEcsBuyOrderDetailAdapter;
    private List<OrderDetailItem> mList;

    /**
     * Set only in initData, when the preview quantity exceeds the security group's instance limit,
     * and never reset afterwards; while it is true, onCommitOrder shows a toast and does not
     * submit.
     */
    private boolean isOutOfSecurityMaxAmount = false;//购买个数是否超出安全组可存在的最大实例个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_buy_order_confirm);

        header = findViewById(R.id.common_header);
        bottomView = findViewById(R.id.bottomArea);
        confirmItemView = findViewById(R.id.orderConfirmItemView);
        listView = findViewById(R.id.listView);
        discountTag = findViewById(R.id.discountTag);
        useCodeSwitchBtn = findViewById(R.id.switchBtn);
        inputArea = findViewById(R.id.inputArea);
        editText = findViewById(R.id.editText);
        tips = findViewById(R.id.tips);

        // The manager is a shared singleton, so the listener is registered before initData and the
        // first enquiry, and removed again in onDestroy so the singleton does not keep calling a
        // destroyed activity.
        mSettingsManager = EcsBuySyncManagerNew.getInstance();
        mSettingsManager.addOrderListener(mOrderListener);

        initView();
        initData();

        // initData leaves mOrderPreview null when the manager has no price or no preview; the
        // activity then closes without starting an enquiry.
        if (mOrderPreview == null) {
            finish();
            return;
        }
        // The result arrives asynchronously in mOrderListener.enquiryCompleted, which updates the
        // price area and rebuilds the detail rows.
        mSettingsManager.doEnquiry();

    }

    private void initView() {

        mEcsBuyOrderDetailAdapter = new EcsBuyOrderDetailAdapter(this);

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle(getResources().getString(R.string.confirm_order));

        bottomView.setProtocol("云服务器ECS服务条款");
        bottomView.setListener(new ConfirmOrderBottomView.ConfirmListener() {
            @Override
            public void onProtocolClicked() {
                WindvaneActivity.launch(EcsBuyOrderConfirmActivity.this,
                        "https://service.example/act/service/agreement.html", "云服务器ECS服务条款");
            }

            @Override
            public void onCommitOrder() {
                // The quantity limit is checked before anything is sent, so no progress dialog or
                // submit call happens in that case.
                if (isOutOfSecurityMaxAmount) {
                    ToastUtils.showNewToast("创建订单失败,购买个数超出当前安全组最大存在个数，请重新选择",
                            2);
                    return;
                }

                // Shows the progress dialog and submits; success or failure comes back through
                // orderCompleted or orderFailed.
                createOrderWithRealNameCertify();

                //trace
                TrackUtils.count("ECS_Buy", "ConfirmOrder");
            }
        });

        //点击查看优惠
        useCodeSwitchBtn.setChecked(false);
        // Checking the switch attaches mWatcher so that typed codes are evaluated. Unchecking
        // detaches the watcher before clearing the text, so setText("") does not reach the
        // watcher, and re-prices only if a code had been typed. In both branches the manager's
        // code is then cleared, so a code is only applied after the watcher sees six characters
        // again.
        useCodeSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editText.requestFocus();
                    tips.setText("");
                    tips.setVisibility(View.GONE);
                    editText.addTextChangedListener(mWatcher);
                } else {
                    // Read before the text is cleared, because afterwards the length is always
                    // zero.
                    boolean hadCode = editText.getText().length() > 0;
                    editText.removeTextChangedListener(mWatcher);
                    editText.setText("");
                    editText.clearFocus();
                    if (hadCode) {
                        mSettingsManager.setPromotionCode(null);
                        getPrice();
                    }
                }
                mSettingsManager.setPromotionCode(null);
                inputArea.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Built once with a cancel button and a certification button; the right button dismisses
        // the dialog and opens the certification center with mCertificationEntity as a parcelable
        // extra.
        realNameCertifyPromptDialog = CommonDialog.create(this, null, null, "亲，需要先完成实名认证哦~",
                "取消", null, "实名认证", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        realNameCertifyPromptDialog.dismiss();
                        ARouter.getInstance().build("/certification/center", "certification").withParcelable("certification_",
                                mCertificationEntity).navigation();
                    }
                });

        listView.setAdapter(mEcsBuyOrderDetailAdapter);

        confirmItemView.setNameText(getString(R.string.ecs_name));
    }

    private void initData() {
        // Without a price from the manager there is nothing to confirm, so the screen closes and
        // onCreate's null check on mOrderPreview stops further setup.
        if (mSettingsManager.getOrderPrice() == null) {
            finish();
            return;
        }

        if (mSettingsManager.getOrderPreview() != null) {
            mOrderPreview = mSettingsManager.getOrderShowPreview();
            // Example: a limit of 3 and a quantity of "5" set isOutOfSecurityMaxAmount; a quantity
            // that is not an integer is caught and leaves the flag false.
            int maxAmount = mSettingsManager.getSecurityAvailableInstanceAmount();//安全组存在的最大实例个数
            if (mOrderPreview != null && !TextUtils.isEmpty(mOrderPreview.quantity)) {
                try {
                    int quantity = Integer.parseInt(mOrderPreview.quantity);
                    if (maxAmount < quantity) {//选择的实例个数超出了安全组的最大存在个数
                        isOutOfSecurityMaxAmount = true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            // Rows are built first; updatePriceUI then fills in the price fields and rebuilds the
            // rows once more.
            updateOrderPreview();
            updatePriceUI(mSettingsManager.getOrderPrice(), mSettingsManager.getBandwidthPrice());
        }
    }

    /**
     * Rebuilds the whole row list on every call from the preview plus the manager's image type and
     * data disks, then hands it to the adapter. It runs from initData and after each price update.
     * None of the rows are flagged as colored.
     */
    private void updateOrderPreview() {

        mList = new ArrayList<OrderDetailItem>();

        mList.add(new OrderDetailItem("地域", mOrderPreview.region, false));
        mList.add(new OrderDetailItem("可用区域", mOrderPreview.zone, false));
        // A null security group is shown as the default group.
        mList.add(new OrderDetailItem("安全组", mOrderPreview.securityGroup == null ? "默认" : mOrderPreview.securityGroup,
                false));
        mList.add(new OrderDetailItem("I/O优化实例", mOrderPreview.isIOOptimise, false));
        mList.add(new OrderDetailItem("实例规格", mOrderPreview.instanceType, false));
        mList.add(new OrderDetailItem("网络类型", mOrderPreview.networkType, false));
        mList.add(new OrderDetailItem("带宽", mOrderPreview.bandwidth, false));
        // The image row appears only when the manager has an image type, and that type's name is
        // used as the row label.
        if (mSettingsManager.getImageType() != null) {
            mList.add(new OrderDetailItem(mSettingsManager.getImageType().getName(), mOrderPreview.systemImageOS, false));
        }
        mList.add(new OrderDetailItem("系统盘", mOrderPreview.systemDiskCategory, false));

        List<DataDiskEntity> list = mSettingsManager.getDataDiskList();
        if (CollectionUtils.isNotEmpty(list)) {
            // Data disks are numbered from 1; for example, a 40 GB disk first in the list becomes
            // row "数据盘1" with value "40G(" + category + ")".
            int i = 1;
            for (DataDiskEntity entity : list) {
                String category = entity.getCategoryName();
                mList.add(new OrderDetailItem("数据盘" + i, Integer.toString(entity.getSize()) + "G(" + category + ")",
                        false));
                ++i;
            }
        }

        mList.add(new OrderDetailItem("密码", "创建后设置", false));

        // The color span starts at the length of the label prefix and ends at the full length, so
        // only the traffic price after the label gets color V5.
        if (!TextUtils.isEmpty(mOrderPreview.bandwidthPrice)) {
            confirmItemView.setDescVisibility(View.VISIBLE);
            String detail = "公网流量费用: " + mOrderPreview.bandwidthPrice;
            SpannableString ss = ColorSpannableUtils.getColorSpannableString(this, "公网流量费用: ".length(), detail.length(),
                    detail, R.color.V5);
            confirmItemView.setDescText(ss);
        }

        mEcsBuyOrderDetailAdapter.setList(mList);

        // The quantity and duration strings are inserted into the format resources unchanged.
        confirmItemView.setProductNumberText(String.format(getString(R.string.ecs_number), mOrderPreview.quantity));
        confirmItemView.setProductDurationText(String.format(getString(R.string.ecs_duration), mOrderPreview.duration));
    }

    /**
     * Only starts an enquiry; the UI changes when the manager calls enquiryCompleted.
     */
    private void getPrice() {
        mSettingsManager.doEnquiry();
    }

    private void createOrderWithRealNameCertify() {
        showProgressDialog("正在创建订单", "");
        mSettingsManager.submitOrder();

        //trace
        TrackUtils.count("Buy", "ConfirmOrder");
    }

    /**
     * Code validity is judged here by length alone: with the switch on, exactly 6 characters show
     * the valid tip in CT_4, and 1 to 5 or more than 6 show the invalid tip in CT_5. An empty
     * field or an unchecked switch leaves the tip unchanged.
     */
    private void updatePriceUI(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice localBandwidthPrice) {

        if (useCodeSwitchBtn.isChecked() && editText.getText().length() == 6) {
            tips.setText("推荐码有效");
            tips.setVisibility(View.VISIBLE);
            tips.setTextColor(ContextCompat.getColor(this, R.color.CT_4));
            editText.setTextColor(ContextCompat.getColor(this, R.color.CT_4));
        } else if (useCodeSwitchBtn.isChecked() && editText.getText().length() > 0) {
            tips.setText("推荐码无效");
            tips.setVisibility(View.VISIBLE);
            tips.setTextColor(ContextCompat.getColor(this, R.color.CT_5));
            editText.setTextColor(ContextCompat.getColor(this, R.color.CT_5));
        }

        if (orderPrice != null) {
            if (!TextUtils.isEmpty(orderPrice.getTradePriceString())) {
                String price = orderPrice.getTradePriceString();
                bottomView.setMoney(price);
                confirmItemView.setPriceText(orderPrice.getTradePrice());
                // The trade price is copied into the preview so that later renders of the preview
                // show the latest enquiry.
                mOrderPreview.tradePrice = orderPrice.getTradePriceString();
            }

            // This is stored before the offer display below, so that display uses the value from
            // this enquiry.
            if (!TextUtils.isEmpty(orderPrice.getDiscountPriceString())) {
                mOrderPreview.discountPrice = orderPrice.getDiscountPriceString();
            }

            // Text that is not a number falls back to 0.0 for the offer display, while the bottom
            // view still receives the raw string.
            double discountPriceD = 0.0;
            try {
                discountPriceD = Double.parseDouble(mOrderPreview.discountPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            confirmItemView.setOfferPriceTV(discountPriceD);

            bottomView.setDesc(null, null, mOrderPreview.discountPrice);
        }
        // Rows are rebuilt after every price update, even when orderPrice is null.
        updateOrderPreview();
    }

    /**
     * 去支付
     *
     * @param orderId 订单号
     */
    public void startEcsPayProcess(String orderId) {
        // Passes the order id to the shared payment helper with the ECS pay type.
        PayUtils.gotoYunProductPay(this, orderId, PayUtils.NativePayType.ECS);
    }

    private void enableOrderConfirm(boolean enabled) {
        bottomView.enableCommitOrder(enabled);
    }

    /**
     * Each change clears the tip and resets the text color to CT_1. Any length other than 6 clears
     * the manager's code, but only an empty field re-prices, which removes a discount applied
     * earlier. Example: typing the sixth character hides the keyboard, sets the code and enquires;
     * deleting one character then clears the code without enquiring until the field is empty.
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tips.setText("");
            tips.setVisibility(View.GONE);
            //check
            Editable editable = editText.getText();
            String tempL = editable.toString();
            editText.setTextColor(ContextCompat.getColor(EcsBuyOrderConfirmActivity.this, R.color.CT_1));
            if (TextUtils.isEmpty(tempL) || tempL.length() != 6) {
                mSettingsManager.setPromotionCode(null);
                if (TextUtils.isEmpty(tempL)) {
                    getPrice();
                }
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the window token of the currently focused view,
                // which is the code field while the user is typing.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                mSettingsManager.setPromotionCode(tempL);
                getPrice();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each callback hides the progress dialog that enquiryStart or submission opened, and records
     * an AppMonitor count for success or failure.
     */
    private EcsBuySyncManagerNew.EcsBuyOrderListener mOrderListener = new EcsBuySyncManagerNew.EcsBuyOrderListener() {
        @Override
        public void enquiryStart() {
            showProgressDialog("正在询价", "");
        }

        @Override
        public void enquiryCompleted(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice localBandwidthPrice) {
            hideProgressDialog();
            updatePriceUI(orderPrice, localBandwidthPrice);
            TrackUtils.count("ECS", "ImportantAddr", "StrategyGetSucc", TrackUtils.Channal.AppMonitor);
        }

        @Override
        public void enquiryFailed() {
            hideProgressDialog();
            TrackUtils.count("ECS", "ImportantAddr", "StrategyGetFail", TrackUtils.Channal.AppMonitor);
        }

        @Override
        public void orderCompleted(String orderId) {
            hideProgressDialog();
            TrackUtils.count("ECS", "ImportantAddr", "OrderCreateSucc", TrackUtils.Channal.AppMonitor);
            // An empty order id is treated as a failed order: a toast is shown and a failure count
            // is recorded after the success count.
            if (!TextUtils.isEmpty(orderId)) {
                startEcsPayProcess(orderId);
            } else {
                ToastUtils.showNewToast("创建订单失败", 2);
                TrackUtils.count("ECS", "ImportantAddr", "OrderCreateFail", TrackUtils.Channal.AppMonitor);
            }
        }

        @Override
        public void orderFailed(boolean isNetworkError) {
            hideProgressDialog();
            if (isNetworkError) {
                ToastUtils.showNewToast("无网络或网络异常，创建订单失败。", 2);
            } else {
                ToastUtils.showNewToast("创建订单失败", 2);
            }
            TrackUtils.count("ECS", "ImportantAddr", "OrderCreateFail", TrackUtils.Channal.AppMonitor);
        }
    };

    /**
     * Dismisses the certification dialog so its window does not outlive the activity, and
     * unregisters the listener from the singleton.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (realNameCertifyPromptDialog != null) {
            realNameCertifyPromptDialog.dismiss();
            realNameCertifyPromptDialog = null;
        }
        if (mSettingsManager != null) {
            mSettingsManager.removeOrderListener(mOrderListener);
        }
    }

    /**
     * The dialog is created as cancelable and then made non-cancelable, so touching outside or the
     * default back handling cannot close it. Instead the key listener treats a back key-down as
     * hiding the dialog and leaving the screen through onBackPressed. Any Throwable raised while
     * showing or configuring the dialog is ignored.
     */
    private void showProgressDialog(String title, String tips) {
        try {
            mProgressDialog = ProgressDialog.show(this, title, tips, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressDialog.dismiss();
                }
            });
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        hideProgressDialog();
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Only the most recently shown dialog is tracked, because each showProgressDialog call
     * replaces mProgressDialog; exceptions from dismissing are ignored.
     */
    private void hideProgressDialog() {
        try {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

}
