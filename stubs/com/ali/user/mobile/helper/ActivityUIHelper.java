// Stand-in for the login SDK's page UI helper: toasts on the page.
package com.ali.user.mobile.helper;

import android.app.Activity;
import android.widget.Toast;

public class ActivityUIHelper {
    private final Activity activity;

    public ActivityUIHelper(Activity activity) {
        this.activity = activity;
    }

    public void toast(String message, int duration) {
        Toast.makeText(activity, message, duration).show();
    }
}
