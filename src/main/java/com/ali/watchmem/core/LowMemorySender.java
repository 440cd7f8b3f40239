/*
 * Turns a memory level into an in-process local broadcast. sendLowMemoryEvent picks the Java or
 * native action from the source string, and broadcastLevel sends it with the level's enum name
 * under the "level" extra.
 */
package com.ali.watchmem.core;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.watchmem.global.Global;

public class LowMemorySender {

    public final static String javaLowMemoryAction = "com.taobao.taobao.JAVA_LOW_MEMORY_ACTION";
    public final static String nativeLowMemoryAction = "com.taobao.taobao.NATIVE_LOW_MEMORY_ACTION";
    public final static String levelExtraKey = "level";

    public static void broadcastLevel(String action, WatchmemLevel level) {
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(Global.instance().context());
        Intent intent = new Intent(action);
        intent.putExtra(levelExtraKey, level.toString());
        // sendBroadcastSync runs the matching receivers before it returns, so the caller's thread
        // waits until they finish.
        instance.sendBroadcastSync(intent);
    }

    public static void sendLowMemoryEvent(String type, WatchmemLevel level) {
        if ("java".equals(type)) {
            broadcastLevel(javaLowMemoryAction, level);
        } else if ("native".equals(type)) {
            broadcastLevel(nativeLowMemoryAction, level);
        } else {
            // Any source other than "java", null included, falls back to the native action.
            broadcastLevel(nativeLowMemoryAction, level);
        }
    }
}
