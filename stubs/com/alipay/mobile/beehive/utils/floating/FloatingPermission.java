// Stand-in for the widget kit's floating-window permission check: the platform's draw-over-apps permission of
// this app; asking opens its settings page.
package com.alipay.mobile.beehive.utils.floating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class FloatingPermission {
    public enum Permission { OK, NO_PERMISSION, NOT_SUPPORTED }

    private FloatingPermission() {
    }

    public static Permission checkPermission() {
        Context app = LauncherApplicationAgent.getInstance().getApplicationContext();
        if (app == null) {
            return Permission.NOT_SUPPORTED;
        }
        return Settings.canDrawOverlays(app) ? Permission.OK : Permission.NO_PERMISSION;
    }

    public static void requestPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
