/*
 * Shows the signed-in user's account balance and owed amount, with a recharge button. A user who
 * is not logged in is sent to login with a callback, and no layout is set. Otherwise the text
 * views are looked up first, then the header, then the figures are fetched through Mercury, whose
 * direct return value is shown at once when it is non-null. The screen also listens on the event
 * bus for update_account_infoN, and the listener is registered and unregistered under this class's
 * name.
 */
package com.alibaba.aliyun.biz.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.entity.user.UserAccountEntity;
import com.alibaba.aliyun.component.datasource.paramset.user.UserAccountRequest;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.text.MoneyUtil;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

public class AccountBalanceActivity extends BaseActivity {

    private Header mHeader;

    private TextView accountBalance;
    private TextView owedMoney;
    private TextView chongzhi;

    public static void launch(Activity context) {
        Intent intent = new Intent(context, AccountBalanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "tab_" = "mine" bundle is handed to the login callback together with this activity.
        if (!isLogin()) {
            Bundle data = new Bundle();
            data.putString("tab_", "mine");
            AppContext.login(this, new AccountLoginCallback(this, false, data));
        } else {
            // The views in initView have to be found before getUserAccountInfo, because
            // updateViewData writes to accountBalance and owedMoney.
            setContentView(R.layout.activity_account_balance);
            initView();
            renderHeader();
            getUserAccountInfo();
            initBus();
        }
    }

    private void initView() {
        accountBalance = (TextView) findViewById(R.id.account_balance);
        owedMoney = (TextView) findViewById(R.id.owed_money);
        chongzhi = (TextView) findViewById(R.id.chongzhi);

        chongzhi.setOnClickListener(v -> {
            // Opens the recharge screen and records a Balance/Recharge analytics count.
            RechargeActivity.launch(AccountBalanceActivity.this);
            //Analytics
            TrackUtils.count("Balance", "Recharge");
        });
    }

    private void renderHeader() {
        mHeader = (Header) this.findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.account_balance_main));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(v -> AccountBalanceActivity.this.finish());
    }

    /**
     * Each amount passes through MoneyUtil.formatAsConstrainedString and then into the rmb string
     * resource. It is called both here and from outside the class, so it is package-visible.
     */
    final void updateViewData(String balance, String oweMoney) {
        accountBalance.setText(getString(R.string.rmb, MoneyUtil.formatAsConstrainedString(balance)));
        owedMoney.setText(getString(R.string.rmb, MoneyUtil.formatAsConstrainedString(oweMoney)));
    }

    final void getUserAccountInfo() {
        // fetchData takes AccountBalanceFetchCallback and also returns an entity directly. Only
        // that direct result is handled here.
        UserAccountEntity userAccountEntity = Mercury.getInstance()
                .fetchData(new UserAccountRequest(), new AccountBalanceFetchCallback(this));

        if (userAccountEntity != null) {
            updateViewData(userAccountEntity.balance, userAccountEntity.oweBalance);
        }
    }

    private void initBus() {
        // The listener is tagged with the class name, which is the key onDestroy passes to
        // unregist.
        EventBus.getInstance()
                .regist(this, "update_account_infoN", new AccountBalanceBusListener(this, AccountBalanceActivity.class.getName()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters every listener this activity registered under its class name.
        EventBus.getInstance().unregist(this, AccountBalanceActivity.class.getName());
    }
}
