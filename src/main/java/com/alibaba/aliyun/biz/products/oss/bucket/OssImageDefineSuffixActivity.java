/*
 * Screen where the user types a custom suffix and sends it back to the caller. lauchForResult
 * starts it under REQUEST_CODE. The header's right text is enabled only while the input is
 * non-empty. Tapping it returns RESULT_OK with the suffix in the "newSuffix" extra, while the left
 * button finishes without setting a result.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

public class OssImageDefineSuffixActivity extends AliyunBaseActivity {

    public static final String TAG = "PictureDefineSuffixAc";
    /**
     * Callers match this value (257 in decimal) in onActivityResult to recognise the returned
     * suffix.
     */
    public static final int REQUEST_CODE = 0x101;
    public KAliyunHeader header;
    public UIInputView1 suffixInput;

    /**
     * Starts empty and mirrors the input text after every change; it is the value returned on
     * confirm.
     */
    public String suffix = "";

    private void initViews() {
        suffixInput = findViewById(R.id.suffix);
        suffixInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                suffix = s.toString();
                // Confirm is enabled only for non-empty text, so the caller never receives an
                // empty suffix through confirm.
                header.setRightTextEnable(!TextUtils.isEmpty(suffix));
            }

        });
    }

    private void initHeader() {
        header = findViewById(R.id.header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Callers read the suffix from the result intent under this key.
                intent.putExtra("newSuffix", suffix);
                OssImageDefineSuffixActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Disabled at start because the suffix is still empty until the user types.
        header.setRightTextEnable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oss_selfdefine_suffix_ac);
        // The header is looked up first, so the text watcher set in initViews can toggle it from
        // its first change.
        initHeader();
        initViews();
    }

    public static void lauchForResult(Activity activity) {
        Intent i = new Intent(activity, OssImageDefineSuffixActivity.class);
        activity.startActivityForResult(i, REQUEST_CODE);
    }
}
