/*
 * Packs load and diff statistics into a dimension map of strings and a measure map of doubles. It
 * commits them through MsgMonitor.commitStat under a module name and a point name. Each commit
 * method drops the stat when a checked duration is negative. commitUILoadStat depends on the
 * shared static startTime being set first, and clears it after a successful commit. submitRTError
 * instead hands runtime exception info to the handler registered in ConfigManager.
 */
package com.taobao.message.kit.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;

import java.util.HashMap;
import java.util.Map;

public class MessageMonitor {

    /**
     * Start mark for the UI load measurement, in the same unit as the time later given to
     * commitUILoadStat. 0 means unset, and commitUILoadStat resets it to 0 after each commit.
     */
    public static long startTime = 0 ;

    /**
     * Inside MessageMonitor, the name MessageMonitorConstant resolves to this member class, not
     * the top-level class of the same name. The member class also carries APPONCREATE_USE_TIME.
     */
    public static class MessageMonitorConstant{
        public static final String MODULE = "message";
        public static final String MODULE_CONVERSATION = "conversation";
        public static final String MODULE_IMPL = "init_impl";
        public static final String MODULE_GLOBAL = "global";

        public static final String POINT_IMPL = "impl_use_time";
        public static final String POINT_LOAD_CONVERSATION = "conversation_load";
        public static final String POINT_LOAD_MESSAGE = "message_load_time";
        public static final String POINT_UI_ON_CREATE_LOAD = "message_onCreate_load";
        public static final String POINT_LOAD_TIME = "load_time";
        public static final String POINT_USE_TIME = "use_time";


        public static final String DATA_SOURCE = "dataSource";
        public static final String FIRST_LOAD_TIME = "first_load_time";
        public static final String LOAD_TIME = "load_time";
        public static final String LOAD_SIZE = "load_size";
        public static final String ENTITY_TYPE = "entity_type";
        public static final String OLD_LIST_SIZE = "old_list_size";
        public static final String NEW_LIST_SIZE = "new_list_size";
        public static final String DIFF_UTIL_CONSUME_TIME = "diff_util_consume_time";
        public static final String DIFFUTIL_CONSUME = "diff_util_consume";
        public static final String IMBA_INIT_TIME = "imba_init_time";
        public static final String DTALK_INIT_TIME = "dtalk_init_time";
        public static final String BC_INIT_TIME = "bc_init_time";
        public static final String CC_INIT_TIME = "cc_init_time";
        public static final String IS_NEW_INIT = "is_new_init";
        public static final String GLOBAL_INIT_TIME = "global_init_time";
        public static final String POINT_ON_DATA_TIME = "on_data_time";

        public static final String INIT_BUNDLE_TIME = "initBundleTime";
        public static final String APPLICATION_TIME = "application_time";
        public static final String THREAD_CHANGE_TIME = "thread_change_time";
        public static final String TREE_INIT_TIME = "tree_init_time";
        public static final String DEP1_STRIP = "dep1Strip";
        public static final String DEP2_STRIP = "dep2Strip";
        public static final String APPONCREATE_USE_TIME = "apponcreate_use_time";

        public static final String MODULE_PROFILE = "MSG_PROFILE";
        public static final String POINT_LOAD_PROFILE = "msg_profile_load_time";
        public static final String PROFILE_ONDATA_TIME = "onDataTime";
        public static final String PROFILE_ONCOMPLATE_TIME = "onComplateTime";


        public static final String MODULE_RELATION = "MSG_RELATION";
        public static final String POINT_LOAD_RELATION = "msg_relation_load_time";
        public static final String RELATION_ONDATA_TIME = "onDataTime";
        public static final String RELATION_ONCOMPLATE_TIME = "onComplateTime";
    }

    /**
     * Reports one message load under module "message", point "message_load_time". dataSource and
     * entityType are dimensions; time, onDataTime and size become double measures. Only time is
     * checked, so a negative onDataTime is still sent.
     */
    public static void commitMessageLoadStat(String dataSource, String entityType, long time, long onDataTime, long size ) {
        if (time < 0){
            return;
        }
        Map<String, String> dimenMap = new HashMap<>();
        dimenMap.put(MessageMonitorConstant.DATA_SOURCE, dataSource);
        dimenMap.put(MessageMonitorConstant.ENTITY_TYPE, entityType);

        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put(MessageMonitorConstant.LOAD_TIME, (double) time);
        measureMap.put(MessageMonitorConstant.POINT_ON_DATA_TIME, (double) onDataTime);
        measureMap.put(MessageMonitorConstant.LOAD_SIZE, (double) size);

        MsgMonitor.commitStat(MessageMonitorConstant.MODULE, MessageMonitorConstant.POINT_LOAD_MESSAGE, dimenMap, measureMap);
    }

    /**
     * Reports one diff run under point "diff_util_consume". time is the diff duration; oldSize and
     * newSize are the list sizes before and after.
     */
    public static void commitDiffUtilStat(String dataSource, String entityType, long time, long oldSize, long newSize ) {
        if (time < 0){
            return;
        }
        Map<String, String> dimenMap = new HashMap<>();
        dimenMap.put(MessageMonitorConstant.DATA_SOURCE, dataSource);
        dimenMap.put(MessageMonitorConstant.ENTITY_TYPE, entityType);

        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put(MessageMonitorConstant.DIFF_UTIL_CONSUME_TIME, (double) time);
        measureMap.put(MessageMonitorConstant.OLD_LIST_SIZE, (double) oldSize);
        measureMap.put(MessageMonitorConstant.NEW_LIST_SIZE, (double) newSize);

        MsgMonitor.commitStat(MessageMonitorConstant.MODULE, MessageMonitorConstant.DIFFUTIL_CONSUME, dimenMap, measureMap);
    }

    /**
     * Conversation loads go to their own module with dataSource as the only dimension. The
     * parameters arrive as size, time, firstLoadTime, which is not the order the measures are
     * stored.
     */
    public static void commitConversationLoadStat(String dataSource, long size, long time, long firstLoadTime ) {
        if (time < 0){
            return;
        }
        Map<String, String> dimenMap = new HashMap<>();
        dimenMap.put(MessageMonitorConstant.DATA_SOURCE, dataSource);

        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put(MessageMonitorConstant.FIRST_LOAD_TIME, (double) firstLoadTime);
        measureMap.put(MessageMonitorConstant.LOAD_TIME, (double) time);
        measureMap.put(MessageMonitorConstant.LOAD_SIZE, (double) size);
        MsgMonitor.commitStat(MessageMonitorConstant.MODULE_CONVERSATION, MessageMonitorConstant.POINT_LOAD_CONVERSATION, dimenMap, measureMap);
    }


    /**
     * The time argument is treated as an end mark. With startTime 1000 and time 1350, the method
     * reports load_time 350. Nothing is sent while startTime is 0.
     */
    public static void commitUILoadStat(String dataSource, String conversationType, long time) {
        if (startTime == 0){
            return;
        }
        long endTime = time;
        time = endTime - startTime;
        // An end mark earlier than startTime returns here without the reset below, so startTime
        // stays set for the next call.
        if (time < 0){
            return;
        }
        Map<String, String> dimenMap = new HashMap<>();
        dimenMap.put(MessageMonitorConstant.DATA_SOURCE, dataSource);
        dimenMap.put(MessageMonitorConstant.ENTITY_TYPE, conversationType);

        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put(MessageMonitorConstant.LOAD_TIME, (double) time);
        MsgMonitor.commitStat(MessageMonitorConstant.MODULE, MessageMonitorConstant.POINT_UI_ON_CREATE_LOAD, dimenMap, measureMap);
        //重置
        startTime = 0;

    }

    /**
     * The stat is dropped if either duration is negative. size is an int, so widening it to double
     * is exact.
     */
    public static void commitLoadProfileStat(String dataSource, int size, long onCompletionTime, long onDataTime) {
        if (onDataTime < 0 || onCompletionTime < 0){
            return;
        }
        Map<String, String> dimenMap = new HashMap<>();
        dimenMap.put(MessageMonitorConstant.DATA_SOURCE, dataSource);

        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put(MessageMonitorConstant.PROFILE_ONCOMPLATE_TIME, (double) onCompletionTime);
        measureMap.put(MessageMonitorConstant.PROFILE_ONDATA_TIME, (double) onDataTime);
        measureMap.put(MessageMonitorConstant.LOAD_SIZE, (double) size);
        MsgMonitor.commitStat(MessageMonitorConstant.MODULE_PROFILE, MessageMonitorConstant.POINT_LOAD_PROFILE, dimenMap, measureMap);
    }


    /**
     * Uses the same measure key strings as the profile stat; the two are told apart only by their
     * module and point names.
     */
    public static void commitLoadRelationStat(String dataSource, int size, long onCompletionTime, long onDataTime) {
        if (onDataTime < 0 || onCompletionTime < 0){
            return;
        }
        Map<String, String> dimenMap = new HashMap<>();
        dimenMap.put(MessageMonitorConstant.DATA_SOURCE, dataSource);

        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put(MessageMonitorConstant.RELATION_ONCOMPLATE_TIME, (double) onCompletionTime);
        measureMap.put(MessageMonitorConstant.RELATION_ONDATA_TIME, (double) onDataTime);
        measureMap.put(MessageMonitorConstant.LOAD_SIZE, (double) size);
        MsgMonitor.commitStat(MessageMonitorConstant.MODULE_RELATION, MessageMonitorConstant.POINT_LOAD_RELATION, dimenMap, measureMap);
    }

    /**
     * Null exceptions are ignored. Without a registered handler, the exception is dropped and an
     * error line is logged instead, which MessageLog.e emits even outside debug.
     */
    public static void submitRTError(MsgRTExceptionInfo exception){
        if (exception == null){
            return;
        }
        IRTExceptionHandler handler = ConfigManager.getInstance().getRTExceptionHandler();
        if(null == handler){
            MessageLog.e("IRTExceptionHandler", "handler null");
            return;
        }
        handler.onRTException(exception);
    }

}
