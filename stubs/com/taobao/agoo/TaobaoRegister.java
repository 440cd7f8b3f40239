// Stand-in for the agoo push SDK's registration (com.taobao.agoo.TaobaoRegister): the device's alias and the messages the user clicked or dismissed, kept in memory.
package com.taobao.agoo;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the alias and the clicked or dismissed message ids only in process memory, lost on
 * restart, where the real SDK reports them to its push server.
 */
public class TaobaoRegister {
    private static volatile String alias;
    private static final Set<String> clicked = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Set<String> dismissed = Collections.synchronizedSet(new LinkedHashSet<>());

    public static void setAlias(Context context, String newAlias, ICallback callback) {
        if (TextUtils.isEmpty(newAlias)) {
            if (callback != null) {
                callback.onFailure("-1", "alias is empty");
            }
            return;
        }
        alias = newAlias;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void removeAlias(Context context, ICallback callback) {
        alias = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static void clickMessage(Context context, String messageId, String extra) {
        if (messageId != null) {
            clicked.add(messageId);
        }
    }

    public static void dismissMessage(Context context, String messageId, String extra) {
        if (messageId != null) {
            dismissed.add(messageId);
        }
    }

    public static boolean isClicked(String messageId) {
        return clicked.contains(messageId);
    }

    public static boolean isDismissed(String messageId) {
        return dismissed.contains(messageId);
    }
}
