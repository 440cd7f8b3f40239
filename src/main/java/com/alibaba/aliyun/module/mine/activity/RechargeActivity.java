/*
 * Lets the user enter an amount and top up the account through Alipay. Each edit is checked as it
 * happens to enable the recharge button and show the over-limit tip, while an input filter caps
 * decimals at two. Pressing the button asks the server, via UserRechargeRequest, for an order
 * string, which pay hands to the Alipay SDK on a background task; the result comes back through
 * MyHandler. In parallel, fetchResultPageData loads an optional result-page URL into mAds, which
 * MyHandler opens with the amount appended after a successful payment.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.biz.products.common.PayResult;
import com.alibaba.aliyun.module.mine.datasource.request.RechargeDataRequest;
import com.alibaba.aliyun.module.mine.datasource.request.UserRechargeRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import android.widget.EditText;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alipay.sdk.app.PayTask;

@Route(path = "/mine/recharge", name = "充值页面", extras = -2147483647)
public class RechargeActivity extends AliyunBaseActivity{
    /**
     * Message code that MyHandler uses to recognise the Alipay result posted by pay.
     */
    private static final int SDK_PAY_FLAG = 1;

    /** 单次最大充值金额 */
    private static final int MAX_LIMIT_MONEY = 100000;

    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
     * and can update views and show toasts.
     */
    private final MyHandler mHandler = new MyHandler();

    private EditText mRechargeMoney;
    private TextView mErrorTip;
    private TextView mRecharge;

    private KAliyunHeader2 mHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge);
        initView();
        renderHeader();
        // Starts loading the result-page URL right away, so it is usually ready before a payment
        // finishes; until it arrives mAds stays null.
        fetchResultPageData();
    }

    private void initView() {
        mRechargeMoney = (EditText) findViewById(R.id.recharge_money_input);
        mErrorTip = (TextView) findViewById(R.id.error_tips);
        mRecharge = (TextView) findViewById(R.id.recharge);
        // Stays disabled until afterTextChanged sees a valid positive amount.
        mRecharge.setEnabled(false);

        mRechargeMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    String money = mRechargeMoney.getText().toString().trim();
                    double dMoney;
                    try {
                        dMoney = Double.valueOf(money);
                    } catch (NumberFormatException e) {
                        mRecharge.setEnabled(false);
                        return;
                    }
                    // Out of range: above 100000 shows the tip (for example 100000.5), while a
                    // negative value hides it; both turn the underline red and disable the button.
                    if (!(dMoney >= 0 && dMoney <= MAX_LIMIT_MONEY)) {
                        if (dMoney > MAX_LIMIT_MONEY) {
                            mErrorTip.setVisibility(View.VISIBLE);
                        } else {
                            mErrorTip.setVisibility(View.GONE);
                        }
                        mRechargeMoney.setBackgroundResource(R.drawable.shape_line_red);
                        mRecharge.setEnabled(false);
                    } else {
                        mRechargeMoney.setBackgroundResource(R.drawable.shape_line_blue);
                        // Zero passes the range check but neither enables the button nor hides the
                        // tip, so both keep their earlier state; the click handler separately
                        // rejects amounts that are not positive.
                        if(dMoney > 0) {
                            mRecharge.setEnabled(true);
                            mErrorTip.setVisibility(View.GONE);
                        }
                    }
                } else {
                    mRechargeMoney.setBackgroundResource(R.drawable.shape_line_blue);
                    mRecharge.setEnabled(false);
                    mErrorTip.setVisibility(View.GONE);
                }
            }
        });

        mRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the trimmed amount again rather than relying on the button state: an empty
                // field shows the input prompt toast, and a non-positive amount shows a fixed
                // error toast.
                String money = null;
                if (mRechargeMoney != null && mRechargeMoney.getText() != null
                    && !TextUtils.isEmpty(mRechargeMoney.getText().toString())) {
                    money = mRechargeMoney.getText().toString().trim();
                }

                if (!TextUtils.isEmpty(money)) {
                    double dMoney = Double.valueOf(money);
                    if (dMoney > 0) {
                        recharge(dMoney);
                    } else {
                        AliyunUI.showToast("充值金额错误");
                    }
                } else {
                    AliyunUI.showToast(getString(R.string.input_recharge_money));
                }
            }
        });

        mRechargeMoney.setFilters(new InputFilter[] {
                new InputFilter() {
                    // Returning null keeps the typed text and returning an empty string drops it.
                    // Deletions arrive with an empty source, so they still go through once two
                    // decimals exist. The limit applies to input after the dot only: with
                    // "12.34", digits can still be added before it.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        /**
                         * 空输入时输入小数点补为"0."；小数点后已有两位时不再接受输入
                         */
                        if (source.equals(".") && dest.toString().length() == 0) {
                            // Typing "." into an empty field is replaced by "0.", so the amount
                            // starts with a digit.
                            return "0.";
                        }
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            String content = dest.toString();
                            String content1 = content.substring(index);
                            // content1 holds the dot and everything after it: for "3.5" it is
                            // ".5", length 2, so one more decimal is still accepted; at length 3
                            // the field already has two.
                            if (content1.length() == 3 && dstart > index) {
                                return "";
                            }
                        }
                        return null;
                    }
                }
        });
    }

    private void renderHeader() {
        mHeader = (KAliyunHeader2) findViewById(R.id.recharge_header);
        // The layout holds two headers; the generic one is hidden and recharge_header is shown in
        // its place.
        findViewById(R.id.header).setVisibility(View.GONE);
        mHeader.setVisibility(View.VISIBLE);
        mHeader.setTitle(getString(R.string.recharge_by_alipay));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void recharge(double money) {
        String aliyunName = null;
        // Looks up AccountService on each check; if the service or the current user is missing,
        // the request is sent with a null account name.
        if (ARouter.getInstance().navigation(AccountService.class) != null && ARouter.getInstance().navigation(AccountService.class).getCurrentUser() != null) {
            aliyunName = ARouter.getInstance().navigation(AccountService.class).getCurrentUser().account.aliyunName;
        }
        // Only onSuccess is overridden here, and a null result starts no payment.
        Mercury.getInstance().fetchData(new UserRechargeRequest(aliyunName, money), new GenericsCallback<PlainResult>(){
            @Override
            public void onSuccess(PlainResult plainResult) {
                if(plainResult != null) {
                    // stringValue is the order string, passed unchanged to the Alipay SDK.
                    pay(plainResult.stringValue);
                }
            }
        });
    }

    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, so it runs on a MercuryTask
                // thread; true asks the SDK to show its loading view. The raw result string is
                // handed to mHandler, so it is parsed and shown on the handler's thread.
                PayTask alipay = new PayTask(RechargeActivity.this);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        new MercuryTask(payRunnable).submit();
    }

    /**
     * Result-page URL from fetchResultPageData. It is set only when the server returns a non-empty
     * string; otherwise it stays null and no page follows a successful payment.
     */
    private String mAds;

    private final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 9000 is treated as success and 8000 as still being confirmed; any other
                    // status, including a null one, counts as failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AliyunUI.showToast("支付成功", 1);
                        // Sends update_account_infoN with no payload so subscribers can refresh
                        // account data after the top-up.
                        Bus.getInstance().send(RechargeActivity.this, new com.alibaba.aliyun.base.event.bus.Message("update_account_infoN", null));

                        finish();
                        if(!TextUtils.isEmpty(mAds)) {
                            String money = null;
                            // The amount is read from the input again; if the field is empty,
                            // money stays null and the URL gets "money=null".
                            if (mRechargeMoney != null && !TextUtils.isEmpty(mRechargeMoney.getText().toString())) {
                                money = mRechargeMoney.getText().toString().trim();
                            }

                            // Appends the amount as a query parameter: "page" becomes
                            // "page?money=50" and "page?a=1" becomes "page?a=1&money=50". mAds
                            // itself is overwritten with the result.
                            if (mAds.indexOf("?") >= 0) {
                                mAds = mAds + "&money=" + money;
                            } else {
                                mAds = mAds + "?money=" + money;
                            }
                            ARouter.getInstance().build("/h5/windvane", "/h5")
                                    .withString("url_", mAds)
                                    .withString("title_", "支付成功")
                                    .navigation(RechargeActivity.this);
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        AliyunUI.showToast("结果确认中", 1);
                    } else {
                        AliyunUI.showToast("支付失败", 1);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private void fetchResultPageData() {
        // The failure and exception callbacks are empty, so any error just leaves mAds null.
        Mercury.getInstance().fetchData(new RechargeDataRequest(), Conditions.make(false, false, true), new GenericsCallback<PlainResult>() {
            @Override
            public void onSuccess(PlainResult desdResult) {
                if(desdResult != null && !TextUtils.isEmpty(desdResult.stringValue)) {
                    mAds = desdResult.stringValue;
                }
            }

            @Override
            public void onFail(Object desdResult) {
            }

            @Override
            public void onException(HandlerException exception) {
            }
        });
    }
}
