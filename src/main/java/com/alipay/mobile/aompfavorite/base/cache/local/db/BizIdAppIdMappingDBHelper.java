/*
 * Stores BizIdAppIdMappingModel rows in a SQLite database through ORMLite, with one lazily built
 * DAO shared by query, update and delete. getInstance creates a single helper with double-checked
 * locking on a volatile field, using the context from H5Utils.getContext() and schema version 1.
 * The three public operations and getDao are synchronized on the instance, so they run one at a
 * time. Failures are logged and turned into an empty list or false rather than thrown.
 */
package com.alipay.mobile.aompfavorite.base.cache.local.db;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.j256.ormlite.dao.Dao;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.j256.ormlite.table.TableUtils;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alipay.android.phone.mobilesdk.storage.database.BaseSQLiteOpenHelper;
import com.alipay.mobile.aompfavorite.model.BizIdAppIdMappingModel;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BizIdAppIdMappingDBHelper extends BaseSQLiteOpenHelper {

    private static final String TAG = "BizIdAppIdMappingDBHelper";

    /**
     * Declared volatile so a thread that skips the lock in getInstance sees a fully constructed
     * helper.
     */
    private static volatile BizIdAppIdMappingDBHelper sInstance;

    private Dao<BizIdAppIdMappingModel, String> mDao;

    public BizIdAppIdMappingDBHelper(Context context, String databaseName,
                                     SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public static BizIdAppIdMappingDBHelper getInstance() {
        if (sInstance == null) {
            synchronized (BizIdAppIdMappingDBHelper.class) {
                if (sInstance == null) {
                    sInstance = new BizIdAppIdMappingDBHelper(H5Utils.getContext(), "aomp_mini_app_center.db", null, 1);
                }
            }
        }

        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, BizIdAppIdMappingModel.class);
        } catch (SQLException e) {
            H5Log.e(TAG, e.toString());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            // Upgrades drop and recreate the table, discarding existing mappings. The true flag
            // makes the drop ignore errors.
            TableUtils.dropTable(connectionSource, BizIdAppIdMappingModel.class, true);
            TableUtils.createTable(connectionSource, BizIdAppIdMappingModel.class);
        } catch (SQLException e) {
            H5Log.e(TAG, e.toString());
        }

    }

    /**
     * query mappings of the given biz type ordered by unique id, all mappings if the type is empty
     */
    public synchronized List<BizIdAppIdMappingModel> query(String bizType) {
        // The returned list is always a new, non-null list. It is empty when the DAO is missing,
        // no rows match, or the query fails.
        List<BizIdAppIdMappingModel> result = new ArrayList<>();
        Dao<BizIdAppIdMappingModel, String> dao = getDao();
        if (dao == null) {
            H5Log.e(TAG, "dao is null!");
            return result;
        }
        try {
            List<BizIdAppIdMappingModel> queryRet = null;
            // An empty or null bizType selects every row; otherwise rows are filtered on biz_type.
            // Both paths sort by unique_id ascending.
            if (TextUtils.isEmpty(bizType)) {
                queryRet = dao.query(dao.queryBuilder().orderBy("unique_id", true).prepare());
            } else {
                queryRet = dao.query(dao.queryBuilder().orderBy("unique_id", true).where().eq("biz_type", bizType).prepare());
            }
            if (queryRet != null && queryRet.size() > 0) {
                result.addAll(queryRet);
            }
        } catch (Exception e) {
            H5Log.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * create or update the valid models
     */
    public synchronized boolean update(List<BizIdAppIdMappingModel> modelList) {
        // Null or empty input returns false before the database is touched.
        if (modelList == null || modelList.size() == 0) {
            H5Log.e(TAG, "update list is invalid!");
            return false;
        }

        Dao<BizIdAppIdMappingModel, String> dao = getDao();
        if (dao == null) {
            H5Log.e(TAG, "dao is null!");
            return false;
        }
        try {
            for (BizIdAppIdMappingModel model : modelList) {
                // Invalid models are skipped without affecting the result. A list of three with
                // one invalid model writes two rows and returns true, and a list where every model
                // is invalid also returns true.
                if (BizIdAppIdMappingModel.isValid(model)) {
                    // Each written row is stamped with the current time on the caller's own
                    // object. createOrUpdate then inserts the row or replaces it by its id.
                    model.updateTimestamp = System.currentTimeMillis();
                    dao.createOrUpdate(model);
                }
            }
        } catch (Exception e) {
            H5Log.e(TAG, e.toString());
            // The writes are not wrapped in a transaction here, so models written before an
            // exception stay written even though false is returned.
            return false;
        }
        return true;
    }

    /**
     * delete the valid models
     */
    public synchronized boolean delete(List<BizIdAppIdMappingModel> modelList) {
        if (modelList == null || modelList.size() == 0) {
            H5Log.e(TAG, "update list is invalid!");
            return false;
        }

        Dao<BizIdAppIdMappingModel, String> dao = getDao();
        if (dao == null) {
            H5Log.e(TAG, "dao is null!");
            return false;
        }
        try {
            for (BizIdAppIdMappingModel model : modelList) {
                if (BizIdAppIdMappingModel.isValid(model)) {
                    // ORMLite deletes by the model's id. The returned row count is ignored, so a
                    // valid model with no stored row still counts as success.
                    dao.delete(model);
                }
            }
        } catch (Exception e) {
            H5Log.e(TAG, e.toString());
            return false;
        }
        return true;
    }


    private synchronized Dao<BizIdAppIdMappingModel, String> getDao() {
        // The cached DAO is reused once created. A failure leaves mDao null, so the next call
        // retries getDaoProxy.
        if (mDao != null) {
            return mDao;
        }

        try {
            mDao = getDaoProxy(BizIdAppIdMappingModel.class, "AompFavorite_MiniAppCenter");
        } catch (Exception e) {
            H5Log.e(TAG, e.toString());
            return null;
        }
        return mDao;
    }
}
