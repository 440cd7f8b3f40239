/*
 * Permission request dialog whose layout has one action button. By default the button just
 * dismisses the dialog; setActionOnClickListener swaps in the caller's handler instead. Every
 * constructor calls initView to inflate dialog_permission_request and wire the button.
 */
package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class PermissionRqDialog extends Dialog{
    private Context context;
    private TextView actionButton;

    public PermissionRqDialog(Context context) {
        this(context, 0);
    }

    public PermissionRqDialog(Context context, int themeResId) {
        // Always applies the PermissionDialog style, whatever themeResId holds.
        super(context, R.style.PermissionDialog);
        initView(context);
    }

    protected PermissionRqDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_permission_request);

        actionButton = (TextView) findViewById(R.id.btn_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setActionOnClickListener(View.OnClickListener listener){
        if(null != listener && null != actionButton){
            // Replaces the default dismiss listener, so the given handler must close the dialog
            // itself if that is needed; a null listener keeps the default.
            actionButton.setOnClickListener(listener);
        }
    }
}
