// Stand-in for the mini-app kit's app-info center: the stored app info of an app, read through the registered storage proxy.
package com.alibaba.triver.center;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.triver.center.storage.AppInfoDao;
import com.alibaba.triver.center.storage.DbOpenHelper;
import com.alibaba.triver.center.storage.TriverDBProxy;

import java.util.Map;

public final class CenterDataManager {
    private CenterDataManager() {
    }

    /** The stored app of that id, scene (row type) and version (any when null); null when none is stored. */
    public static AppModel getAppInfo(String scene, String appId, String version) {
        TriverDBProxy db = RVProxy.get(TriverDBProxy.class);
        if (db == null || appId == null || !db.isReady()) {
            return null;
        }
        Map<String, AppInfoDao> rows = db.querySQL("SELECT * FROM " + DbOpenHelper.TABLE);
        AppInfoDao row = rows == null ? null : rows.get(appId);
        if (row == null || (version != null && !version.equals(row.version))
                || (scene != null && row.type != null && !scene.equalsIgnoreCase(row.type))) {
            return null;
        }
        return row.appInfo;
    }

    /** Syncs the app center's data with its server; no app center serves this app, so there is nothing to fetch. */
    public static void dataSync() {
    }

    /** Drops cached app infos unused for that many seconds; the stand-in keeps no use times, so none is dropped. */
    public static void clearUnusedCache(long seconds) {
    }

    /** How an app's info is to be loaded: synchronously when none of that version is stored, else refreshed in the background. */
    public static AppInfoStrategy checkAppInfo(String appId, String version) {
        return getAppInfo(null, appId, "*".equals(version) ? null : version) == null
                ? AppInfoStrategy.SYNC_LOAD : AppInfoStrategy.ASYNC_LOAD;
    }
}
