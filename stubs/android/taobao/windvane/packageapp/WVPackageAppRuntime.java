// Stand-in for WindVane's offline package runtime: there are no offline packages here, so no URL is served by one.
package android.taobao.windvane.packageapp;

public class WVPackageAppRuntime {
    public static boolean canSupportPackageApp(String url) {
        return false;
    }
}
