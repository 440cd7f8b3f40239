// Stand-in for the mini-app debugging tools' resource map (missing from the tree): each name points at the app's resource of that name.
package com.alibaba.triver.triver_tools;

import com.alibaba.aliyun.R;

/**
 * Maps each debugging-tool layout and view id to the app's R resource of the same name, so the
 * values always match whatever the app's generated R class holds.
 */
public final class ToolsResources {
    private ToolsResources() {
    }

    public static final class layout {
        public static final int triver_fragment_logcat_viewer = R.layout.triver_fragment_logcat_viewer;
        public static final int triver_analyzer_item = R.layout.triver_analyzer_item;
        public static final int triver_fragment_trouble_finder2 = R.layout.triver_fragment_trouble_finder2;
        public static final int fragment_app_info = R.layout.fragment_app_info;
        public static final int triver_activity_triver_analyzer = R.layout.triver_activity_triver_analyzer;
    }

    public static final class id {
        public static final int recyclerview = R.id.recyclerview;
        public static final int content = R.id.content;
        public static final int status = R.id.status;
        public static final int sub_content = R.id.sub_content;
        public static final int tablayout = R.id.tablayout;
        public static final int viewpager = R.id.viewpager;
        public static final int log_view = R.id.log_view;
        public static final int remove_cache = R.id.remove_cache;
        public static final int id = R.id.id;
        public static final int name = R.id.name;
        public static final int desc = R.id.desc;
        public static final int deployversion = R.id.deployversion;
        public static final int developversion = R.id.developversion;
        public static final int packageVersion = R.id.packageVersion;
        public static final int isGrey = R.id.isGrey;
        public static final int appInfoStrategy = R.id.appInfoStrategy;
        public static final int appXStrategy = R.id.appXStrategy;
        public static final int isLogin = R.id.isLogin;
        public static final int templateinfo = R.id.templateinfo;
        public static final int pluginInfo = R.id.pluginInfo;
        public static final int container = R.id.container;
    }
}
