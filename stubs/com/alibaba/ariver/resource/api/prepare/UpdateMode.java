// Stand-in for the mini-app resource layer's app-update modes.
package com.alibaba.ariver.resource.api.prepare;

public enum UpdateMode {
    SYNC_FORCE(2),
    SYNC_TRY(1),
    ASYNC(0);

    /** How strongly the prepare waits for the update: 2 must have it, 1 tries it, 0 does not wait. */
    public final int value;

    UpdateMode(int value) {
        this.value = value;
    }

    /** Whether the prepare waits for the update (a forced or a tried one). */
    public boolean isSync() {
        return value > 0;
    }
}
