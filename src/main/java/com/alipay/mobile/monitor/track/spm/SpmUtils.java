package com.alipay.mobile.monitor.track.spm;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.android.phone.wallet.spmtracker.SpmInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.monitor.track.tracker.usertrack.BehaviorTracker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The SPM integrator's helpers. */
public class SpmUtils {
    private static final char[] DIGITS64 =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+/".toCharArray();

    /** A page's key: a string page is its own key, any other page object is keyed by its class and identity. */
    public static String getViewKey(Object view) {
        if (view == null) {
            return null;
        }
        if (view instanceof String) {
            return (String) view;
        }
        return view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }

    /** A time in milliseconds written in base 64. */
    public static String c10to64(long value) {
        if (value == 0) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        long v = Math.abs(value);
        while (v > 0) {
            sb.append(DIGITS64[(int) (v & 63)]);
            v >>>= 6;
        }
        return sb.reverse().toString();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The tracker's page type for the integrator's page type number. */
    public static String convertPageType(int pageType) {
        return String.valueOf(pageType);
    }

    /** The refer a global page gives: its SPM id. */
    public static String getRefer(SpmInfo page) {
        return page == null ? null : page.getSpm();
    }

    /** The last click made on a global page. */
    public static String getLastClick(SpmInfo page) {
        return page == null ? null : page.getLastClickSpm();
    }

    /** A click's SPM id must have its four parts (a.b.c.d), none empty. */
    public static boolean invalidSpm(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return true;
        }
        String[] parts = spm.split("\\.", -1);
        if (parts.length != 4) {
            return true;
        }
        for (String part : parts) {
            if (part.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A page end event can go out at once when no guide path is to be added to it (its page is no IPV page). */
    public static boolean checkAntEvent(Behavor behavor) {
        return !BehaviorTracker.getInstance().getTrackConfig().isIPVPage(behavor.getSeedID());
    }

    public static void pageEvent(Behavor behavor) {
        LoggerFactory.getBehavorLogger().event("pageMonitor", behavor);
    }

    public static Map<String, String> copyMap(Map<String, String> map) {
        return map == null ? null : new HashMap<>(map);
    }

    /** Merges "k=v&k2=v2" params into the old ones, the new value of a key winning; "" when both are empty. */
    public static String refreshParam(String params, String oldParams) {
        Map<String, String> merged = new LinkedHashMap<>();
        putParams(merged, oldParams);
        putParams(merged, params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : merged.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey());
            if (e.getValue() != null) {
                sb.append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    private static void putParams(Map<String, String> into, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(pair, null);
            } else {
                into.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    /** A page of native code: not a page token string and not a web view. */
    public static boolean isNative(Object view) {
        return view != null && !(view instanceof String) && !(view instanceof WebView);
    }

    /** The lite-process pipeline that installs the params getter does not run in this app (no lite processes). */
    public static void runPiplineValveInLiteProcess() {
    }
}
