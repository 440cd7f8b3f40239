/*
 * Shows a dialog that explains a needed permission. It has a cancel button and a second button
 * that opens this app's page in the system application details settings.
 */
package com.alibaba.aliyun.uikit.toolkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.android.utils.ui.UiKitUtils;

public class PermissionUtils {
    public static void gotoOpenPermission(final Activity activity, String permissionDescription) {
        CommonDialog dialog = CommonDialog.create(activity, null, null, permissionDescription, activity.getString(R.string.action_cancel), null,
                activity.getString(R.string.goto_open), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonLClick() {
                        // Cancel only runs the default DialogListener behaviour.
                        super.buttonLClick();
                    }

                    @Override
                    public void buttonRClick() {
                        // The package: URI selects this app's own entry for
                        // ACTION_APPLICATION_DETAILS_SETTINGS.
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        activity.startActivity(intent);
                    }
                });
        dialog.setBtnRTextColor(ContextCompat.getColor(activity, R.color.text_primary));
        // Not cancelable, so back presses and outside taps do not dismiss the dialog.
        dialog.setCancelable(false);
        UiKitUtils.showDialogSafe(dialog);


    }
}
