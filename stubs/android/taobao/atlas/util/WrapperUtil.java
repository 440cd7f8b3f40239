// Stand-in for the modular runtime's key-point log (android.taobao.atlas.util.WrapperUtil): lines go to the platform log.
package android.taobao.atlas.util;

public class WrapperUtil {
    public static void appendLog(String key, Object value) {
        android.util.Log.d("atlas", key + ": " + value);
    }

    public static void persisitKeyPointLog(String version) {
    }
}
