// Stand-in for the mtop SDK's clock helper: no server time offset is known here, so the corrected time is the device time in seconds.
package mtopsdk.mtop.global;

public final class SDKUtils {
    private SDKUtils() {
    }

    public static long getCorrectionTime() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The corrected time in milliseconds: the device time. */
    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The server time offset in seconds: none is known here. */
    public static long getTimeOffset() {
        return 0L;
    }
}
