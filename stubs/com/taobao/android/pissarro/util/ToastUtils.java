// Stand-in for the image picker's toast helper (com.taobao.android.pissarro.util.ToastUtils).
package com.taobao.android.pissarro.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
