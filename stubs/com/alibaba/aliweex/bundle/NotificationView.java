// Stand-in for the Weex kit's in-page notice (com.alibaba.aliweex.bundle.NotificationView): the notice as a short toast.
package com.alibaba.aliweex.bundle;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class NotificationView {
    private final Context context;

    public NotificationView(Context context, View anchor) {
        this.context = context;
    }

    public void showNotiView(Object icon, String text, int topOffset) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
