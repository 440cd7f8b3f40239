// Stand-in for the login SDK's account box (com.ali.user.mobile.ui.widget.AUAutoCompleteTextView): a completing text field
// with a clear button and a down arrow that opens the remembered accounts.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;

public class AUAutoCompleteTextView extends LinearLayout {
    private final AUAccountAutoCompleteTextView inputView;
    private final ImageView cleanButton;
    private final android.widget.TextView downArrowView;

    public AUAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public AUAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inputView = new AUAccountAutoCompleteTextView(context);
        inputView.setId(R.id.aliuser_account_input);
        inputView.setSingleLine(true);
        inputView.setInputType(InputType.TYPE_CLASS_TEXT);
        cleanButton = new ImageView(context);
        cleanButton.setId(R.id.aliuser_account_clean);
        cleanButton.setOnClickListener(v -> inputView.setText(null));
        downArrowView = new android.widget.TextView(context);
        downArrowView.setId(R.id.accountSwithArrow);
        addView(inputView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(downArrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public AUAccountAutoCompleteTextView getInputView() {
        return inputView;
    }

    public android.widget.TextView getDownArrowView() {
        return downArrowView;
    }

    public void setCleanButtonOnClickListener(OnClickListener listener) {
        cleanButton.setOnClickListener(listener);
    }
}
