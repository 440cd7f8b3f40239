/*
 * Handles the screen shown after a login QR code is scanned. It reads the code's token from the
 * launch extras and at once reports the status "SCANED" to the server, ignoring the reply. Confirm
 * sends "CONFIRMED" through a DataSourceCallback, which gets this activity and a loading text.
 * Only when the reply's stringValue also reads "CONFIRMED" does it open any returned URL in a
 * WindvaneActivity and set result code 6; otherwise it shows a failure toast. Cancel sends
 * "CANCELED" and closes the screen without waiting for the reply.
 */
package com.alibaba.aliyun.biz.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.entity.login.ScanForLoginEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.login.request.UpdateQrCodeStatus;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

@Route(
        path = "/scan/login",
        extras = -2147483647
)
public class ScanForLoginActivity extends AliyunBaseActivity {

    /**
     * Extra key used by both launch and initView; the token only arrives if both use the same key.
     */
    private static final String TOKEN = "token";
    TextView cancel;
    AliyunHeader commonHeader;
    TextView confirm;

    private String token;

    /**
     * Starts the screen for a result with request code 666, so the caller's activity result sees
     * code 6 only after a confirmed login.
     */
    public static void launch(Activity activity, String token) {
        ARouter.getInstance().build("/scan/login")
                .withString(TOKEN, token)
                .navigation(activity, 666);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_for_login);
        cancel = (TextView) findViewById(R.id.cancel);
        commonHeader = (AliyunHeader) findViewById(R.id.common_header);
        confirm = (TextView) findViewById(R.id.confirm);

        initView();
    }

    private void initView() {

        // Read before the first status update because every request carries the token; a missing
        // extra leaves it null, and that null is passed to UpdateQrCodeStatus.
        token = getIntent().getStringExtra(TOKEN);
        // Reported as soon as the screen opens, before any button is wired.
        updateScanStatus("SCANED");

        commonHeader.setLeftEnable(true);
        commonHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Login", "ConfirmLogin");
                updateScanStatus("CONFIRMED");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateScanStatus("CANCELED");
                // Runs right after the request is issued, so the cancel reply never reaches this
                // screen.
                finish();
            }
        });
    }

    private void updateScanStatus(String status) {

        // Only confirmation gets a callback with a context and loading text; every other status
        // uses a bare DataCallback whose reply is dropped.
        if ("CONFIRMED".equals(status)) {
            MercuryClient.getInstance().fetchData(new UpdateQrCodeStatus(token,status),
                    new DataSourceCallback<ApiResponse<ScanForLoginEntity>>(this, "", getString(R.string.logining)) {

                        @Override
                        public void onSuccess(ApiResponse<ScanForLoginEntity> data) {
                            handleConfirmResult(data);
                        }

                        public void handleConfirmResult(ApiResponse<ScanForLoginEntity> result) {
                            // Lets the base callback do its own success handling before this
                            // screen decides what to do and finishes.
                            super.onSuccess(result);
                            // A successful call is not enough: a null response, a null entity or
                            // any stringValue other than "CONFIRMED" all fall to the failure
                            // toast.
                            if (result != null && result.result != null && "CONFIRMED".equals(result.result.stringValue)) {
                                if (!TextUtils.isEmpty(result.result.url)) {
                                    WindvaneActivity.launch(ScanForLoginActivity.this, result.result.url);
                                }
                                // Set whether or not a URL came back.
                                setResult(6);
                            } else {
                                ToastUtil.showNewToast("登录失败！请重新扫描哈~", 2);
                            }
                            // Reached on both branches, so a failed confirmation also closes the
                            // screen and the user has to scan again.
                            finish();
                        }

                    });
        } else {

            MercuryClient.getInstance().fetchData(new UpdateQrCodeStatus(token,status),
                    new DataCallback<ApiResponse<ScanForLoginEntity>>() {
                        @Override
                        public void onSuccess(ApiResponse<ScanForLoginEntity> data) {
                            ignoreCancelResult(data);
                        }

                        public void ignoreCancelResult(ApiResponse<ScanForLoginEntity> result) {
                            // the status update result is not used here
                        }
                    });
        }

    }


}
