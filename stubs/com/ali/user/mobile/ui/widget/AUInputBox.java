// Stand-in for the login SDK's labelled input box (com.ali.user.mobile.ui.widget.AUInputBox): a text field with a clear
// button.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AUInputBox extends LinearLayout {
    private final EditText etContent;
    private final ImageView cleanButton;

    public AUInputBox(Context context) {
        this(context, null);
    }

    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        etContent = new EditText(context);
        etContent.setSingleLine(true);
        if (attrs != null) {
            CharSequence hint = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint");
            int hintRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
            etContent.setHint(hintRes != 0 ? context.getText(hintRes) : hint);
        }
        cleanButton = new ImageView(context);
        cleanButton.setOnClickListener(v -> etContent.setText(null));
        addView(etContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The listener is told after each change of the text. */
    public void addScrollListenerTextWatcher(final ScrollListener listener) {
        etContent.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                listener.scroll();
            }
        });
    }

    public void setEditTextOnTouchListener(OnTouchListener listener) {
        etContent.setOnTouchListener(listener);
    }

    public EditText getEtContent() {
        return etContent;
    }

    /** The text typed so far. */
    public String getInputedText() {
        return etContent.getText().toString();
    }

    public void addTextChangedListener(android.text.TextWatcher watcher) {
        etContent.addTextChangedListener(watcher);
    }

    public void setText(CharSequence text) {
        etContent.setText(text);
    }

    public void setHint(CharSequence hint) {
        etContent.setHint(hint);
    }

    public void setInputTextSize(float sp) {
        etContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setCleanButtonOnClickListener(OnClickListener listener) {
        cleanButton.setOnClickListener(listener);
    }
}
