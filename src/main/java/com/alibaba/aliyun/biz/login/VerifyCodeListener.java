/*
 * Only onFullComplete acts: it sends the whole entered code as a UserCheckMfa request through
 * Mercury. The DefaultCallback shows the device-check message while the request runs.
 */
package com.alibaba.aliyun.biz.login;

import android.app.Activity;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.paramset.user.UserCheckMfa;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.HashMap;
import java.util.Map;

/**
 * Code entry of the legacy MFA screens: once every cell holds a digit the code goes to the MFA
 * check; a passed check is told on the bus as CHECK_MFA_LOGIN and closes the screen, a failed one
 * says so and empties the cells for another try.
 */
public class VerifyCodeListener implements LatticeEditText.OnTextChangedListener {

    /**
     * Used to build the progress text, as the bus sender, to find the code cells and to finish the
     * screen.
     */
    private final Activity activity;

    public VerifyCodeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChange(String content) {
    }

    @Override
    public void onFullComplete(String content) {
        Mercury.getInstance().fetchData(new UserCheckMfa(content), Conditions.make(false, false, false),
                new DefaultCallback<CommonMobileResult<CommonMobilePlainResult>>(activity, "",
                        activity.getString(R.string.mfa_code_device_check)) {
                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                        super.onSuccess(result);
                        // The check passes only when the response, its result and the result's
                        // flag are all present and true; any null counts as a failure.
                        if (result != null && result.result != null && result.result.booleanValue) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // The message carries result=true. CheckMfaCallback's receiver for
                            // CHECK_MFA_LOGIN unregisters itself and finishes the sign-in, and the
                            // message is sent before this screen finishes.
                            map.put("result", true);
                            Bus.getInstance().send(activity, new Message("CHECK_MFA_LOGIN", map));
                            activity.finish();
                        } else {
                            AliyunUI.showToast(activity.getString(R.string.mfa_code_failed));
                            // If the screen has no LatticeEditText with this id, the cells keep
                            // the wrong code.
                            View cells = activity.findViewById(R.id.et_verify_code);
                            if (cells instanceof LatticeEditText) {
                                ((LatticeEditText) cells).clearText();
                            }
                        }
                    }
                });
    }
}
