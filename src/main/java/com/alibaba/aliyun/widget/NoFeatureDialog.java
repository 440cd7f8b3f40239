/*
 * Full-screen notice dialog whose only action, the know button, closes it.
 */
package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class NoFeatureDialog extends Dialog {

    public static final String TAG = "CommonHomeDialog";

    public NoFeatureDialog(Context context) {
        super(context, R.style.BottomDialogNoAnimStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent drops the root's own layout sizing, so the window
        // parameters below set the size instead.
        View view = inflater.inflate(R.layout.dialog_no_feature, null);
        //点击关闭
        TextView know = view.findViewById(R.id.know);
        know.setOnClickListener(this::onKnowClick);
        // MATCH_PARENT for both width and height makes the window fill the screen. The attributes
        // are applied before the content is set.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setContentView(view);
    }

    private void onKnowClick(View v) {
        dismiss();
    }

}
