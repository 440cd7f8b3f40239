// Stand-in for the DinamicX engine's remote switches (com.taobao.android.dinamicx.config): no config server; a user key is
// whitelisted when it is in DXElderCenter's list; the image fixes are off.
package com.taobao.android.dinamicx.config;

import com.taobao.android.dinamicx.DXElderCenter;

public class DXConfigCenter {
    public static boolean isInWhitelistUsers(String key) {
        return DXElderCenter.whitelistUsers != null && DXElderCenter.whitelistUsers.contains(key);
    }

    public static boolean isOpenFixImageApiSequence() {
        return false;
    }

    public static boolean isOpenFixImageCorner() {
        return false;
    }

    // The engine context's remote switches: no config centre here, so each is off and each size is
    // the engine's own default.
    public static boolean isBlackVMBiz(String bizType) {
        return false;
    }

    public static boolean initUseNewQueryNodeByIdBiztype(String bizType) {
        return false;
    }

    public static boolean useRLLruDataSource(String bizType) {
        return false;
    }

    public static int getRLLruMaxSize() {
        return 500;
    }

    public static boolean isFixScrollConflictWithAngle(String bizType) {
        return false;
    }

    public static boolean isSupportViewReuse(String bizType) {
        return false;
    }

    public static boolean useNewRefreshLayout(String bizType) {
        return false;
    }

    public static boolean isEnableNewPipelineCache(String bizType) {
        return false;
    }

    /** Rendered trees kept per business when no config sets the size. */
    public static int getPipelineCacheMaxSize(String bizType, String subBizType) {
        return 100;
    }

    /** No sub-business is configured, so none is valid. */
    public static boolean isValidSubBizType(String bizType, String subBizType) {
        return false;
    }

    public static boolean openGoneViewRecycle() {
        return false;
    }
}
