// Stand-in for WindVane's common config (android.taobao.windvane.config.WVCommonConfig): the one setting read here;
// the web views of the WindVane stand-in are the system WebView.
package android.taobao.windvane.config;

public class WVCommonConfig {
    public static final Data commonConfig = new Data();

    public static class Data {
        public boolean useSystemWebView = true;
    }

    private static final WVCommonConfig INSTANCE = new WVCommonConfig();

    public static WVCommonConfig getInstance() {
        return INSTANCE;
    }

    /** Loads the common config; the stand-in's values are its defaults. */
    public void init() {
    }
}
