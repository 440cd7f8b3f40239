package com.alibaba.android.testentry;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165282;
        public static final int activity_vertical_margin = 2131165283;

        private dimen() {
        }
    }

    public static final class id {
        public static final int action_settings = 2131296407;
        public static final int button = 2131296890;
        public static final int caseContainer = 2131296961;
        public static final int container = 2131297169;
        public static final int label = 2131298073;

        private id() {
        }
    }

    public static final class layout {
        public static final int test_layou_defaultcase = 2131493771;
        public static final int test_layout_group = 2131493773;
        public static final int test_layout_main = 2131493774;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_main_testing = 2131623941;

        private menu() {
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
