/*
 * Shows the account screen: the current account id with a copy button, a real-name certification
 * row, and rows that open the account and sub-account switch flows through ProductLauncher. The
 * certification hint comes either from the status passed by the launcher or from a network query.
 * The row is hidden for logged-in sub-users on every resume. Event-bus receivers registered in
 * onCreate reload the status and id when account info is updated, and close the screen on login
 * success or user change. All three share one tag, so onDestroy removes them together.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.home.console.ProductLauncher;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.paramset.QueryCertifyStatus;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.AccountData;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.ItemView;
import com.alibaba.aliyun.uikit.toolkit.StatusBarUtil;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

public class AccountManagerActivity extends AliyunBaseActivity {

    private String certificateStatus;
    private ItemView certificate;
    private ItemView switchAccount;
    private ItemView switchSubAccount;
    private TextView accountId;
    private View accountCopy;
    private View divider;
    private KAliyunHeader2 header;
    private AccountService accountService;

    /**
     * The status is passed under the extra key status. The value certified skips the network query
     * in onCreate, and the value certificationStatus triggers loadCertifyInfo.
     */
    public static void launch(Activity activity, String status) {
        Intent intent = new Intent(activity, AccountManagerActivity.class);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        StatusBarUtil.setStatusBarColor(this, R.color.primary_1);
        this.header = (KAliyunHeader2) findViewById(R.id.header_account);
        this.certificate = (ItemView) findViewById(R.id.certificate);
        this.divider = findViewById(R.id.divider);
        this.switchAccount = (ItemView) findViewById(R.id.switch_account);
        this.switchSubAccount = (ItemView) findViewById(R.id.switch_sub_account);
        this.accountId = (TextView) findViewById(R.id.account_id);
        this.accountCopy = findViewById(R.id.account_copy);
        Intent intent = getIntent();
        if (intent != null) {
            this.certificateStatus = intent.getStringExtra("status");
            // The literal certificationStatus asks for a fetch; loadCertifyInfo may replace
            // certificateStatus before the login check further down reads it.
            if ("certificationStatus".equalsIgnoreCase(certificateStatus)) {
                loadCertifyInfo();
            }
        }
        // Looked up before the login branch below runs; every later method and listener
        // dereferences this field.
        accountService = ARouter.getInstance().navigation(AccountService.class);
        header.showLeft();
        this.header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManagerActivity.this.finish();
            }
        });
        this.certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/certification/center")
                        .navigation(AccountManagerActivity.this);
                TrackUtils.count("Mine", "Auth");
            }
        });
        this.switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching the main account is offered only when logged in; the sub-account row
                // has no such check.
                if (accountService.isLogin()) {
                    ProductRecord record = new ProductRecord();
                    record.name = getString(R.string.account_login_switch);
                    record.product = getString(R.string.account_login_switch);
                    // The sign forward URL carries the target route in target_, here
                    // /login/switch.
                    record.url = "aliyun://forward/sign?target_=/login/switch";
                    ProductLauncher.startProduct(AccountManagerActivity.this, record);
                    TrackUtils.count("Mine", "SwitchAccount");
                }
            }
        });
        this.switchSubAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductRecord record = new ProductRecord();
                record.name = getString(R.string.account_login_sub_switch);
                record.product = getString(R.string.account_login_sub_switch);
                record.url = "aliyun://forward/sign?target_=/login/sub_switch";
                ProductLauncher.startProduct(AccountManagerActivity.this, record);
                TrackUtils.count("Mine", "SwitchRamAccount");
            }
        });
        // Sub-users get no certification query here, only the id. For a main account, a passed
        // status of certified is shown directly, and anything else, including null, triggers
        // loadCertificationStatus.
        if (accountService.isLogin()) {
            if (!accountService.isSubuser()) {
                if (certificateStatus != null && certificateStatus.equals("certified")) {
                    updateCertifyStatus(certificateStatus);
                } else {
                    loadCertificationStatus();
                }
            }
            showUid();
        }
        this.accountCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies aliUid from the current user's account data, which showUid uses only for
                // non-sub-users. The toast needs the clipboard service, but the tracking count
                // runs whenever a user exists.
                AccountData user = accountService.getCurrentUser().account;
                if (user != null) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("aliyunId", user.aliUid);
                    if (null != cm) {
                        cm.setPrimaryClip(clipData);
                        ToastUtils.showNewToast(getString(R.string.action_copy_to_clipboard), 3);
                    }
                    TrackUtils.count("Setting", "CopyUID");
                }
            }
        });
        initBus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed on each resume, so it follows a login or account change made on
        // another screen.
        freshCertificationShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every receiver registered in initBus, since all were created with this class
        // name as their tag.
        EventBus.getInstance().unregist(this, AccountManagerActivity.class.getName());
    }

    private void initBus() {
        // update_account_infoN refreshes both the certification hint and the uid in place; the two
        // login events instead close the screen.
        EventBus.getInstance().regist(this, "update_account_infoN", new EventReceiver(AccountManagerActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle ext) {
                loadCertificationStatus();
                showUid();
            }
        });
        EventBus.getInstance().regist(this, "login_success_finish", new EventReceiver(AccountManagerActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle ext) {
                finish();
            }
        });
        EventBus.getInstance().regist(this, "login_change_user", new EventReceiver(AccountManagerActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle ext) {
                finish();
            }
        });
    }

    /**
     * Sub-users show getCurrentUid and main accounts show aliUid; a missing account leaves only
     * the label and a space. Any exception while reading the account logs the current user out
     * instead of propagating.
     */
    private void showUid() {
        try {
            if (accountService.isSubuser()) {
                accountId.setText(getString(R.string.account_id) + " " + accountService.getCurrentUid());
            } else {
                AccountData user = accountService.getCurrentUser().account;
                if (user != null) {
                    accountId.setText(getString(R.string.account_id) + " " + user.aliUid);
                } else {
                    accountId.setText(getString(R.string.account_id) + " ");
                }
            }
        } catch (Exception e) {
            accountService.logoutCurrent();
        }
    }

    private void freshCertificationShow() {
        // Hidden only for a logged-in sub-user; a logged-out user still sees the row, as does a
        // main account.
        if (accountService.isLogin() && accountService.isSubuser()) {
            certificate.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        } else {
            certificate.setVisibility(View.VISIBLE);
            this.divider.setVisibility(View.VISIBLE);
        }
    }

    private void loadCertificationStatus() {
        // Same guard as onCreate, so the event-bus path never queries for a sub-user or while
        // logged out.
        if (accountService.isLogin() && !accountService.isSubuser()) {
            QueryCertifyStatus paramSet = new QueryCertifyStatus();
            MercuryClient.getInstance().fetchData(paramSet,
                    FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<CertificationInfoEntity>>() {
                        @Override
                        public void onSuccess(ApiResponse<CertificationInfoEntity> data) {
                            // The raw ApiResponse cast only bridges the generic types.
                            // handleCertifyInfo first forwards to the base onSuccess; a null
                            // response or result leaves the hint unchanged.
                            handleCertifyInfo((ApiResponse) data);
                        }

                        public void handleCertifyInfo(ApiResponse<CertificationInfoEntity> response) {
                            super.onSuccess(response);
                            if (response != null && response.result != null) {
                                updateCertifyStatus(response.result.certifyStatus);
                            }
                        }
                    });
        }
    }

    /**
     * Maps the status string to a hint. certified and certifying use the neutral colour.
     * certify_fail shows its own text in the error colour. Any other value shows the uncertified
     * text in the error colour; for example, an empty string shows the uncertified hint.
     */
    private void updateCertifyStatus(String certifyStatus) {
        switch (certifyStatus) {
            case "certified":
                certificate.setHint(getString(R.string.account_certificated));
                this.certificate.setHintTextColor(ContextCompat.getColor(this, R.color.neutral_7));
                break;
            case "certifying":
                certificate.setHint(getString(R.string.account_certificating));
                this.certificate.setHintTextColor(ContextCompat.getColor(this, R.color.neutral_7));
                break;
            case "certify_fail":
                certificate.setHint(getString(R.string.account_certify_fail));
                this.certificate.setHintTextColor(ContextCompat.getColor(this, R.color.error_3));
                break;
            default:
                certificate.setHint(getString(R.string.account_uncertificate));
                this.certificate.setHintTextColor(ContextCompat.getColor(this, R.color.error_3));

                break;
        }

    }


    /**
     * Stores the status without touching the view. It is taken from the callback and also from
     * fetchData's direct return value when that and its result are non-null.
     */
    private void loadCertifyInfo() {
        QueryCertifyStatus paramSet = new QueryCertifyStatus();
        ApiResponse response = (ApiResponse) MercuryClient.getInstance().fetchData(paramSet,
                FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<CertificationInfoEntity>>() {
                    @Override
                    public void onSuccess(ApiResponse<CertificationInfoEntity> data) {
                        handleCertifyInfo((ApiResponse) data);
                    }

                    public void handleCertifyInfo(ApiResponse<CertificationInfoEntity> response) {
                        super.onSuccess(response);
                        if (response != null && response.result != null) {
                            certificateStatus = response.result.certifyStatus;
                        }
                    }
                });
        // Checked right after fetchData returns, so a synchronous result is in place before
        // onCreate's certified check.
        if (response != null && response.result != null) {
            certificateStatus = ((ApiResponse<CertificationInfoEntity>) response).result.certifyStatus;
        }
    }
}
