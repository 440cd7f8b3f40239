// Stand-in for the update SDK's exit-after-install receiver (com.taobao.update.bundle.BundleInstalledExitAppReceiver):
// the SDK stops the app in the background once a module update is installed; nothing is installed here, so it stops
// nothing, and cancelling its alarm cancels the repeating broadcast.
package com.taobao.update.bundle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.taobao.atlas.runtime.RuntimeVariables;

public class BundleInstalledExitAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void cancelAlarmService() {
        Context app = RuntimeVariables.androidApplication;
        Intent intent = new Intent(app, BundleInstalledExitAppReceiver.class)
                .setAction("com.taobao.update.bundle.action.BUNDLEINSTALLED_EXIT_APP");
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(
                PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
