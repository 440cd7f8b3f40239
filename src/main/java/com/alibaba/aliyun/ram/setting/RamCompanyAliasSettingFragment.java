/*
 * Shows the account's login alias and a login link built from it. onCreateView fetches the alias
 * with a GetAccountAlias request. Tapping the alias row opens RamAliasCompanyNameActivity with the
 * shown alias as prefill. An OK result carrying "_aliasname" updates the row and link through
 * showAliasName, the same method the fetch reply uses.
 */
package com.alibaba.aliyun.ram.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.ram.RamConsts;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetAccountAlias;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetAccountAliasResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

/**
 * 公司别名,即登录账号前缀
 */
public class RamCompanyAliasSettingFragment extends AliyunBaseFragment {

    /**
     * Passed with the editor launch; onActivityResult applies any OK result that carries a
     * non-empty "_aliasname", whatever its request code.
     */
    private static final int REQUEST_CODE_SET_ALIAS = 0X11;
    public ActionItemView aliasItem;
    public TextView loginLink;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_company_alias_setting;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (!TextUtils.isEmpty(data.getStringExtra("_aliasname"))) {
                showAliasName(data.getStringExtra("_aliasname"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        aliasItem = (ActionItemView) rootView.findViewById(R.id.alias_name);
        loginLink = (TextView) rootView.findViewById(R.id.login_link);

        aliasItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RamAliasCompanyNameActivity.class);
                // The prefill is whatever the row shows at tap time, which is the fetched or last
                // saved alias once one has arrived.
                intent.putExtra("_companyName", aliasItem.getOptionText());
                startActivityForResult(intent, REQUEST_CODE_SET_ALIAS);
            }
        });

        // The request is asynchronous: the view is returned before the alias arrives, and
        // showAliasName fills it in later.
        loadAccountAlias();
        return rootView;
    }

    public final void loadAccountAlias() {

        GetAccountAlias getAccountAlias = new GetAccountAlias();
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(
                getAccountAlias.product(), getAccountAlias.apiName(), null, getAccountAlias.buildJsonParams());
        // The failure handlers only defer to the base callback, so on error the row and link keep
        // their layout text.
        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<GetAccountAliasResult>>() {
            @Override
            public void onException(HandlerException ex) {
                super.onException(ex);
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<GetAccountAliasResult> result) {
                super.onSuccess(result);
                // An empty or missing alias leaves the row and link as they are.
                if (result != null && result.data != null &&
                        !TextUtils.isEmpty(result.data.AccountAlias)) {
                    showAliasName(result.data.AccountAlias);
                }
            }
        });
    }

    private void showAliasName(String alias) {
        aliasItem.setOptionTextView(alias);
        String loginLinkValue = RamConsts.getLoginUrl();
        loginLink.setText(loginLinkValue.replace("@ALIAS_NAME", alias));
    }
}
