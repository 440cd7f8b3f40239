/*
 * Shows a centered full-window notice whose single know button closes it.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

public class NoFeatureDialog extends Dialog {
    public static final String TAG = "CommonHomeDialog";

    public NoFeatureDialog(Context context) {
        super(context, R.style.BottomDialogNoAnimStyle);
        // The window is centered and set to match the parent in both directions before the
        // inflated view becomes its content.
        View view  = LayoutInflater.from(context).inflate(R.layout.dialog_no_feature, null);

        final TextView know = view.findViewById(R.id.know);
        know.setOnClickListener(this::onKnowClick);

        Window dlgWindow = getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dlgWindow.setAttributes(lp);
        setContentView(view);
    }

    public final void onKnowClick(View v) {
        dismiss();
    }

}
