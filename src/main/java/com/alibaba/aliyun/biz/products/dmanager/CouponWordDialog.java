/*
 * Shows a modal dialog where the user types a coupon word and confirms it. The OK button stays
 * disabled and dimmed until the input holds text. A text watcher keeps the button in step and
 * caches the current text in inputText. Confirming reads the input again, hands it to the
 * registered resultListener, then dismisses. Cancel closes without reporting, and help opens a web
 * page. Callers must set the listener before OK is pressed to receive the text.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.edittext.EditTextClearable;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

public class CouponWordDialog extends Dialog {
    public EditTextClearable inputView;
    public View cancelButton;
    public TextView okButton;
    public View helpButton;
    public String inputText;

    public CouponWordDialog(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        // Back presses and touches outside do not close the dialog, so only the cancel and OK
        // buttons end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_coupon_word, null);
        setContentView(root);

        inputView = root.findViewById(R.id.input);
        cancelButton = root.findViewById(R.id.cancel);
        helpButton = root.findViewById(R.id.help);

        okButton = root.findViewById(R.id.ok);
        // Starts disabled because the field is empty; afterTextChanged enables it once any
        // character is entered, e.g. typing "a" enables it and deleting it disables it again.
        okButton.setEnabled(false);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                inputText = editable.toString();
                if (TextUtils.isEmpty(inputText)) {
                    okButton.setEnabled(false);
                    okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtlest));
                } else {
                    okButton.setEnabled(true);
                    okButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the text is neither read nor reported, but the dialog still
                // dismisses.
                if (resultListener != null) {
                    inputText = inputView.getText().toString();
                    resultListener.result(inputText);
                }
                dismiss();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindvaneActivity.launch(getContext(), "https://help.aliyun.com/document_detail/44007.html");
            }
        });
    }

    public CouponWordDialogResultListener resultListener;

    public void setResultListener(CouponWordDialogResultListener resultListener) {
        this.resultListener = resultListener;
        // Resets the cached text; it is filled again by the next edit or OK press.
        inputText = null;
    }

    public interface CouponWordDialogResultListener {
        void result(String code);
    }
}
