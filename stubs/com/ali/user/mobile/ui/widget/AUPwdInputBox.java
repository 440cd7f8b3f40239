// Stand-in for the login SDK's password box (com.ali.user.mobile.ui.widget.AUPwdInputBox): a hidden-text field with a
// switch that shows the password and tells the listener.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;

public class AUPwdInputBox extends LinearLayout {
    public interface PasswordVisibleStateChangeListener {
        void onPasswordVisible(boolean isVisible);
    }

    private final EditText etContent;
    private final ImageView showPasswordView;
    private boolean passwordVisible;
    private PasswordVisibleStateChangeListener listener;

    public AUPwdInputBox(Context context) {
        this(context, null);
    }

    public AUPwdInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        etContent = new EditText(context);
        etContent.setId(R.id.aliuser_password_input);
        etContent.setSingleLine(true);
        showPasswordView = new ImageView(context);
        showPasswordView.setId(R.id.aliuser_password_show);
        showPasswordView.setOnClickListener(v -> setPasswordVisible(!passwordVisible));
        addView(etContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(showPasswordView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        applyInputType();
    }

    public EditText getEtContent() {
        return etContent;
    }

    public void setText(CharSequence text) {
        etContent.setText(text);
    }

    public void setHint(CharSequence hint) {
        etContent.setHint(hint);
    }

    public boolean isPasswordVisible() {
        return passwordVisible;
    }

    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        applyInputType();
        if (listener != null) {
            listener.onPasswordVisible(visible);
        }
    }

    public void setPasswordVisibleStateChangeListener(PasswordVisibleStateChangeListener listener) {
        this.listener = listener;
    }

    private void applyInputType() {
        etContent.setInputType(InputType.TYPE_CLASS_TEXT | (passwordVisible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
}
