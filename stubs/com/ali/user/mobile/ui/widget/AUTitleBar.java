// Stand-in for the login SDK's title bar (com.ali.user.mobile.ui.widget.AUTitleBar): a back button, a title and a right
// (help) button.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;

public class AUTitleBar extends LinearLayout {
    private final Button backButton;
    private final TextView titleText;
    private final Button rightButton;

    public AUTitleBar(Context context) {
        this(context, null);
    }

    public AUTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        backButton.setId(R.id.aliuser_title_bar_back_button);
        backButton.setText("<");
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        rightButton = new Button(context);
        rightButton.setId(R.id.aliuser_title_bar_right_button);
        rightButton.setText("?");
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitleText(CharSequence title) {
        titleText.setText(title);
    }

    public Button getBackButton() {
        return backButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

    public void setBackButtonListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /** Shows or hides (gone) the right button. */
    public void setRightButtonVisiable(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }
}
