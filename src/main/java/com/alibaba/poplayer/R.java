package com.alibaba.poplayer;

public final class R {
    private R() {}

    public static final class anim {
        public static final int console_hide = 2130772003;
        public static final int console_show = 2130772004;

        private anim() {}
    }

    public static final class drawable {
        public static final int border = 2131231142;
        public static final int border_focused = 2131231143;
        public static final int poplayer_close_btn = 2131231875;
        public static final int poplayer_console_bar_icon = 2131231876;
        public static final int poplayer_console_drop_corner = 2131231877;

        private drawable() {}
    }

    public static final class id {
        public static final int augmented = 2131296741;
        public static final int body = 2131296839;
        public static final int btn_close = 2131296875;
        public static final int close_window = 2131297060;
        public static final int content = 2131297171;
        public static final int corner = 2131297198;
        public static final int current_tag = 2131297239;
        public static final int description = 2131297311;
        public static final int icon = 2131297856;
        public static final int ll_console_windowbar = 2131298197;
        public static final int max_window = 2131298300;
        public static final int min_window = 2131298334;
        public static final int mirror = 2131298339;
        public static final int poplayer_augmentedview_keepalive_tag_id = 2131298766;
        public static final int poplayer_augmentedview_record_tag_id = 2131298767;
        public static final int poplayer_augmentedview_trackcontroller_tag_id = 2131298768;
        public static final int poplayer_console_selector_touch_interceptor_id = 2131298769;
        public static final int poplayer_penetrate_webview_container_id = 2131298770;
        public static final int poplayer_renderengine_id = 2131298771;
        public static final int poplayer_sando_register_background_tag_id = 2131298772;
        public static final int poplayer_view = 2131298773;
        public static final int poplayer_view_frame = 2131298774;
        public static final int sando_container = 2131299100;
        public static final int status = 2131299333;
        public static final int tag = 2131299432;
        public static final int terminal_output = 2131299472;
        public static final int title = 2131299557;
        public static final int window_icon = 2131299983;

        private id() {}
    }

    public static final class layout {
        public static final int console_choose_log_tag = 2131493202;
        public static final int console_drop_down_list_item = 2131493203;
        public static final int console_textview = 2131493205;
        public static final int console_window_bar = 2131493206;
        public static final int pop_layer_container = 2131493719;
        public static final int pop_layer_sando_layer = 2131493720;

        private layout() {}
    }

    public static final class string {
        public static final int close_window = 2131886772;
        public static final int corner = 2131886882;
        public static final int max_window = 2131889085;
        public static final int min_window = 2131889178;
        public static final int version = 2131891404;
        public static final int window_icon = 2131891477;

        private string() {}
    }
}
