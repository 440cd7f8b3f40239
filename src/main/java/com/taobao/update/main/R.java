package com.taobao.update.main;

public final class R {
    private R() {}

    public static final class anim {
        public static final int dialog_main_hide_amination = 0x7f01002e;
        public static final int dialog_main_show_amination = 0x7f01002f;
        public static final int dialog_root_hide_amin = 0x7f010031;
        public static final int dialog_root_show_amin = 0x7f010032;

        private anim() {}
    }

    public static final class attr {
        public static final int cardBackgroundColor = 0x7f040162;
        public static final int cardCornerRadius = 0x7f040163;
        public static final int cardElevation = 0x7f040164;
        public static final int cardMaxElevation = 0x7f040166;
        public static final int cardPreventCornerOverlap = 0x7f040167;
        public static final int cardUseCompatPadding = 0x7f040168;
        public static final int contentPadding = 0x7f04022f;
        public static final int contentPaddingBottom = 0x7f040230;
        public static final int contentPaddingLeft = 0x7f040232;
        public static final int contentPaddingRight = 0x7f040233;
        public static final int contentPaddingTop = 0x7f040235;

        private attr() {}
    }

    public static final class color {
        public static final int B_A = 0x7f060000;
        public static final int C_white = 0x7f060001;
        public static final int E_black_light_3 = 0x7f060002;
        public static final int F_black_light_4 = 0x7f060003;
        public static final int G = 0x7f060004;
        public static final int G_black_light_5 = 0x7f060005;
        public static final int H_orange_light_1 = 0x7f060006;
        public static final int K_black_light_6 = 0x7f060007;
        public static final int T = 0x7f060008;
        public static final int cardview_dark_background = 0x7f0600cc;
        public static final int cardview_light_background = 0x7f0600cd;
        public static final int cardview_shadow_end_color = 0x7f0600ce;
        public static final int cardview_shadow_start_color = 0x7f0600cf;
        public static final int orange = 0x7f0604e0;
        public static final int thumbColor = 0x7f060551;
        public static final int transparent = 0x7f060554;

        private color() {}
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f0700c9;
        public static final int cardview_default_elevation = 0x7f0700ca;
        public static final int cardview_default_radius = 0x7f0700cb;

        private dimen() {}
    }

    public static final class drawable {
        public static final int background_transparent = 0x7f0800e2;
        public static final int bundle_bg = 0x7f0801b3;
        public static final int button = 0x7f0801b5;
        public static final int button_bg_gray = 0x7f0801b6;
        public static final int button_bg_normal = 0x7f0801b7;
        public static final int button_text_normal = 0x7f0801b8;
        public static final int cancel = 0x7f0801bc;
        public static final int checkbox = 0x7f0801c4;
        public static final int checkbox_locked = 0x7f0801c5;
        public static final int checkbox_locked_unchecked = 0x7f0801c6;
        public static final int checkbox_normal = 0x7f0801c7;
        public static final int checkbox_on = 0x7f0801c8;
        public static final int custorm_button = 0x7f0801f2;
        public static final int dialog_background = 0x7f080201;
        public static final int progress = 0x7f080486;
        public static final int progress_bg = 0x7f080487;
        public static final int progress_drawable = 0x7f080488;
        public static final int progress_horizontal_bg = 0x7f080489;
        public static final int shape_button_gray_dw = 0x7f080517;
        public static final int shape_button_gray_nm = 0x7f080518;
        public static final int shape_button_normal_ds = 0x7f080519;
        public static final int shape_button_normal_dw = 0x7f08051a;
        public static final int shape_button_normal_gray_dw = 0x7f08051b;
        public static final int shape_button_normal_gray_nm = 0x7f08051c;
        public static final int shape_button_normal_nm = 0x7f08051d;
        public static final int update_logo = 0x7f08057f;

        private drawable() {}
    }

    public static final class id {
        public static final int card_view = 0x7f0902be;
        public static final int close_btn = 0x7f09031d;
        public static final int downloadBar = 0x7f0904c4;
        public static final int downloadImage = 0x7f0904c5;
        public static final int downloadText = 0x7f0904c6;
        public static final int image_button = 0x7f09065b;
        public static final int line = 0x7f090750;
        public static final int message_scrollView = 0x7f09080f;
        public static final int pb1 = 0x7f090996;
        public static final int shape_bacground = 0x7f090b9f;
        public static final int text_content = 0x7f090ca9;
        public static final int text_title = 0x7f090cae;
        public static final int title_image = 0x7f090ceb;
        public static final int tvUpdatePercent = 0x7f090d37;
        public static final int update_button_accept = 0x7f090ddd;
        public static final int update_button_cancel = 0x7f090dde;
        public static final int update_contentDialog = 0x7f090ddf;
        public static final int update_dialog_content = 0x7f090de0;
        public static final int update_dialog_rootView = 0x7f090de1;
        public static final int update_message = 0x7f090de2;
        public static final int update_rootDialog = 0x7f090de3;
        public static final int update_title = 0x7f090de5;

        private id() {}
    }

    public static final class layout {
        public static final int custom_update_dialog = 0x7f0c015b;
        public static final int update_coerce = 0x7f0c03b8;
        public static final int update_dialog = 0x7f0c03b9;
        public static final int update_notification = 0x7f0c03bb;

        private layout() {}
    }

    public static final class string {
        public static final int atlasdd_deploy_sucess_tip = 0x7f12024d;
        public static final int confirm_forceupdate_cancel = 0x7f120309;
        public static final int confirm_forceupdate_install = 0x7f12030a;
        public static final int confirm_install_hint = 0x7f12030b;
        public static final int confirm_install_hint1 = 0x7f12030c;
        public static final int dialog_message_update_newversion = 0x7f120375;
        public static final int dialog_title_update_progress = 0x7f120376;
        public static final int exit = 0x7f1207e4;
        public static final int install = 0x7f1209d3;
        public static final int notice_errorupdate = 0x7f120cd6;
        public static final int notice_noupdate = 0x7f120cd7;
        public static final int notice_undercapacity = 0x7f120cd8;
        public static final int notice_update_app = 0x7f120cd9;
        public static final int notice_update_checking = 0x7f120cda;
        public static final int notice_update_err_io = 0x7f120cdb;
        public static final int notice_update_err_md5 = 0x7f120cdc;
        public static final int notice_update_err_network = 0x7f120cdd;
        public static final int notice_update_err_nonetwork = 0x7f120cde;
        public static final int notice_update_err_url = 0x7f120cdf;
        public static final int notice_update_service_err = 0x7f120ce0;
        public static final int updata_lephone_text = 0x7f1214b1;
        public static final int updata_shakira_text = 0x7f1214b2;
        public static final int update_no_network = 0x7f1214b4;
        public static final int update_no_sdcard = 0x7f1214b5;
        public static final int update_no_sdcard_space = 0x7f1214b6;
        public static final int update_notification_downloading = 0x7f1214b7;
        public static final int update_notification_error = 0x7f1214b8;
        public static final int update_notification_fail = 0x7f1214b9;
        public static final int update_notification_finish = 0x7f1214ba;
        public static final int update_notification_start = 0x7f1214bb;

        private string() {}
    }

    public static final class style {
        public static final int Base_CardView = 0x7f13003f;
        public static final int CardView = 0x7f130162;
        public static final int CardView_Dark = 0x7f130163;
        public static final int CardView_Light = 0x7f130164;

        private style() {}
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 0x00000001;
        public static final int CardView_android_minWidth = 0x00000000;
        public static final int CardView_cardBackgroundColor = 0x00000002;
        public static final int CardView_cardCornerRadius = 0x00000003;
        public static final int CardView_cardElevation = 0x00000004;
        public static final int CardView_cardMaxElevation = 0x00000005;
        public static final int CardView_cardPreventCornerOverlap = 0x00000006;
        public static final int CardView_cardUseCompatPadding = 0x00000007;
        public static final int CardView_contentPadding = 0x00000008;
        public static final int CardView_contentPaddingBottom = 0x00000009;
        public static final int CardView_contentPaddingLeft = 0x0000000a;
        public static final int CardView_contentPaddingRight = 0x0000000b;
        public static final int CardView_contentPaddingTop = 0x0000000c;
        public static final int[] CardView = { 0x0101013f, 0x01010140, 0x7f040162, 0x7f040163, 0x7f040164,
                0x7f040166, 0x7f040167, 0x7f040168, 0x7f04022f, 0x7f040230, 0x7f040232, 0x7f040233,
                0x7f040235 };

        private styleable() {}
    }
}
