// Stand-in for the login SDK's account text field (com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView): the
// completing text field inside the account box.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class AUAccountAutoCompleteTextView extends AutoCompleteTextView {
    public AUAccountAutoCompleteTextView(Context context) {
        super(context);
    }

    public AUAccountAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
