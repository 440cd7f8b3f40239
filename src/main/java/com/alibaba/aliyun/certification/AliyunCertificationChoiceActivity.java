/*
 * Lets the user choose how to certify their real name: through Alipay, or, for the personal type
 * only, through a face scan. onCreate reads the type and the exit flag from the intent, binds the
 * views, and initView sets up the labels and click handlers. Tapping Alipay shows a non-cancelable
 * confirmation, and confirming fetches an address with GetCertifyAddressV2 and opens
 * AlipayBindActivity with it. Tapping the camera option fetches a token and routes to the
 * real-person page with a redirect parameter added to its URL. Both successful paths finish the
 * activity, and onDestroy reports result 0 when the exit flag was set.
 */
package com.alibaba.aliyun.certification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.oneconsole.RechargeResult;
import com.alibaba.aliyun.certification.datasource.entity.CertificationTokenInfoEntity;
import com.alibaba.aliyun.certification.datasource.paramset.CertifyTokenInfo;
import com.alibaba.aliyun.certification.datasource.paramset.GetCertifyAddressV2;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.net.URLEncoder;

@Route(
        path = "/certification/mode_choice",
        extras = -2147483647
)
public class AliyunCertificationChoiceActivity extends AliyunBaseActivity {

    /**
     * Intent key for the certification type; the value is compared with PARAM_TYPE_PERSON, and any
     * other value, including a missing one, is handled as enterprise.
     */
    public static final String PARAM_TYPE = "type_";

    public static final String PARAM_TYPE_PERSON= "personal";

    public static final String PARAM_TYPE_ENTERPRISE = "enterprise";

    /**
     * Intent key for a boolean that defaults to false and controls whether onDestroy reports a
     * result.
     */
    public static final String PARAM_EXIST = "exit_";

    private AliyunHeader mHeader;
    private RelativeLayout mAlipayRL;
    private TextView mAlipayContentTV;
    private RelativeLayout mCameraRL;
    private TextView mCameraContentTV;

    private String mType;
    /**
     * Read once in onCreate and checked again in onDestroy.
     */
    private boolean mExit;

    private CommonDialog alipayCertifyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            mType = intent.getStringExtra(PARAM_TYPE);
            mExit = intent.getBooleanExtra(PARAM_EXIST, false);
        } else {
            finish();
        }

        setContentView(R.layout.activity_certification_choice);

        mHeader             = (AliyunHeader) findViewById(R.id.common_header);
        mAlipayRL           = (RelativeLayout) findViewById(R.id.alipay_relativeLayout);
        mAlipayContentTV    = (TextView) findViewById(R.id.alipay_textView);
        mCameraRL           = (RelativeLayout) findViewById(R.id.camera_relativeLayout);
        mCameraContentTV    = (TextView) findViewById(R.id.camera_textView);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy while the flag is set, including after the Alipay or face-scan
        // paths finish the activity.
        if (mExit) {
            AliyunCertificationCenter.sendResultMessage(this, 0);
        }
    }

    private void initView() {
        mHeader.setTitle(getString(R.string.certify_type));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The personal type shows both options; any other type hides the camera option, so the
        // face scan can be reached only for personal accounts.
        if (PARAM_TYPE_PERSON.equals(mType)) {
            mAlipayContentTV.setText(getString(R.string.certify_alipay_personal));
            mAlipayRL.setBackgroundResource(R.drawable.binding_personal_alipay);
        } else {
            mAlipayContentTV.setText(getString(R.string.certify_alipay_enterprise));
            mAlipayRL.setBackgroundResource(R.drawable.binding_enterprise_alipay);
            mCameraRL.setVisibility(View.GONE);
        }

        mAlipayRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two dialogs differ only in their message and tracking label; the right
                // button starts startAlipayCertification and the left button only performs the
                // base dismissal.
                if (PARAM_TYPE_PERSON.equals(mType)) {
                    alipayCertifyDialog = CommonDialog.create(AliyunCertificationChoiceActivity.this, null, null,
                            getString(R.string.certify_alipay_for_personal_confirm), getString(R.string.action_cancel),
                            null, getString(R.string.certify_alipay_info_confirm), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            startAlipayCertification();
                        }

                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                        }
                    });

                    TrackUtils.count("Auth", "AlipayPer");
                } else {
                    alipayCertifyDialog = CommonDialog.create(AliyunCertificationChoiceActivity.this, null, null,
                            getString(R.string.certify_alipay_for_enterprise_confirm), getString(R.string.action_cancel),
                            null, getString(R.string.certify_alipay_info_confirm), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            startAlipayCertification();
                        }

                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                        }
                    });

                    TrackUtils.count("Auth", "AlipayEnt");
                }

                // Non-cancelable, so the dialog closes only through one of its two buttons.
                alipayCertifyDialog.setCancelable(false);
                alipayCertifyDialog.show();
            }
        });

        mCameraRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtils.count("Auth", "FaceScan");

                // Requests the face-scan token, with the callback showing the waiting message
                // while the request is in flight.
                MercuryClient.getInstance().fetchData(new CertifyTokenInfo(), FacadeFactory.make(false, false, false), new DataSourceCallback<ApiResponse<CertificationTokenInfoEntity>>(AliyunCertificationChoiceActivity.this, "", getString(R.string.msg_waiting)) {
                    @Override
                    public void onSuccess(ApiResponse<CertificationTokenInfoEntity> o) {
                        // The base onSuccess is called once, from the typed helper.
                        handleCertifyResponse(o);
                    }

                    public void handleCertifyResponse(ApiResponse<CertificationTokenInfoEntity> apiResponse) {
                        super.onSuccess(apiResponse);
                        // When the response, its result or the certify URL is null, nothing
                        // happens and the user stays on this screen.
                        if (apiResponse != null && apiResponse.result != null && apiResponse.result.certifyUrl != null) {
                            try{
                                // Routes with the extended URL under the "url_" extra; finish runs
                                // only when the navigation call returns without throwing.
                                ARouter.getInstance()
                                        .build("/certification/realperson", "certification")
                                        .withString("url_", getRealPersonUrl(apiResponse.result.certifyUrl))
                                        .navigation();

                                finish();
                            } catch (Exception e) {
                                // Ignore
                            }
                        }
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);

                        // Shows the exception message in a toast of style 2 after the base
                        // handling.
                        ToastUtils.showNewToast(e.getMessage(), 2);
                    }
                });
            }
        });
    }

    private void startAlipayCertification() {
        // The type is passed into the parameter set so the requested address matches the personal
        // or enterprise choice.
        MercuryClient.getInstance().fetchData(new GetCertifyAddressV2(mType), FacadeFactory.make(false, false, false), new DataSourceCallback<ApiResponse<RechargeResult>>(this, "", getString(R.string.msg_waiting)) {
            @Override
            public void onSuccess(ApiResponse<RechargeResult> o) {
                handleAddressResponse(o);
            }

            public void handleAddressResponse(ApiResponse<RechargeResult> apiResponse) {
                super.onSuccess(apiResponse);

                // Launches binding and closes only when a non-null address string came back;
                // otherwise the screen stays open.
                if (apiResponse != null && apiResponse.result != null && apiResponse.result.stringValue != null) {
                    AlipayBindActivity.launchBinding(AliyunCertificationChoiceActivity.this, apiResponse.result.stringValue);
                    finish();
                }
            }
        });
    }

    /**
     * Appends a URL-encoded successRedirect parameter joined with "&", so "...?a=1" becomes
     * "...?a=1&successRedirect=<encoded>"; if encoding throws, the URL is returned unchanged.
     */
    private String getRealPersonUrl(String certifyUrl) {
        try {
            certifyUrl += "&successRedirect=" + URLEncoder.encode("https://account.console.vendor.example/redirect.htm?location=auth%2Fhome", "utf8");
        } catch (Exception e) {
        }

        return certifyUrl;
    }
}
