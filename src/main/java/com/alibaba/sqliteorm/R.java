package com.alibaba.sqliteorm;

public final class R {
    private R() {
    }

    public static final class dimen {

        public static final int activity_horizontal_margin = 2131165282;

        public static final int activity_vertical_margin = 2131165283;

        private dimen() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131886225;

        public static final int app_name = 2131886660;

        public static final int hello_world = 2131888338;

        private string() {
        }
    }

}
