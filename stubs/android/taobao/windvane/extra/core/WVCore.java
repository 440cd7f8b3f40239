// Stand-in for WindVane's web core holder: no UC core is installed here, so there is no V8 library path.
package android.taobao.windvane.extra.core;

public class WVCore {
    private static final WVCore INSTANCE = new WVCore();

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public String getV8SoPath() {
        return null;
    }
}
