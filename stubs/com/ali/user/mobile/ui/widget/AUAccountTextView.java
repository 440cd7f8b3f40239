// Stand-in for the login SDK's read-only account row (com.ali.user.mobile.ui.widget.AUAccountTextView): shows the
// account being confirmed.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AUAccountTextView extends TextView {
    public AUAccountTextView(Context context) {
        super(context);
    }

    public AUAccountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAccountText(String account) {
        setText(account);
    }
}
