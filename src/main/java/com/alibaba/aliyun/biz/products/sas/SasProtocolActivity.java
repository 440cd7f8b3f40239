/*
 * Shows the service agreement in a self-scrolling text view with a confirm button that asks the
 * backend to open the service. A successful reply sets RESULT_OK and closes the screen, so the
 * launching screen learns the service is open. Any failed, unsuccessful or erroring reply shows
 * the same toast and leaves the screen open for another try. The close button finishes without
 * setting a result.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasServiceCommonEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.sas.SasCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

public class SasProtocolActivity extends AliyunBaseActivity {

    @BindView(R.id.confirm)
    MainButton confirmButton;
    @BindView(R.id.protocol_tv)
    TextView protocolTV;
    @BindView(R.id.header)
    AliyunHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sas_protocal);
        // Binding must follow setContentView, since the generated binder looks up the three fields
        // in the window's decor view and throws if any is missing.
        ButterKnife.bind(this);

        // Lets the TextView scroll its own long text without a surrounding ScrollView.
        protocolTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSas();
            }
        });

        header.setTitle(getString(R.string.open_sas));
        header.setRightEnable(false);
        header.setLeftEnable(true);
        header.setLeftViewRes(R.drawable.ic_x_close);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void openSas() {
        Mercury.getInstance().fetchData(new SasCommonRequest(null, SasManager.ACTION_OPEN_SAS),
                Conditions.make(false, false, true),
                new DefaultCallback<SasServiceCommonEntity>(this, "", "正在开通") {

                    @Override
                    public void onSuccess(SasServiceCommonEntity result) {
                        super.onSuccess(result);
                        // A null reply, or one with Success false, counts as failure, the same as
                        // onFail and onException.
                        if (result == null || !result.Success) {
                            AliyunUI.showNewToast("开通失败，请稍后再试", 2);
                        } else {
                            SasProtocolActivity.this.setResult(Activity.RESULT_OK);
                            SasProtocolActivity.this.finish();
                        }
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        AliyunUI.showNewToast("开通失败，请稍后再试", 2);
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast("开通失败，请稍后再试", 2);
                    }
                });

        // Counts the tap as soon as the request is sent, before its outcome is known, so every
        // confirm is tracked whether or not opening succeeds.
        TrackUtils.count("SAS_Con", "Trial_Confirm");
    }
}
