/*
 * Lets the user edit a password validity period in days and returns it to the calling fragment.
 * launch passes the current value as an int extra, and onCreate shows it in a numeric field with
 * the cursor at the end. The OK button checks the text with isValidDays before handing it back as
 * the activity result. Invalid input leaves the screen open with no message, and the close button
 * finishes without setting a result.
 */
package com.alibaba.aliyun.ram.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.ram.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

public class RamSetPasswdValidateActivity extends AliyunBaseActivity {

    public AliyunHeader header;
    public TextView promptTextView;
    public EditText validateDaysEditText;

    /**
     * Hides the soft keyboard tied to the days field's window; submitResult calls it just before
     * finishing.
     */
    private void hideKeyboard() {
        final InputMethodManager inputManger = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManger.hideSoftInputFromWindow(validateDaysEditText.getWindowToken(),
                0);
    }

    /**
     * Starting from the fragment rather than its activity sends the result to that fragment's
     * onActivityResult under requestCode.
     */
    public static void launch(AliyunBaseFragment context, int requestCode, int validateDays) {
        Intent intent = new Intent(context.getActivity(), RamSetPasswdValidateActivity.class);
        intent.putExtra("_validateDays", validateDays);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Accepts only a whole number from 0 to 1095 inclusive. "0" and "1095" pass, while "1096" and
     * "-1" fail. Text that Integer.parseInt rejects, such as "abc" or a number too large for int,
     * is caught and fails. Empty or null input fails before parsing.
     */
    public final boolean isValidDays(String daysStr) {
        if (TextUtils.isEmpty(daysStr)) {
            return false;
        }
        try {
            int days = Integer.parseInt(daysStr);
            if (days >=0 && days <= 1095) {
                return true;
            }
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void submitResult() {
        boolean valid = isValidDays(validateDaysEditText.getText().toString());

        if (valid) {
            Intent intent = new Intent();
            // The result extra is the text as a String, not the int that launch sent in, so the
            // receiver must read it with a string getter.
            intent.putExtra("_validateDays", validateDaysEditText.getText().toString());
            setResult(RESULT_OK, intent);

            hideKeyboard();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alias_company_name);
        header = (AliyunHeader) findViewById(R.id.header);
        header.setTitle(getResources().getString(R.string.ram_passwd_validate));
        header.setLeftButtonVisibility(View.GONE);
        header.showClose(getString(R.string.action_cancel
        ));
        header.setCloseButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RamSetPasswdValidateActivity.this.finish();
            }
        });

        header.setRightTextEnable(true);
        header.setRightText(getString(R.string.action_ok));
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });

        validateDaysEditText = (EditText) findViewById(R.id.alias_name_et);
        validateDaysEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // A missing extra shows 0, which isValidDays accepts.
        int passwdValidateDays = getIntent().getIntExtra("_validateDays", 0);
        validateDaysEditText.setText(String.valueOf(passwdValidateDays));
        validateDaysEditText.setSelection(String.valueOf(passwdValidateDays).length());
        validateDaysEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables OK, matching submitResult, which also rejects empty
                // text.
                if (s != null && TextUtils.isEmpty(s.toString())) {
                    header.setRightTextEnable(false);
                } else {
                    header.setRightTextEnable(true);
                }
            }
        });

        promptTextView = (TextView) findViewById(R.id.prompt_tv);
        promptTextView.setText(getString(R.string.ram_passwd_validate_prompt));

    }


}
