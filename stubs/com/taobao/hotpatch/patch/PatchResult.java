// Stand-in for the hot-patch SDK's result (com.taobao.hotpatch.patch.PatchResult): success flag, code and message.
package com.taobao.hotpatch.patch;

public class PatchResult {
    public static final int NO_ERROR = 0;
    public static final int ALL_PATCH_FAILED = 1;

    public final boolean success;
    public final int errorCode;
    public final String message;

    public PatchResult(boolean success, int errorCode, String message) {
        this.success = success;
        this.errorCode = errorCode;
        this.message = message;
    }
}
