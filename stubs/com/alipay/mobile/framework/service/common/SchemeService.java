// Stand-in for the framework's scheme router: hands the link to the system (an app that handles it, if any).
package com.alipay.mobile.framework.service.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class SchemeService {
    /** Returns 0 when the link was handed on, -1 when nothing could take it. */
    public int process(Uri uri) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (context == null || uri == null) {
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 0;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
