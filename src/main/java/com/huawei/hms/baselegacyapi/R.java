package com.huawei.hms.baselegacyapi;

/**
 * Class used to hold resources
 *
 */
public final class R {
    private R() {
    }

    /**
     * Class used to hold string resources
     *
     */
    public static final class string {
        public static final int hms_apk_not_installed_hints = 0x7f1208dd;
        public static final int hms_bindfaildlg_message = 0x7f1208de;
        public static final int hms_bindfaildlg_title = 0x7f1208df;
        public static final int hms_confirm = 0x7f1208e0;
        public static final int hms_is_spoof    = 0x7f1208e3;
        public static final int hms_spoof_hints = 0x7f1208e5;

        private string() {
        }
    }

    /**
     * Class used to hold id resources
     *
     */
    public static final class id {
       public static final int enable_service_text = 0x7f090516;

        private id() {
        }
    }

    /**
     * Class used to hold style resources
     *
     */
    public static final class style {
        public static final int Base_Translucent = 0x7f130151;

        private style() {
        }
    }

    /**
     * Class used to hold layout resources
     *
     */
    public static final class layout {
        public static final int activity_endisable_service = 0x7f0c0081;

        private layout() {
        }
    }

    /**
     * Class used to hold color resources
     *
     */
    public static final class color {
        public static final int emui_color_gray_1 = 0x7f060139;
        public static final int emui_color_gray_10 = 0x7f06013a;
        public static final int emui_color_gray_7 = 0x7f06013b;

        private color() {
        }
    }
}
