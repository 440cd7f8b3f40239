/*
 * String names for statistics: module names, point names, and the keys of dimension and measure
 * maps. Several names share a value. LOAD_TIME and POINT_LOAD_TIME are both "load_time", and the
 * profile and relation measure keys are identical strings told apart only by their module.
 */
package com.taobao.message.kit.util;

public class MessageMonitorConstant{
    /**
     * Module names, the first argument that groups a stat.
     */
    public static final String MODULE = "message";
    public static final String MODULE_CONVERSATION = "conversation";
    public static final String MODULE_IMPL = "init_impl";
    public static final String MODULE_GLOBAL = "global";

    /**
     * Point names, each identifying one measurement within a module.
     */
    public static final String POINT_IMPL = "impl_use_time";
    public static final String POINT_LOAD_CONVERSATION = "conversation_load";
    public static final String POINT_LOAD_MESSAGE = "message_load_time";
    public static final String POINT_UI_ON_CREATE_LOAD = "message_onCreate_load";
    public static final String POINT_LOAD_TIME = "load_time";
    public static final String POINT_USE_TIME = "use_time";


    /**
     * In MessageMonitor, DATA_SOURCE and ENTITY_TYPE are used as dimension keys. DIFFUTIL_CONSUME,
     * although it sits among the keys, is passed there as a point name.
     */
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

    /**
     * Profile group: a module, a point and two measure keys, used together by the profile load
     * stat.
     */
    public static final String MODULE_PROFILE = "MSG_PROFILE";
    public static final String POINT_LOAD_PROFILE = "msg_profile_load_time";
    public static final String PROFILE_ONDATA_TIME = "onDataTime";
    public static final String PROFILE_ONCOMPLATE_TIME = "onComplateTime";


    /**
     * The relation group mirrors the profile group, and its measure keys repeat the same strings.
     */
    public static final String MODULE_RELATION = "MSG_RELATION";
    public static final String POINT_LOAD_RELATION = "msg_relation_load_time";
    public static final String RELATION_ONDATA_TIME = "onDataTime";
    public static final String RELATION_ONCOMPLATE_TIME = "onComplateTime";
}
