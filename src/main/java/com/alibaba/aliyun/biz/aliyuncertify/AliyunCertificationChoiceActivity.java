/*
 * Lets the user choose how to complete real-name certification, either through Alipay binding or
 * through a face scan, for a personal or enterprise type taken from the intent. Each option
 * fetches a target through DataFetcher. On a non-null result it opens the next screen,
 * AlipayBindActivity or the "/certification/realperson" route, and closes this one. When the exit
 * flag is set, onDestroy sends a result message with code 0 however the screen is left.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationTokenInfoEntity;
import com.alibaba.aliyun.component.datasource.paramset.identification.GetCertifyAddressRequest;
import com.alibaba.aliyun.component.datasource.paramset.identification.GetCertifyTokenInfoRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * 用户实名认证方式选择
 */
@Route(path = "/certification/mode_choice", extras = -2147483647)
public class AliyunCertificationChoiceActivity extends AliyunBaseActivity {
    /**
     * Intent key for the type; only a value equal to PARAM_TYPE_PERSON counts as personal, and any
     * other value, including a missing one, is handled as enterprise.
     */
    public static final String PARAM_TYPE = "type_";
    /**
     * Intent key for the boolean read into mExit, which controls the message sent in onDestroy.
     */
    public static final String PARAM_EXIST = "exit_";

    public static final String PARAM_TYPE_PERSON = "personal";
    public static final String PARAM_TYPE_ENTERPRISE = "enterprise";

    private AliyunHeader mHeader;

    private RelativeLayout mAlipayRL;
    private TextView mAlipayContentTV;
    private RelativeLayout mCameraRL;
    private TextView mCameraContentTV;

    private String mType;
    private boolean mExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // finish only schedules closing, so without an intent the rest of onCreate still runs with
        // mType null, which initView handles as the enterprise case.
        if (intent != null) {
            mType = intent.getStringExtra(PARAM_TYPE);
            mExit = intent.getBooleanExtra(PARAM_EXIST, false);
        } else {
            this.finish();
        }

        setContentView(R.layout.activity_certification_choice);

        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mAlipayRL = (RelativeLayout) findViewById(R.id.alipay_relativeLayout);
        mAlipayContentTV = (TextView) findViewById(R.id.alipay_textView);
        mCameraRL = (RelativeLayout) findViewById(R.id.camera_relativeLayout);
        mCameraContentTV = (TextView) findViewById(R.id.camera_textView);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy path: the back button, finishing after a successful fetch, or the
        // system closing the activity.
        if (mExit) {
            AliyunCertificationCenter.sendResultMessage(this, 0);
        }
    }

    private void initView() {
        mHeader.setTitle("选择认证方式");
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // For enterprise the face-scan option is hidden, leaving Alipay binding as the only
        // choice.
        if (PARAM_TYPE_PERSON.equals(mType)) {
            mAlipayContentTV.setText("绑定个人支付宝认证");
            mAlipayRL.setBackgroundResource(R.drawable.binding_personal_alipay);
        } else {
            mAlipayContentTV.setText("绑定企业支付宝认证");
            mAlipayRL.setBackgroundResource(R.drawable.binding_enterprise_alipay);
            mCameraRL.setVisibility(View.GONE);
        }

        mAlipayRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PARAM_TYPE_PERSON.equals(mType)) {
                    TrackUtils.count("Auth", "AlipayPer");
                } else {
                    TrackUtils.count("Auth", "AlipayEnt");
                }

                // The request carries mType so the fetched address matches the chosen type; the
                // callback is given this activity and a waiting message.
                DataFetcher.getInstance().fetchData(new GetCertifyAddressRequest(mType), new DataSourceCallback<ParamSetResult>(AliyunCertificationChoiceActivity.this, "", "请稍等...") {
                    @Override
                    public void onSuccess(ParamSetResult result) {
                        handleAddressResult(result);
                    }

                    public void handleAddressResult(ParamSetResult result) {
                        // The base onSuccess is still called from this helper. When the result or
                        // its stringValue is null, nothing opens and this screen stays visible.
                        super.onSuccess(result);
                        if (result != null && result.stringValue != null) {
                            AlipayBindActivity.launchBinding(AliyunCertificationChoiceActivity.this, result.stringValue);

                            AliyunCertificationChoiceActivity.this.finish();
                        }
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        // Failures are left to the base callback, and this screen stays open so
                        // the user can try again.
                        super.onException(exception);
                    }
                });
            }
        });

        // 人脸识别认证
        mCameraRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Auth", "FaceScan");

                DataFetcher.getInstance().fetchData(new GetCertifyTokenInfoRequest(), new DataSourceCallback<CertificationTokenInfoEntity>(AliyunCertificationChoiceActivity.this, "", "请稍等...") {
                    @Override
                    public void onSuccess(CertificationTokenInfoEntity result) {
                        handleTokenInfo(result);
                    }

                    public void handleTokenInfo(CertificationTokenInfoEntity result) {
                        super.onSuccess(result);

                        // The URL is passed under "url_" to the route in group "certification".
                        // This screen closes only if navigation does not throw; any exception is
                        // swallowed and the screen stays open.
                        if (result != null && result.certifyUrl != null) {
                            try {
                                ARouter.getInstance().build("/certification/realperson", "certification")
                                        .withString("url_", result.certifyUrl)
                                        .navigation();

                                AliyunCertificationChoiceActivity.this.finish();
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                    }
                });
            }
        });
    }
}
