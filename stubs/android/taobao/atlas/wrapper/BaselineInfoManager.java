// Stand-in for the modular runtime's baseline store (android.taobao.atlas.wrapper.BaselineInfoManager): with no bundle
// runtime there is no baseline to keep, so saving one only logs it.
package android.taobao.atlas.wrapper;

import android.util.Log;

import java.util.List;

public class BaselineInfoManager {
    private static final BaselineInfoManager INSTANCE = new BaselineInfoManager();

    public static class UpdateBundleInfo {
        public String name;
        public String version;
        public String size;
    }

    public static BaselineInfoManager instance() {
        return INSTANCE;
    }

    public void saveBaselineInfo(String version, List<UpdateBundleInfo> infos) {
        Log.i("BaselineInfoManager", "no bundle runtime: baseline " + version + " of " + infos.size() + " bundles not kept");
    }
}
