// Stand-in for the image picker's busy dialog (com.taobao.android.pissarro.view.ProgressDialog): a small
// non-cancelable dialog with a spinner.
package com.taobao.android.pissarro.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
