/*
 * Lets a logged-in user enter an amount and top up their account through the Alipay SDK. onCreate
 * sends users who are not logged in to the login flow and stops before building the view.
 * Otherwise the button handler checks the amount, and recharge requests an order through
 * UserRechargeRequest. pay runs the PayTask call inside a submitted MercuryTask and posts the raw
 * result string to mHandler. mHandler's handleMessage parses that string into a PayResult, shows
 * success, a separate message for 8000, or failure, and finishes the page only on success.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.common.PayResult;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventMessage;
import com.alibaba.aliyun.component.datasource.paramset.user.UserRechargeRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.utils.AccountUtils;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alipay.sdk.app.PayTask;

public class RechargeActivity extends BaseActivity {
    private Header mHeader;

    private EditText mRechargeMoney;
    private TextView recharge_info;

    private TextView mChongzhi;

    /**
     * The what code that marks a pay-result message; handleMessage ignores messages with any other
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created along with the activity, so this Handler binds to the looper of the thread that
     * constructs the activity, and pay results are handled there rather than on the thread running
     * runPayTask.
     */
    private final PayResultHandler mHandler = new PayResultHandler();

    public static void launch(Activity context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the layout is never set and the view fields stay null, so this return is
        // required; the login callback gets a bundle that selects the mine tab.
        if (!isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("tab_", "mine");
            AppContext.login(this, new RechargeLoginCallback(this, false, bundle));
            return;
        }

        setContentView(R.layout.recharge);
        initView();
        renderHeader();
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        mRechargeMoney = (EditText) findViewById(R.id.recharge_money_edit);
        recharge_info = (TextView) findViewById(R.id.recharge_info);

        // The string resource uses plain newlines, which are turned into br tags because
        // Html.fromHtml does not keep raw line breaks.
        recharge_info.setText(Html.fromHtml(getString(R.string.recharge_info).replace("\n", "<br>")));

        mChongzhi = (TextView) findViewById(R.id.chongzhi);
        mChongzhi.setOnClickListener(this::onRechargeClick);
    }

    /**
     * Empty input prompts for an amount. Text that is not a number is treated as 0, so it, zero
     * and negative values all show the error toast. For example "12.5" calls recharge(12.5), while
     * "abc" and "-3" do not.
     */
    final void onRechargeClick(View v) {
        String temp = mRechargeMoney.getText().toString().trim();
        if (TextUtils.isEmpty(temp)) {
            AliyunUI.showToast(getString(R.string.input_recharge_money));
        } else {
            double money;
            try {
                money = Double.valueOf(temp);
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money > 0) {
                recharge(money);
            } else {
                AliyunUI.showToast("充值金额错误");
            }
        }
    }

    private void renderHeader() {
        mHeader = (Header) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.recharge_by_alipay));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(this::onBackClick);
    }

    final void onBackClick(View v) {
        this.finish();
    }

    /**
     * 处理充值信息
     */
    private void recharge(double amount) {
        // 请求订单号
        Mercury.getInstance().fetchData(new UserRechargeRequest(AccountUtils.getUserInfo().aliyunName, amount),
                new RechargeRequestCallback(this));
    }

    /**
     * Takes the order string and submits runPayTask in a MercuryTask, so this method returns
     * without waiting for the payment.
     */
    public void pay(String orderInfo) {
        new MercuryTask(() -> runPayTask(orderInfo)).submit();
    }

    final void runPayTask(String orderInfo) {
        // 调用支付接口，获取支付结果
        String result = new PayTask(this).pay(orderInfo, true);

        // The result is not handled here but sent to mHandler, so toasts and finish run on the
        // handler's thread.
        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    private class PayResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult parses the raw SDK string; only its status code decides which
                    // branch runs.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success a toast is shown, an update_account_infoN event is sent so
                        // account data can refresh, and then the page closes.
                        AliyunUI.showToast("充值成功", Toast.LENGTH_LONG);
                        //刷新用户账户信息
                        EventBus.getInstance().send(RechargeActivity.this,
                                new EventMessage("update_account_infoN", null));
                        RechargeActivity.this.finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 8000 gets its own message and every other status gets the failure
                            // message; neither branch finishes the activity, so the entered amount
                            // stays on screen.
                            AliyunUI.showToast("结果确认中", Toast.LENGTH_LONG);
                        } else {
                            AliyunUI.showToast("充值失败", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
