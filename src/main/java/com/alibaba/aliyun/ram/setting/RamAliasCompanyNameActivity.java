/*
 * Lets the user set the account's login alias. The field is prefilled from the "_companyName"
 * extra, and the confirm button calls submitAlias. submitAlias checks the text locally with
 * isValidAlias, then sends a SetAccountAlias request through Mercury. Once a reply with data
 * arrives, it returns the alias in the "_aliasname" result extra and finishes. The confirm button
 * tracks whether the field is empty, and the close button finishes without setting a result.
 */
package com.alibaba.aliyun.ram.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.SetAccountAlias;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录别名设置
 */
public class RamAliasCompanyNameActivity extends AliyunBaseActivity {
    public AliyunHeader header;
    public EditText aliasNameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alias_company_name);
        header = (AliyunHeader) findViewById(R.id.header);

        header.setTitle(getResources().getString(R.string.ram_setting_alias_name));
        // The back arrow is hidden. The close button finishes without calling setResult, so the
        // caller gets the default canceled result and keeps its old alias.
        header.setLeftButtonVisibility(View.GONE);
        header.showClose(getString(R.string.action_cancel));
        header.setCloseButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Enabled up front because the field may be prefilled. The watcher only reacts to later
        // edits, so with no prefill the button stays enabled until the user types, and submitAlias
        // still rejects the empty text.
        header.setRightTextEnable(true);
        header.setRightText(getString(R.string.action_ok));
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAlias();
            }
        });

        aliasNameInput = (EditText) findViewById(R.id.alias_name_et);

        String companyName = getIntent().getStringExtra("_companyName");
        if (!TextUtils.isEmpty(companyName)) {
            aliasNameInput.setText(companyName);
            // Puts the cursor after the prefilled alias so typing appends to it.
            aliasNameInput.setSelection(companyName.length());
        }

        // Added after setText, so filling in the prefill does not run the watcher.
        aliasNameInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s != null && TextUtils.isEmpty(s.toString())) {
                    header.setRightTextEnable(false);
                } else {
                    header.setRightTextEnable(true);
                }
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(aliasNameInput.getWindowToken(), 0);
    }

    /**
     * 验证帐号别名是否有效
     * @param aliasName 帐号别名
     */
    public final boolean isValidAlias(String aliasName) {
        // The pattern needs at least three characters, with lowercase letters or digits at both
        // ends and hyphens only inside, and the contains check forbids consecutive hyphens. For
        // example, "a-b" and "web01" pass, "ab" is too short, "a--b" matches the pattern but is
        // refused, and "-ab" and "Ab-c" fail the pattern.
        if (!TextUtils.isEmpty(aliasName)) {// 如果为空直接返回false
            Pattern p = Pattern.compile("^[0-9a-z]+[0-9a-z\\-]+[0-9a-z]$");// 首尾必须是小写字母或者数字
            Matcher m = p.matcher(aliasName);
            if (!aliasName.contains("--") && m.matches()) {// 正则表达式匹配
                return true;
            }
        }
        return false;
    }

    public final void submitAlias() {
        final String aliasName = aliasNameInput.getText().toString();
        // A rejected alias only shows a toast; no request is sent and the activity stays open.
        if (!isValidAlias(aliasName)) {
            AliyunUI.showToast(getString(R.string.ram_alias_error_prompt));
            return;
        }

        SetAccountAlias setAccountAlias = new SetAccountAlias(aliasName);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(setAccountAlias.product(),
                setAccountAlias.apiName(), null, setAccountAlias.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new DefaultCallback<CommonOneConsoleResult<CommonResult>>(this, "", getString(R.string.action_commiting)) {
                    @Override
                    public void onException(HandlerException ex) {
                        super.onException(ex);
                        // Exception failures append the exception message to the toast; plain
                        // failures below show only the generic text.
                        AliyunUI.showNewToast(getString(R.string.ram_account_alias_setting_fail) + ": " + ex.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object error) {
                        super.onFail(error);
                        AliyunUI.showNewToast(getString(R.string.ram_account_alias_setting_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                        super.onSuccess(result);
                        // Only a reply with data closes the screen; otherwise the user stays here
                        // and can edit and submit again. The returned alias is the text captured
                        // when submit was pressed, not the field's current content.
                        if (result != null && result.data != null) {
                            Intent data = new Intent();
                            data.putExtra("_aliasname", aliasName);
                            setResult(Activity.RESULT_OK, data);
                            // Hides the soft keyboard, using the input field's window token,
                            // before the activity closes.
                            hideKeyboard();
                            finish();
                        }
                    }
                });
    }
}
