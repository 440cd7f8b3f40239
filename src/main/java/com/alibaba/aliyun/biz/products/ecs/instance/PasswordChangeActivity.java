/*
 * Collects a new password twice for the instance IDs passed in the intent, then submits one change
 * request for all of them. The Finish button is enabled only when three things hold: the first
 * password passes checkPassword, it equals the confirmation, and the instance list is non-empty.
 * Both text watchers apply this same rule over the shared mPassword and mPasswordAgain fields.
 * Every exit goes through result(), which returns a code plus a list of instance IDs and closes
 * the screen.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.ModifyPasswordRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.taobao.verify.Verifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordChangeActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the incoming string ArrayList of instance IDs whose password is to be
     * changed.
     */
    public static final String PARAM_INSTANCELIST = "param_instance_list";
    /**
     * Result extra key for the returned ID list. After a change it holds the IDs under "success";
     * otherwise the list is empty.
     */
    public static final String RESULT_INSTANCELIST = "result_instance_list";

    TextView mCancelTV;
    TextView mFinishTV;
    EditText mPasswordET;
    EditText mPasswordAgainET;
    TextView mNoteTV;

    private List<String> mInstanceList;
    /**
     * Both start as "" so equals and length checks work before the user has typed anything.
     */
    private String mPassword = "";
    private String mPasswordAgain = "";

    public PasswordChangeActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_password_change);

        mCancelTV = (TextView) findViewById(R.id.cancel_textView);
        mFinishTV = (TextView) findViewById(R.id.finish_textView);
        mPasswordET = (EditText) findViewById(R.id.password_editText);
        mPasswordAgainET = (EditText) findViewById(R.id.password_again_editText);
        mNoteTV = (TextView) findViewById(R.id.note_textView);

        // This can be null if the extra is absent. The watchers test for null and for an empty
        // list, so in that case Finish simply never enables.
        mInstanceList = getIntent().getStringArrayListExtra(PARAM_INSTANCELIST);
        mFinishTV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);

        // 初始化，finish禁用
        mFinishTV.setEnabled(false);
        mPasswordET.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Store the text first so the confirmation watcher sees the latest value. For
                // example, "Abc1234#" in both fields with one instance enables Finish, while
                // "Abc1234#" and "Abc1234$" disable it.
                mPassword = editable.toString();
                if (checkPassword(mPassword)) {
                    if (mPassword.equals(mPasswordAgain) && mInstanceList != null && mInstanceList.size() > 0) {
                        mFinishTV.setEnabled(true);
                    }
                    else {
                        mFinishTV.setEnabled(false);
                    }
                }
                else {
                    mFinishTV.setEnabled(false);
                }
            }
        });
        mPasswordET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordET.setBackgroundResource(R.drawable.shape_btn_gray_border);
                    mNoteTV.setTextColor(ContextCompat.getColor(PasswordChangeActivity.this, R.color.color_999ba4));
                } else {
                    // Losing focus with an invalid password turns the border and note red. That
                    // highlight stays until the field regains focus, which restores the gray
                    // styling.
                    if (!checkPassword(mPassword)) {
                        mPasswordET.setBackgroundResource(R.drawable.shape_btn_red_border);
                        mNoteTV.setTextColor(ContextCompat.getColor(PasswordChangeActivity.this, R.color.red));
                    }
                }
            }
        });
        mPasswordAgainET.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check still runs on mPassword, since equality is also required; a matching
                // confirmation is therefore valid too. Typing in either field re-evaluates Finish.
                mPasswordAgain = editable.toString();
                if (checkPassword(mPassword)) {
                    if (mPassword.equals(mPasswordAgain) && mInstanceList != null && mInstanceList.size() > 0) {
                        mFinishTV.setEnabled(true);
                    } else {
                        mFinishTV.setEnabled(false);
                    }
                } else {
                    mFinishTV.setEnabled(false);
                }
            }
        });
    }

    /**
     * 校验密码合法性
     * 8至30个字符，须同时包含英文字母、数字和特殊符号*/
    private boolean checkPassword(String password) {
        // The length gate runs before the regex. The lookaheads then require at least one digit,
        // one letter and one listed symbol, and the body admits only letters, digits and those
        // symbols. So "Abc12345" fails (no symbol), "ab c123#x" fails (a space is not allowed),
        // and "Abc1234#" passes.
        if (password.length() >= 8 && password.length() <= 30) {
            Pattern p = Pattern.compile("(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[`~!#@$%^&*\\-+=|:;'<>,.?/\\[\\]\\(\\)\\{\\}])[a-zA-Z0-9`~!@#$%^&*\\-+=|:;'<>,.?/\\[\\]\\(\\)\\{\\}]{8,30}$");
            Matcher m = p.matcher(password);
            return m.matches();
        }
        return false;
    }

    /** 修改密码 */
    private void changePassword() {
        // Sends every instance ID with one password, bypassing the cache. The reply is read as a
        // map whose "success" key lists the IDs that were changed.
        DataFetcher.getInstance().fetchData(new ModifyPasswordRequest(mInstanceList, mPassword),
                DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY, new DataSourceCallback<Map<String, List<String>>>(PasswordChangeActivity.this, "", "修改密码中...") {
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, List<String>> result) {
                        handleResult((Map)result);
                    }

                    @Override
                    public void onException(HandlerException handlerException) {
                        // Only defers to the superclass. No result is set here, so the screen
                        // stays open and Finish can be pressed again.
                        super.onException(handlerException);
                    }

                    public void handleResult(Map<String, List<String>> result) {
                        // The superclass success handling runs before the result is inspected.
                        super.onSuccess(result);
                        if (result == null) {
                            // Code 0 is the platform's RESULT_CANCELED value. A null reply is
                            // reported like a cancel, with no IDs.
                            result(0, new ArrayList<String>());
                        } else {
                            List<String> success = result.get("success");
                            if (success != null) {
                                // The IDs are copied into an ArrayList because the intent extra
                                // needs that type. Code -1 is the platform's RESULT_OK value.
                                ArrayList<String> ids = new ArrayList<String>();
                                ids.addAll(success);
                                result(-1, ids);
                            } else {
                                result(0, new ArrayList<String>());
                            }
                        }
                    }
                });
    }

    /** 出口 */
    private void result(int code, ArrayList<String> ids) {
        // Packs the IDs under RESULT_INSTANCELIST, sets the code and finishes, so the caller
        // always finds a list under that key.
        Intent intent = new Intent();
        intent.putStringArrayListExtra(RESULT_INSTANCELIST, ids);
        setResult(code, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_textView:
                // 取消
                result(Activity.RESULT_CANCELED, new ArrayList<String>());
                break;
            case R.id.finish_textView:
                // 完成
                changePassword();
                break;
        }
    }
}
