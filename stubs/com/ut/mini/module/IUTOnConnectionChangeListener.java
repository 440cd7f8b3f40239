// Stand-in for the user-tracking SDK's network-change listener.
package com.ut.mini.module;

import android.content.Context;

public interface IUTOnConnectionChangeListener {
    void onConnectionChange(Context context, String oldConnectionType, String newConnectionType);
}
