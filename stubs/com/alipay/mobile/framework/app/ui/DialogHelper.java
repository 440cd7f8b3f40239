// Stand-in for the framework's dialog helper: only its generic progress dialog, a platform progress
// dialog (the progress-visible switch changes nothing).
package com.alipay.mobile.framework.app.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
    public static class APGenericProgressDialog extends ProgressDialog {
        public APGenericProgressDialog(Context context) {
            super(context);
        }

        public void setProgressVisiable(boolean visible) {
        }
    }
}
