// Stand-in for the modular runtime's bundle listing store (android.taobao.atlas.bundleInfo.AtlasBundleInfoManager): no
// bundle is built into this app, and a new version's listing is written to files/bundlelisting/bundleInfo-<version>.json.
package android.taobao.atlas.bundleInfo;

import android.taobao.atlas.runtime.RuntimeVariables;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class AtlasBundleInfoManager {
    private static final AtlasBundleInfoManager INSTANCE = new AtlasBundleInfoManager();

    public static AtlasBundleInfoManager instance() {
        return INSTANCE;
    }

    public boolean isInternalBundle(String name) {
        return false;
    }

    /** There is no earlier listing to merge with here: the new one is written as it is. */
    public void saveNewBundlelisingWithMerge(List<BundleListing.BundleInfo> infos, String version) {
        File dir = new File(currentApplication().getFilesDir(), "bundlelisting");
        try {
            JSONArray array = new JSONArray();
            for (BundleListing.BundleInfo info : infos) {
                array.put(info.toJson());
            }
            dir.mkdirs();
            Files.write(new File(dir, "bundleInfo-" + version + ".json").toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            android.util.Log.w("AtlasBundleInfoManager", "bundle listing not saved", e);
        }
    }

    private static android.app.Application currentApplication() {
        try {
            return (android.app.Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return RuntimeVariables.androidApplication;
        }
    }

    /** A bundle's entry: none is listed here. */
    public BundleListing.BundleInfo getBundleInfo(String name) {
        return null;
    }

    /** The listed bundles: none here. */
    public List<BundleListing.BundleInfo> getBundleInfo() {
        return new java.util.ArrayList<>();
    }

    /** Writes the listing for a version, as a new version's listing is written. */
    public void persistListToFile(List<BundleListing.BundleInfo> infos, String version) {
        saveNewBundlelisingWithMerge(infos, version);
    }
}
