/*
 * Stores cached app records for the app info center in a local database file under the app's files
 * directory, behind the TriverDBProxy interface. The constructor opens the database, drops any
 * cached_app_info table and makes sure cached_app_info2 exists. If any of these steps throws, it
 * builds a DefDBProxy, registers it with RVProxy, and from then on every method forwards to it.
 * Otherwise execSQL runs write statements and querySQL maps result rows to AppInfoDao objects
 * keyed by appId.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.ali.alidatabasees.CallableStatement;
import com.ali.alidatabasees.DBConfig;
import com.ali.alidatabasees.Database;
import com.ali.alidatabasees.PreparedStatement;
import com.ali.alidatabasees.Property;
import com.ali.alidatabasees.ResultSet;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.center.storage.AppInfoDao;
import com.alibaba.triver.center.storage.DefDBProxy;
import com.alibaba.triver.center.storage.TriverDBProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class TBDBProxyImpl implements TriverDBProxy {

    private final static String dbDirName = "triver";
    private final static String dbFileName = "appinfodatabase.db";

    /**
     * Kept after construction so isReady can reopen the database with the same path and key when
     * the first open returned null.
     */
    private DBConfig dbConfig;
    private Database database;

    /**
     * Non-null only when construction threw; once set, each public method delegates to it and the
     * database fields are not used.
     */
    private TriverDBProxy fallbackProxy;

    public TBDBProxyImpl() {
        try {
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            File dbDir = new File(context.getFilesDir() + File.separator + dbDirName);
            // The database file is placed inside the triver directory, so it and any missing
            // parents are created first.
            if (!dbDir.exists()) {
                dbDir.mkdirs();
            }
            dbConfig = new DBConfig(dbDir.getAbsolutePath() + File.separator + dbFileName);
            dbConfig.setProperty(Property.Key, "DB_KEY_PLACEHOLDER");
            // A null result here does not throw, so no fallback is set and the table statements
            // are skipped, leaving isReady to retry the open.
            database = Database.openDatabase(dbConfig);

            if (database != null) {
                // Runs on every construction, so any table named cached_app_info is removed each
                // time; records are kept in cached_app_info2.
                CallableStatement dropStat = database.createStatement(
                        "DROP TABLE IF EXISTS cached_app_info");
                if (dropStat != null) {
                    dropStat.executeUpdate();
                }

                // create table

                CallableStatement crstat = database.createStatement("CREATE TABLE IF NOT EXISTS cached_app_info2(appId TEXT PRIMARY KEY," +
                        "appInfo TEXT," +
                        "lastUsedTimeStamp INTEGER," +
                        "lastRequestTimeStamp INTEGER," +
                        "version TEXT, " +
                        "type TEXT, " +
                        "extra TEXT)");
                if (crstat != null) {
                    crstat.executeUpdate();
                }
            }
        } catch (Throwable t) {
            RVLogger.e("AriverTriver:AppInfoCenter", "TBDBProxyImpl init() error", t);
            fallbackProxy = new DefDBProxy();
            RVProxy.set(TriverDBProxy.class, fallbackProxy);
        }
    }

    @Override
    public boolean isReady() {
        if (null != fallbackProxy) {
            return fallbackProxy.isReady();
        } else if (null == database) {
            // Retries the open lazily, but does not rerun the table statements from the
            // constructor.
            database = Database.openDatabase(dbConfig);
            if (null == database) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean execSQL(String sql) {
        if (null != fallbackProxy) {
            return fallbackProxy.execSQL(sql);
        } else {
            if (null != database) {
                CallableStatement statement = database.createStatement(sql);
                if (null == statement) {
                    return false;
                }
                // Success is judged only by executeUpdate returning a non-null value; a null
                // statement or a missing database yields false.
                return statement.executeUpdate() != null;
            }
        }
        return false;
    }

    /**
     * Returns null when no database, statement or result set is available, and a possibly empty
     * map otherwise, so a failed query can be told apart from one with no rows.
     */
    @Override
    public Map<String, AppInfoDao> querySQL(String sql) {
        if (null != fallbackProxy) {
            return fallbackProxy.querySQL(sql);
        } else {
            if (null != database) {
                PreparedStatement statement = database.prepareStatement(sql);
                if (null != statement) {
                    ResultSet results = statement.executeQuery();
                    if (null != results) {
                        Map<String, AppInfoDao> daoMap = new HashMap<>();
                        while (results.next()) {
                            AppInfoDao dao = new AppInfoDao();
                            String appId = results.getString("appId");
                            long lastUsedTimeStamp = results.getLong("lastUsedTimeStamp");
                            long lastRequestTimeStamp = results.getLong("lastRequestTimeStamp");
                            String version = results.getString("version");
                            String jsonStr = results.getString("appInfo");
                            String type = results.getString("type");
                            String extra = results.getString("extra");

                            dao.appId = appId;
                            dao.version = version;
                            dao.lastRequestTimeStamp = lastRequestTimeStamp;
                            dao.lastUsedTimeStamp = lastUsedTimeStamp;
                            dao.extra = extra;
                            dao.type = type;

                            // A null or empty appInfo column leaves dao.appInfo unset; a non-empty
                            // value is parsed by fastjson into an AppModel.
                            if (!TextUtils.isEmpty(jsonStr)) {
                                dao.appInfo = JSONObject.parseObject(jsonStr, AppModel.class);
                            }

                            // A later row with the same appId replaces an earlier one in the map.
                            daoMap.put(appId, dao);
                        }

                        results.close();
                        statement.close();
                        return daoMap;
                    }
                    // Reached when executeQuery returned null; the statement is still closed
                    // before falling through to return null.
                    statement.close();
                }

            }
        }
        return null;
    }
}
