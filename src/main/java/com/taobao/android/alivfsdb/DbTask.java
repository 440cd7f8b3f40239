/*
 * Holds one SQL unit of work: the statement or extension text, the read flag, bind arguments,
 * callbacks, transaction, timing and logging flags. A task is an extension task when extType is
 * non-empty. For such a task, processExtSqlIfNeeded must run before execution to turn sqlExt into
 * sql plus an extContext. After execution, processExtResultIfNeeded hands the raw result and that
 * same context back to the processor. Tasks with an empty extType pass through both steps
 * unchanged, apart from a null result.
 */
package com.taobao.android.alivfsdb;

import android.text.TextUtils;

/**
 * 抽象的sql任务
 */
public class DbTask {
    public boolean isAttachOrDetach = false;
    public static final String PREFIX_SQL_ATTACH = "ATTACH";
    public static final String PREFIX_SQL_DETACH = "DETACH";
    public boolean isBatch = false;
    public boolean isLog = false;
    public double beginTime;
    public double endTime;

    public IExecExtCallback execExtCallback;
    public IExecCallback execCallback;
    public boolean isTranscation = false;
    public IAliDBTransaction transaction = null;
    public AliDB aliDB;
    public String sql;

    public String sqlExt = null;
    public String extType = null;

    public ISQLExtProcessor sqlExtProcessor;

    public Object extContext = null;

    public boolean isRead = false;

    public Object[] arguments;
    /**
     * Same as the three-argument form with no bind arguments.
     */
    public DbTask(String sql,boolean isRead) {
        this(sql,isRead,null);
    }
    public DbTask(String sql,boolean isRead,Object[] bindArgs)
    {
        this.sql = sql;
        this.isRead = isRead;
        this.arguments = bindArgs;
    }

    /**
     * Here sql stays null until processExtSqlIfNeeded fills it in.
     */
    public DbTask(String extType, String sqlExt,ISQLExtProcessor sqlExtProcessor,boolean isRead) {
        this.sqlExt = sqlExt;
        this.extType = extType;
        this.isRead = isRead;
        this.sqlExtProcessor = sqlExtProcessor;
    }


    public boolean isExt() {
        return !TextUtils.isEmpty(extType);
    }

    public void setExecCallBack(IExecCallback callBack) {
        this.execCallback = callBack;
    }

    public void setExecExtCallBack(IExecExtCallback callBack) {
        this.execExtCallback = callBack;
    }

    public AliDBExecResult processExtResultIfNeeded(AliDBExecResult result) {
        // A null result becomes an error result with code -1, for plain tasks too.
        if (result == null) {
            return new AliDBExecExtResult(new AliDBError(-1,"General error"));
        }
        // For extension tasks, an error already in the raw result or any throwable from the
        // processor is replaced by code -10, and the original error is dropped.
        if (!TextUtils.isEmpty(extType)) {
            if (result.aliDBError == null) {
                try {
                    Object processedResult = sqlExtProcessor.processResult(result,extContext);
                    return new AliDBExecExtResult(null, processedResult);
                } catch (Throwable e) {
                    AliDBError err = new AliDBError(-10,"sqlext process exception");
                    return new AliDBExecExtResult(err);
                }
            } else {
                AliDBError err  = new AliDBError(-10,"sqlext process exception");
                return new AliDBExecExtResult(err);
            }
        }
        return result;
    }

    /**
     * Returns null when the task is plain or the conversion succeeded. Returns a -10 error when
     * the processor or the text is missing or getSQL throws.
     */
    public AliDBError processExtSqlIfNeeded(){
        if (!TextUtils.isEmpty(extType)) {
            if (sqlExtProcessor == null||sqlExt == null) {
                return new AliDBError(-10,"sqlext process exception");
            }
            try {
                AliDBSQLExt e = sqlExtProcessor.getSQL(sqlExt);
                // Overwrites sql, and keeps the context for processExtResultIfNeeded, so this must
                // run before the statement is executed.
                sql = e.sql;
                extContext = e.extContext;

                return null;
            } catch (Throwable e) {
                return new AliDBError(-10,"sqlext process exception");
            }
        }
        return null;
    }
}
