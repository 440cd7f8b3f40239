// Stand-in for WindVane's offline-package helper: no offline web package is installed here, so no URL has a packaged copy.
package android.taobao.windvane.packageapp.zipapp.utils;

public class ZipAppUtils {

    /** The packaged copy of the resource at {@code url} as text, or null when no installed package holds it. */
    public static String getStreamByUrl(String url) {
        return null;
    }
}
