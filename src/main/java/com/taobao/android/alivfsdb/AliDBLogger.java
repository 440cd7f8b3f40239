/*
 * Forwards database monitoring events to a pluggable IDBLogger held in a static field, tagging
 * each with the module name. Every method except getTime does nothing while that field is null, so
 * the logger must be assigned first. The two register methods declare a stat point once, with a
 * measure list and a dimension list. A static flag guards each point and is set only after its
 * register call, and logStat then commits dimension and measure maps under a point name.
 */
package com.taobao.android.alivfsdb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AliDBLogger {
    public final static String MONITOR_POINT_DB_INIT = "Init";
    public final static String MONITOR_POINT_SQL_OPERATION = "SQLOperation";
    public final static String MONITOR_POINT_SQL_UPDATE = "SQLUpdate";
    public final static String MONITOR_POINT_SQL_QUERY = "SQLQuery";
    public final static String MONITOR_POINT_SQL_EXT_OPERATION = "SQLExtOperation";
    public final static String MONITOR_POINT_SQL_EXT_QUERY = "SQLExtQuery";
    public final static String MONITOR_POINT_SQL_EXT_UPDATE = "SQLExtUpdate";

    public final static String MEASURE_SQL_COST = "SQLCost";
    public final static String DIMENSION_SQL_TYPE = "Type";
    public final static String DIMENSION_OPERATION = "Operation";

    public final static String OPERATION_UPDATE = "Update";
    public final static String OPERATION_QUERY = "Query";

    public final static String MODULE_NAME = "AliVfsDB";
    public final static String MONITOR_POINT_STAT_ALIVFSDB = "AliVfsDBStat";
    public final static String MONITOR_POINT_STAT_CIPHERDB = "CipherDBStat";

    /**
     * These flags become true only after register has been called on a non-null logger. A register
     * call made while logger is null leaves them false, so a later call tries again.
     */
    public static boolean isAlivsDBRegister = false;
    public static boolean isCipherDBRegister = false;

    public static IDBLogger logger = null;

    public static void logStat(String monitorPoint, Map dimensions, Map measures) {
        if (logger != null) {
            logger.commit(MODULE_NAME, monitorPoint, dimensions, measures);
        }

    }

    public static void logSuccess(String monitorPoint, String args) {
        if (logger != null) {
            logger.commitSuccess(MODULE_NAME, monitorPoint, args);
        }

    }

    public static void logFail(String monitorPoint, AliDBError e, String extra) {
        if (logger != null) {
            // The numeric code is passed on as decimal text, for example -10 becomes "-10".
            String errorCode = Integer.toString(e.errorCode);
            String errorMsg = e.errorMsg;
            logger.commitFail(MODULE_NAME, monitorPoint, extra, errorCode, errorMsg);
        }

    }


    /**
     * Wall-clock milliseconds widened to double, so subtracting two readings gives elapsed
     * milliseconds.
     */
    public static double getTime() {
        return System.currentTimeMillis();
    }

    public static void registerAliVfsDB() {
        if (logger != null) {
            if (!isAlivsDBRegister) {
                // Both stat points use the same schema: measure SQLCost, dimensions Type and
                // Operation. Only the point name differs.
                List<String> measure = new ArrayList<String>();
                measure.add(MEASURE_SQL_COST);
                List<String> dimension = new ArrayList<String>();
                dimension.add(DIMENSION_SQL_TYPE);
                dimension.add(DIMENSION_OPERATION);
                logger.register(MODULE_NAME, MONITOR_POINT_STAT_ALIVFSDB, measure, dimension);
                isAlivsDBRegister = true;
            }
        }

    }

    public static void registerCipherDB() {
        if (logger != null) {
            if (!isCipherDBRegister) {
                List<String> measure = new ArrayList<String>();
                measure.add(MEASURE_SQL_COST);
                List<String> dimension = new ArrayList<String>();
                dimension.add(DIMENSION_SQL_TYPE);
                dimension.add(DIMENSION_OPERATION);
                logger.register(MODULE_NAME, MONITOR_POINT_STAT_CIPHERDB, measure, dimension);
                isCipherDBRegister = true;
            }
        }

    }
}
