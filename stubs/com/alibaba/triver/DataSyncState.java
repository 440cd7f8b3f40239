// Stand-in for the mini-app kit's app starter. There is no mini-app container here: an app's address is handed to
// the platform as a link (with the start parameters as extras), and a running app cannot be brought back.
package com.alibaba.triver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.ariver.integration.ipc.server.RVAppRecord;

public final class DataSyncState {
    private DataSyncState() {
    }

    public static void openApp(Context context, Uri uri, Bundle startParams) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (startParams != null) {
            intent.putExtras(startParams);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // nothing handles the link
        }
    }

    /** Brings a running app back to front; with no container no app runs, so none is restarted. */
    public static boolean restartApp(Context context, RVAppRecord record, Bundle params, boolean clearTop) {
        return false;
    }

    private static volatile boolean dataSynced;

    /** Whether the app center's data was synced in this process. */
    public static boolean isDataSynced() {
        return dataSynced;
    }

    public static void setDataSynced(boolean synced) {
        dataSynced = synced;
    }
}
