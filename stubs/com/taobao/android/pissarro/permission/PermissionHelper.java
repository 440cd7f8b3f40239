// Stand-in for the image picker's permission helper (com.taobao.android.pissarro.permission.PermissionHelper): runs
// the granted task when the activity holds every permission, else asks for them and runs the denied task (the
// picker is opened again once they are granted).
package com.taobao.android.pissarro.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.widget.Toast;

public class PermissionHelper {
    public static PermissionTask buildPermissionTask(Activity activity, String[] permissions) {
        return new PermissionTask(activity, permissions);
    }

    public static class PermissionTask {
        private final Activity activity;
        private final String[] permissions;
        private String rationalStr;
        private Runnable granted;
        private Runnable denied;

        PermissionTask(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions == null ? new String[0] : permissions;
        }

        public PermissionTask setRationalStr(String rationalStr) {
            this.rationalStr = rationalStr;
            return this;
        }

        public PermissionTask setTaskOnPermissionGranted(Runnable task) {
            this.granted = task;
            return this;
        }

        public PermissionTask setTaskOnPermissionDenied(Runnable task) {
            this.denied = task;
            return this;
        }

        public void execute() {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    if (rationalStr != null) {
                        Toast.makeText(activity, rationalStr, Toast.LENGTH_SHORT).show();
                    }
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                    if (denied != null) {
                        denied.run();
                    }
                    return;
                }
            }
            if (granted != null) {
                granted.run();
            }
        }
    }
}
