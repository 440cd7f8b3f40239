package com.alibaba.aliyun.uikit.toolkit;

import android.content.Context;
import android.text.TextUtils;

/**
 * Finds the app's resources by name (status icons named in the config tables) in the package
 * given to {@link #init(String)}.
 */
public class ResUtils {
    private static volatile String packageName;
    private final Context context;

    private ResUtils(Context context) {
        this.context = context;
    }

    /** The package whose resources the names refer to. */
    public static void init(String pkg) {
        packageName = pkg;
    }

    public static ResUtils getInstance(Context context) {
        return new ResUtils(context);
    }

    /** The drawable of that name, 0 when the name is empty or unknown. */
    public int drawable(String name) {
        return id(name, "drawable");
    }

    private int id(String name, String type) {
        if (TextUtils.isEmpty(name) || context == null) {
            return 0;
        }
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        return context.getResources().getIdentifier(name, type, pkg);
    }
}
