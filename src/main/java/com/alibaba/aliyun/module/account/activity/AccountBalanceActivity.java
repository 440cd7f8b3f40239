/*
 * Shows the signed-in account's balance figures: onCreate binds five text views and the recharge
 * link, sets up the header, then loads account data and listens for refresh events. Data can come
 * straight from the fetch call's return value or later through its callback, and both paths go
 * through updateViewData. The callback path also caches the result under the current user id. An
 * event bus registration keyed by the class name re-runs the load, and onDestroy removes it by the
 * same key.
 */
package com.alibaba.aliyun.module.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.module.account.oneconsoleAPI.request.GetNewAccount;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.cache.ViperPreferences;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

@Route(
        path = "/account/balance",
        extras = -2147483647
)
public class AccountBalanceActivity extends AliyunBaseActivity {
    private TextView accountBalance;
    private TextView avaliable;
    private TextView unpay;
    private TextView unclear;
    private TextView owing;
    private AliyunHeader mHeader;
    private TextView chongzhi;

    public static void launch(Activity context) {
        ARouter.getInstance().build("/account/balance", "account").navigation(context);
    }

    /**
     * Order matters: initView must run before getUserAccountInfo, since a fetch can return data at
     * once and updateViewData writes to those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_balance);
        initView();
        renderHeader();
        getUserAccountInfo();
        initBus();
    }

    private void initView() {
        accountBalance = (TextView) this.findViewById(R.id.account_balance);
        avaliable = (TextView) this.findViewById(R.id.balance_available);
        unpay = (TextView) this.findViewById(R.id.balance_unpay);
        unclear = (TextView) this.findViewById(R.id.balance_unclear);
        owing = (TextView) this.findViewById(R.id.balance_owing);

        chongzhi = (TextView) this.findViewById(R.id.chongzhi);
        // The recharge link opens the recharge route and records a Balance/Recharge tracking
        // count.
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/mine/recharge", "mine").navigation();
                TrackUtils.count("Balance", "Recharge");
            }
        });
    }

    private void renderHeader() {
        mHeader = (AliyunHeader) findViewById(R.id.common_header);

        mHeader.setTitle(getString(R.string.account_balance_main));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountBalanceActivity.this.finish();
            }
        });
    }

    /**
     * Copies five AccountData fields into the views as they are; the caller must pass a non-null
     * object, which both call sites check.
     */
    private void updateViewData(AccountData accountUser) {
        accountBalance.setText(accountUser.balance);
        avaliable.setText(accountUser.availBalance);
        unpay.setText(accountUser.frozenBalance);
        unclear.setText(accountUser.unclearBalance);
        owing.setText(accountUser.oweBalance);
    }

    /**
     * 先显示已有的账户数据，再通过 mercury 获取新数据、缓存并刷新界面
     */
    private void getUserAccountInfo() {
        // fetchData takes the request and a callback and also returns a response; either one may
        // carry data, so both are handled.
        ApiResponse<AccountData> apiResponse = MercuryClient.getInstance().fetchData(new GetNewAccount(null), new RequestCallback<ApiResponse<AccountData>>() {
            @Override
            public void onSuccess(ApiResponse<AccountData> result) {
                handleResponse(result);
            }

            public void handleResponse(ApiResponse<AccountData> result) {
                if (result != null && result.result != null) {
                    // The cache key is the current uid with "user.profile" appended, so each
                    // user's data is stored under its own key; the service lookup runs on every
                    // success.
                    ViperPreferences.Cache.saveObject(ARouter.getInstance().navigation(AccountService.class).getCurrentUid() + "user.profile", result.result);
                    // 更新到界面
                    updateViewData(result.result);
                }
            }
        });
        // Fills the views from the value returned right away, if any; the callback may update them
        // again later.
        if (apiResponse != null && apiResponse.result != null) {
            updateViewData(apiResponse.result);
        }

    }

    private void initBus() {
        // On each "update_account_infoN" event the whole load runs again, refreshing the views and
        // the cache. The receiver tag is the class name, which onDestroy must pass to unregist.
        EventBus.getInstance().regist(this, "update_account_infoN", new EventReceiver(AccountBalanceActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                getUserAccountInfo();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initBus, using the same class-name tag.
        EventBus.getInstance().unregist(this, AccountBalanceActivity.class.getName());
    }

}
