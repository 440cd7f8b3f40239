// Stand-in for the mini-app debugging tools' resource map (missing from the tree): each name points at the app's resource of that name.
package com.alibaba.triver.triver_tools;

import com.alibaba.aliyun.R;

public final class ToolsResources {
    private ToolsResources() {
    }

    public static final class layout {
        public static final int triver_fragment_logcat_viewer = R.layout.triver_fragment_logcat_viewer;
        public static final int triver_analyzer_item = R.layout.triver_analyzer_item;
    }

    public static final class id {
        public static final int recyclerview = R.id.recyclerview;
        public static final int content = R.id.content;
        public static final int status = R.id.status;
        public static final int sub_content = R.id.sub_content;
    }
}
