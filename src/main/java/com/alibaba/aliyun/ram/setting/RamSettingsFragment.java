/*
 * Shows a RAM settings screen with three entries: password, company alias and security.
 * onCreateView looks the entries up in rootView, tags each one, routes their clicks to onClick and
 * registers them with the SLS inspector. onClick opens RamSettingsActivity with the index of the
 * tapped entry. On every resume, the account alias is requested again and shown on the company
 * entry.
 */
package com.alibaba.aliyun.ram.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetAccountAlias;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetAccountAliasResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.slsLog.Inspector;
import com.alibaba.android.utils.slsLog.LogParams;

import java.util.ArrayList;

@SPM("a2c3c.12160603")
public class RamSettingsFragment extends AliyunBaseFragment implements View.OnClickListener{
    public static final String TAG = "RamSettingsFragment";

    public ActionItemView passwordView;
    public ActionItemView companyView;
    public ActionItemView securityView;

    /**
     * Registers the setting items with the SLS inspector.
     */
    private void inspectViews(boolean isHasService) {
        LogParams logParams = new LogParams();
        logParams.setBizName("RAM");
        logParams.setClassName(TAG);
        logParams.setMethodName("initRamUserItemView");
        Inspector inspector = new Inspector(logParams);
        // These strings must match the tags set under goc_star_tag_key in onCreateView; the list
        // order differs from the view order, so matching is by value.
        ArrayList<String> viewTags = new ArrayList<>();
        viewTags.add("initRamSettingPasswordView");
        viewTags.add("initRamSettingSecurityView");
        viewTags.add("initRamSettingCompanyView");

        // The views are handed over with their tags already set, since onCreateView tags them
        // before calling this method.
        inspector.startInspect(rootView, viewTags);
        inspector.setAllFlagReached(true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_setting;
    }

    @Override
    public void onClick(View v) {
        // Each known id maps to a RamSettingsActivity index: password is 0, company is 1, security
        // is 2. Any other id does nothing.
        int id = v.getId();
        if (id == R.id.setting_passwd) {
            RamSettingsActivity.launch(getActivity(), 0);
        } else if (id == R.id.setting_company) {
            RamSettingsActivity.launch(getActivity(), 1);
        } else if (id == R.id.setting_security) {
            RamSettingsActivity.launch(getActivity(), 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called first, because the lookups below read rootView.
        super.onCreateView(inflater, container, savedInstanceState);

        passwordView = (ActionItemView) rootView.findViewById(R.id.setting_passwd);
        // The tag value is what inspectViews matches against, so renaming it here means renaming
        // it there too.
        passwordView.setTag(R.id.goc_star_tag_key, "initRamSettingPasswordView");

        companyView = (ActionItemView)rootView.findViewById(R.id.setting_company);
        companyView.setTag(R.id.goc_star_tag_key, "initRamSettingCompanyView");

        securityView = (ActionItemView)rootView.findViewById(R.id.setting_security);
        securityView.setTag(R.id.goc_star_tag_key, "initRamSettingSecurityView");

        passwordView.setOnClickListener(this);
        companyView.setOnClickListener(this);
        securityView.setOnClickListener(this);

        inspectViews(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs in onResume rather than onCreateView, so the alias is fetched again each time
        // the screen returns to the foreground, for example after coming back from
        // RamSettingsActivity.
        final GetAccountAlias request = new GetAccountAlias();
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams()), new GenericsCallback<CommonOneConsoleResult<GetAccountAliasResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<GetAccountAliasResult> getAccountAliasResultCommonOneConsoleResult) {
                super.onSuccess(getAccountAliasResultCommonOneConsoleResult);
                // A null result, null data or an empty alias leaves the company entry's option
                // text as it was.
                if (getAccountAliasResultCommonOneConsoleResult != null && getAccountAliasResultCommonOneConsoleResult.data != null
                        && !TextUtils.isEmpty(getAccountAliasResultCommonOneConsoleResult.data.AccountAlias)) {
                    companyView.setOptionTextView(getAccountAliasResultCommonOneConsoleResult.data.AccountAlias);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
            }
        });
    }
}
