// Stand-in for the face-liveness engine's tuning defaults. No engine runs on this host and nothing reads them, so each
// is 0.
package com.alibaba.security.biometrics.face.auth;

public final class Setting {
    public static final int DEFAULT_TIMEOUT = 0;
    public static final int DEFAULT_NOTFACE_THRESHOLD = 0;
    public static final int DEFAULT_MINES_THRESHOLD = 0;
    public static final int DEFAULT_RETRY_TIMES_THRESHOLD = 0;
    public static final float DEFAULT_ACTIVE_ACTION_THRESHOLD = 0f;
    public static final float DEFAULT_NOTACTIVE_ACTION_THRESHOLD = 0f;
    public static final float DEFAULT_YAW_THRESHOLD = 0f;
    public static final float DEFAULT_PITCH_THRESHOLD = 0f;
    /** The smallest face the detector looks for (0: no engine to tune). */
    public static final int DEFAULT_MINFACE = 0;
}
