/*
 * Thin static facade over Logger that prefixes every tag with "PerfTrace.", so module "LogAdapter"
 * logs under "PerfTrace.LogAdapter".
 */
package com.alibaba.cdk.health.record;

import com.alibaba.android.utils.app.Logger;

public final class TLogTrace {

    public static void info(String module, String importFormat) {
        Logger.info(joinTag(module), importFormat);
    }

    public static void debug(String module, String importFormat) {
        Logger.debug(joinTag(module), importFormat);
    }

    public static void warn(String module, String importFormat) {
        Logger.warning(joinTag(module), importFormat);
    }

    public static void error(String module, String importFormat) {
        Logger.error(joinTag(module), importFormat);
    }

    /**
     * Varargs form; a call such as info(TAG, category, line) from CountLog resolves here and
     * passes category and line as the objects.
     */
    public static void info(String module, String... objects) {
        Logger.info(joinTag(module), objects);
    }

    public static void debug(String module, String... objects) {
        Logger.debug(joinTag(module), objects);
    }

    public static void warn(String module, String... objects) {
        Logger.warning(joinTag(module), objects);
    }

    public static void error(String module, String... objects) {
        Logger.error(joinTag(module), objects);
    }

    /**
     * Shared by all eight methods so that the prefix is applied uniformly.
     */
    private static String joinTag(String module) {
        return "PerfTrace." + module;
    }
}
