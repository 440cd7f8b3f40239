/*
 * Shows a one-button confirmation dialog whose custom view carries the title and content from an
 * AlertModel, and hands the display to an IDialogHelper.
 */
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.helper.IDialogHelper;
import com.ali.user.mobile.model.AlertModel;
import com.alibaba.aliyun.R;

public class AlertUtil {
    public static void alertConfirm(Context context, AlertModel alertModel, IDialogHelper dialogHelper) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.aliuser_alert_confirm_dialog, null);
        TextView tvTitle = dialogView.findViewById(R.id.dialog_title);
        TextView tvContent = dialogView.findViewById(R.id.dialog_content);
        // A null or empty title leaves the layout's own title text in place, while content is
        // skipped only when null, so an empty string clears it.
        if (!TextUtils.isEmpty(alertModel.title)) {
            tvTitle.setText(alertModel.title);
        }
        if (alertModel.content != null) {
            tvContent.setText(alertModel.content);
        }
        // The context must be an Activity for this cast, and the single button's listener does
        // nothing.
        dialogHelper.alert((Activity) context, "", dialogView, context.getString(R.string.aliuser_i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }, null, null, false, null);
    }
}
