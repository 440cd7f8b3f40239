/*
 * Shows four account security toggles, fills them from the server once on creation, and sends all
 * four states back whenever the user flips any of them afterward. onCreateView binds the switches
 * and registers the fragment as their shared listener before starting the fetch, so the echoed
 * values also reach onCheckedChanged. The shared initializing flag keeps those programmatic
 * changes from triggering a save, and only a successful fetch clears it. Each save sends a full
 * snapshot of the switches rather than just the one that changed, and reports the outcome with a
 * toast.
 */
package com.alibaba.aliyun.ram.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetSecurityPreference;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.SetSecurityPreference;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetSecurityPreferenceResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.SetSecurityPreferenceResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

public class RamSecuritySettingFragment extends AliyunBaseFragment implements CompoundButton.OnCheckedChangeListener {

    public InputFiveLayout enableSaveMfaSwitch;
    public InputFiveLayout allowUserChangePasswdSwitch;
    public InputFiveLayout allowUserManageAkSwitch;
    public InputFiveLayout allowUserManageMfaSwitch;

    // 界面初始化中, 回显设置时不提交
    public boolean initializing = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_security_setting;
    }

    @Override
    public View onCreateView(LayoutInflater onflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(onflater, container, savedInstanceState);

        // rootView is not assigned in this class, so these lookups rely on it being ready after
        // the superclass call above.
        enableSaveMfaSwitch = (InputFiveLayout) rootView.findViewById(R.id.enable_save_mfa);
        allowUserChangePasswdSwitch = (InputFiveLayout) rootView.findViewById(R.id.allow_user_change_passwd);
        allowUserManageAkSwitch = (InputFiveLayout) rootView.findViewById(R.id.allow_user_amanager_ak);
        allowUserManageMfaSwitch = (InputFiveLayout) rootView.findViewById(R.id.allow_user_manager_mfa);

        // Listeners are attached before the fetch starts, so the setChecked calls in the fetch
        // callback fire onCheckedChanged; the initializing flag is what stops those calls from
        // saving.
        enableSaveMfaSwitch.setOnCheckedChangeListener(this);
        allowUserChangePasswdSwitch.setOnCheckedChangeListener(this);
        allowUserManageAkSwitch.setOnCheckedChangeListener(this);
        allowUserManageMfaSwitch.setOnCheckedChangeListener(this);

        fetchSecurityPreference();

        return rootView;
    }

    public final void fetchSecurityPreference() {
        GetSecurityPreference getSecurityPreference = new GetSecurityPreference();

        // The product, API name and JSON parameters all come from the GetSecurityPreference
        // object, and the third argument is passed as null.
        CommonOneConsoleRequest getSecurityPreference_request = new CommonOneConsoleRequest(getSecurityPreference.product(),
                getSecurityPreference.apiName(),
                null,
                getSecurityPreference.buildJsonParams());

        Mercury.getInstance().fetchData(getSecurityPreference_request, new GenericsCallback<CommonOneConsoleResult<GetSecurityPreferenceResult>>() {
            @Override
            public void onSuccess(final CommonOneConsoleResult<GetSecurityPreferenceResult> data) {
                super.onSuccess(data);

                // Each level of the response is null-checked, and each preference group is applied
                // only if present, so a partial response leaves the missing switches unchanged.
                if (data != null && data.data != null && data.data.securityPreference != null) {

                    if (data.data.securityPreference.loginProfilePreference != null) {
                        enableSaveMfaSwitch.setChecked(data.data.securityPreference.loginProfilePreference.EnableSaveMFATicket);
                        allowUserChangePasswdSwitch.setChecked(data.data.securityPreference.loginProfilePreference.AllowUserToChangePassword);
                    }

                    if (data.data.securityPreference.accessKeyPreference != null) {
                        allowUserManageAkSwitch.setChecked(data.data.securityPreference.accessKeyPreference.AllowUserToManageAccessKeys);
                    }

                    if (data.data.securityPreference.mfaPreference != null) {
                        allowUserManageMfaSwitch.setChecked(data.data.securityPreference.mfaPreference.AllowUserToManageMFADevices);
                    }
                }

                // The flag is cleared here even when the response was empty. onException and
                // onFail leave it true, so after a failed fetch later toggles do not save.
                initializing = false;
            }

            @Override
            public void onException(HandlerException handlerException) {
                super.onException(handlerException);
            }

            @Override
            public void onFail(Object errorInfo) {
                super.onFail(errorInfo);
            }
        });
    }

    public final void saveSecurityPreference() {
        // The request carries all four current states, so flipping one switch also resends the
        // other three exactly as they are displayed.
        SetSecurityPreference setSecurityPreference = new SetSecurityPreference(enableSaveMfaSwitch.isChecked(), allowUserChangePasswdSwitch.isChecked(), allowUserManageAkSwitch.isChecked(), allowUserManageMfaSwitch.isChecked());
        CommonOneConsoleRequest setSecurityPreference_request = new CommonOneConsoleRequest(setSecurityPreference.product(),
                setSecurityPreference.apiName(),
                null,
                setSecurityPreference.buildJsonParams());

        // The messages are read before the request is sent, and the callbacks use only these
        // captured strings.
        final String successMessage = getString(R.string.ram_security_preference_setting_success);
        final String failMessage = getString(R.string.ram_security_preference_setting_fail);

        Mercury.getInstance().fetchData(setSecurityPreference_request, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<SetSecurityPreferenceResult>>() {
            @Override
            public void onSuccess(final CommonOneConsoleResult<SetSecurityPreferenceResult> data) {
                super.onSuccess(data);
                // A response without securityPreference counts as a failure even though the call
                // itself succeeded. The second toast argument differs between the success case and
                // the failure case.
                if (data != null && data.data != null && data.data.securityPreference != null) {
                    // 设置成功
                    AliyunUI.showNewToast(
                            successMessage, 1
                    );
                } else {
                    // 设置失败
                    AliyunUI.showNewToast(
                            failMessage ,2
                    );
                }
            }

            @Override
            public void onException(HandlerException handlerException) {
                super.onException(handlerException);
                // Exceptions and failures show the same failure toast as an empty success
                // response.
                AliyunUI.showNewToast(
                        failMessage, 2
                );
            }

            @Override
            public void onFail(Object errorInfo) {
                super.onFail(errorInfo);
                AliyunUI.showNewToast(
                        failMessage ,2
                );
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        compoundButton.getId();

        // While initializing is true, every toggle is ignored, including the ones made by
        // setChecked in the fetch callback. After a successful fetch, each toggle triggers a full
        // save.
        if (!initializing) {
            // 初始化回显完成后, 用户修改才提交设置
            saveSecurityPreference();
        }
    }
}
