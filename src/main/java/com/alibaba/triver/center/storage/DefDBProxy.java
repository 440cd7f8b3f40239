/*
 * Runs raw SQL through a helper built on the context from RVEnvironmentService. Statements go to
 * the writable database. Queries are read row by row into AppInfoDao objects keyed by appId. Query
 * failures are logged and come back as null rather than thrown.
 */
package com.alibaba.triver.center.storage;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * wml 默认数据库操作代理类
 */
public class DefDBProxy implements TriverDBProxy {

    private DbOpenHelper dbHelper;
    private static final String DB_LOG_TAG="AriverTriver:AppInfoCenter";

    public DefDBProxy() {
        RVEnvironmentService service = RVProxy.get(RVEnvironmentService.class);
        dbHelper =new DbOpenHelper(service.getApplicationContext());
    }

    @Override
    public boolean isReady() {
        // Ready means the helper handed back a non-null writable database; the database is fetched
        // again on every call here and in execSQL.
        return dbHelper.getWritableDatabase()!=null;
    }


    @Override
    public boolean execSQL(String sql) {
        if(dbHelper.getWritableDatabase()!=null){
            // execSQL returns nothing, so true only means the statement ran without an exception
            // escaping.
            dbHelper.getWritableDatabase().execSQL(sql);
            return true;
        }
        return false;
    }

    @Override
    public Map<String, AppInfoDao> querySQL(String sql) {
        Cursor cursor = null;
        // Yields null when no readable database is available or any exception occurs, and an empty
        // map when the query matches no rows.
        if(dbHelper.getReadableDatabase()!=null){
            try{
                cursor = dbHelper.getReadableDatabase().rawQuery(sql,null);
                Map<String,AppInfoDao> ret = new HashMap<>();
                while(cursor.moveToNext()){
                    AppInfoDao dao = new AppInfoDao();
                    cursor.move(0);
                    dao.appId = cursor.getString(cursor.getColumnIndex("appId"));
                    dao.lastUsedTimeStamp = cursor.getLong(cursor.getColumnIndex("lastUsedTimeStamp"));
                    dao.lastRequestTimeStamp = cursor.getLong(cursor.getColumnIndex("lastRequestTimeStamp"));
                    dao.version = cursor.getString(cursor.getColumnIndex("version"));
                    String appInfo = cursor.getString(cursor.getColumnIndex("appInfo"));
                    if(!TextUtils.isEmpty(appInfo)){
                        // The appInfo column holds an AppModel as JSON; an empty or null column
                        // leaves dao.appInfo unset, and malformed JSON makes the whole query
                        // return null.
                        dao.appInfo = JSONObject.parseObject(appInfo,AppModel.class);
                    }
                    dao.type = cursor.getString(cursor.getColumnIndex("type"));
                    dao.extra = cursor.getString(cursor.getColumnIndex("extra"));
                    // Keyed by appId, so a later row with the same appId replaces an earlier one.
                    ret.put(dao.appId,dao);
                }
                return ret;
            }catch (Exception ex){
                RVLogger.e(DB_LOG_TAG, "DefDBProxy querySQL error", ex);
            }finally {
                // Closed in finally, so the cursor is released on both the normal return and the
                // error path.
                if(cursor!=null && !cursor.isClosed()){
                    cursor.close();
                }
            }
        }
        return null;
    }
}
