/*
 * Test entry screen reachable through the ARouter path /test/launcher, built on TestEntryActivity.
 * startActivity opens it in a new task and keeps a ShakeUtils in a static field, which onDestroy
 * starts again, so shake detection resumes after the screen closes. shouResult is a shared helper
 * that shows a message in a dialog with a copy-to-clipboard button and a confirm button.
 */
package com.alibaba.aliyun.component.test;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.testentry.TestEntryActivity;
import com.alibaba.android.utils.hardware.ShakeUtils;

@Route(path = "/test/launcher")
public class TestLauncher extends TestEntryActivity {

    @Override
    public String getTestPackage() {
        // Returns this class's package at runtime, the same package the test case classes live in.
        return this.getClass().getPackage().getName();
    }

    public static void startActivity(Context from, ShakeUtils shakeUtils) {
        Intent i = new Intent(from, TestLauncher.class);
        // NEW_TASK lets a non-Activity context, such as an application context, start this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(i);
        // A null argument keeps any ShakeUtils stored earlier.
        if (shakeUtils != null) {
            TestLauncher.shakeUtils = shakeUtils;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shakeUtils != null) {
            shakeUtils.start();
        }
    }

    /**
     * Static, so it outlives each launcher instance and is shared by all of them.
     */
    public static ShakeUtils shakeUtils;

    public static void shouResult(final Context context, final String message, DialogInterface.OnClickListener listener) {
        // A null listener falls back to one that only dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(context.getString(R.string.test_copy_content), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the full message with a label from resources, then confirms with
                        // a toast.
                        cm.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.test_safekeep_info), message));
                        AliyunUI.showToast(context.getString(R.string.test_saved_to_clipboard));
                    }
                })
                .setPositiveButton(context.getString(R.string.test_i_know), listener == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : listener)
                .create();
        dialog.show();
    }

}
