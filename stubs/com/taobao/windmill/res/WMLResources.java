// Stand-in for the mini-app runtime's resource table (com.taobao.windmill.res.WMLResources): the runtime's layouts by their R ids.
package com.taobao.windmill.res;

public final class WMLResources {
    public static final class layout {
        public static final int wml_page_layout = R.layout.wml_page_layout;
    }

    public static final class id {
        public static final int rap_tabbar_id = R.id.rap_tabbar_id;
        public static final int rap_tabbar_container_id = R.id.rap_tabbar_container_id;
        public static final int wml_tab_page_container = R.id.wml_tab_page_container;
    }

    public static final class LayoutResIds {
        public static final int wml_activity_main = R.layout.wml_activity_main;
    }

    public static final class StringResIds {
        public static final int wml_default_error_title = R.string.wml_default_error_title;
    }

    public static final class AnimResIds {
        public static final int wml_pri_enter_up_in = R.anim.wml_pri_enter_up_in;
        public static final int wml_pri_exit_down_out = R.anim.wml_pri_exit_down_out;
        public static final int wml_pri_enter_scale = R.anim.wml_pri_enter_scale;
        public static final int wml_pri_exit_scale = R.anim.wml_pri_exit_scale;
        public static final int wml_push_left_in = R.anim.wml_push_left_in;
        public static final int wml_push_right_out = R.anim.wml_push_right_out;
    }
}
