package com.tmall.watchmem;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 0x7f0604dd;
        public static final int notification_icon_bg_color = 0x7f0604de;
        public static final int notification_material_background_media_default_color = 0x7f0604df;
        public static final int primary_text_default_material_dark = 0x7f0604f1;
        public static final int ripple_material_light = 0x7f06050b;
        public static final int secondary_text_default_material_dark = 0x7f06051e;
        public static final int secondary_text_default_material_light = 0x7f06051f;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f0a0004;
        public static final int status_bar_notification_info_maxnum = 0x7f0a004b;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 0x7f08046a;
        public static final int notification_bg = 0x7f08046b;
        public static final int notification_bg_low = 0x7f08046c;
        public static final int notification_bg_low_normal = 0x7f08046d;
        public static final int notification_bg_low_pressed = 0x7f08046e;
        public static final int notification_bg_normal = 0x7f08046f;
        public static final int notification_bg_normal_pressed = 0x7f080470;
        public static final int notification_icon_background = 0x7f080472;
        public static final int notification_template_icon_bg = 0x7f080475;
        public static final int notification_template_icon_low_bg = 0x7f080476;
        public static final int notification_tile_bg = 0x7f080477;
        public static final int notify_panel_notification_icon_bg = 0x7f080478;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 0x7f090072;
        public static final int action_container = 0x7f090085;
        public static final int action_divider = 0x7f090087;
        public static final int action_image = 0x7f09008a;
        public static final int action_text = 0x7f09009a;
        public static final int actions = 0x7f09009b;
        public static final int async = 0x7f0901e0;
        public static final int blocking = 0x7f090246;
        public static final int cancel_action = 0x7f0902ad;
        public static final int chronometer = 0x7f09030f;
        public static final int end_padder = 0x7f090524;
        public static final int forever = 0x7f0905a9;
        public static final int icon = 0x7f090640;
        public static final int icon_group = 0x7f090642;
        public static final int info = 0x7f09067c;
        public static final int italic = 0x7f0906c3;
        public static final int line1 = 0x7f090751;
        public static final int line3 = 0x7f090753;
        public static final int media_actions = 0x7f0907fd;
        public static final int normal = 0x7f0908cd;
        public static final int notification_background = 0x7f0908db;
        public static final int notification_main_column = 0x7f0908dc;
        public static final int notification_main_column_container = 0x7f0908dd;
        public static final int right_icon = 0x7f090ad6;
        public static final int right_side = 0x7f090ad9;
        public static final int status_bar_latest_event_content = 0x7f090c0b;
        public static final int text = 0x7f090c98;
        public static final int text2 = 0x7f090c9a;
        public static final int time = 0x7f090cc4;
        public static final int title = 0x7f090ce5;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 0x7f0c0330;
        public static final int notification_action_tombstone = 0x7f0c0331;
        public static final int notification_media_action = 0x7f0c0332;
        public static final int notification_media_cancel_action = 0x7f0c0333;
        public static final int notification_template_big_media = 0x7f0c0334;
        public static final int notification_template_big_media_custom = 0x7f0c0335;
        public static final int notification_template_big_media_narrow = 0x7f0c0336;
        public static final int notification_template_big_media_narrow_custom = 0x7f0c0337;
        public static final int notification_template_custom_big = 0x7f0c0338;
        public static final int notification_template_icon_group = 0x7f0c0339;
        public static final int notification_template_lines_media = 0x7f0c033a;
        public static final int notification_template_media = 0x7f0c033b;
        public static final int notification_template_media_custom = 0x7f0c033c;
        public static final int notification_template_part_chronometer = 0x7f0c033d;
        public static final int notification_template_part_time = 0x7f0c033e;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f0700da;
        public static final int compat_button_inset_vertical_material = 0x7f0700db;
        public static final int compat_button_padding_horizontal_material = 0x7f0700dc;
        public static final int compat_button_padding_vertical_material = 0x7f0700dd;
        public static final int compat_control_corner_material = 0x7f0700de;
        public static final int notification_action_icon_size = 0x7f0704ce;
        public static final int notification_action_text_size = 0x7f0704cf;
        public static final int notification_big_circle_margin = 0x7f0704d0;
        public static final int notification_content_margin_start = 0x7f0704d1;
        public static final int notification_large_icon_height = 0x7f0704d2;
        public static final int notification_large_icon_width = 0x7f0704d3;
        public static final int notification_main_column_padding_top = 0x7f0704d4;
        public static final int notification_media_narrow_margin = 0x7f0704d5;
        public static final int notification_right_icon_size = 0x7f0704d6;
        public static final int notification_right_side_padding_top = 0x7f0704d7;
        public static final int notification_small_icon_background_padding = 0x7f0704d8;
        public static final int notification_small_icon_size_as_large = 0x7f0704d9;
        public static final int notification_subtext_size = 0x7f0704da;
        public static final int notification_top_pad = 0x7f0704db;
        public static final int notification_top_pad_large_text = 0x7f0704dc;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f130270;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f130271;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f130272;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f130273;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f130274;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f130275;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f130276;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f130277;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f130278;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f130279;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f130421;
        public static final int Widget_Compat_NotificationActionText = 0x7f130422;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {0x7f040391, 0x7f040392, 0x7f040393, 0x7f040394, 0x7f040395, 0x7f040396, 0x7f040397};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, 0x7f04038f, 0x7f040398, 0x7f040399, 0x7f04039a, 0x7f0407fa};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 0x7f04038f;
        public static final int fontProviderAuthority = 0x7f040391;
        public static final int fontProviderCerts = 0x7f040392;
        public static final int fontProviderFetchStrategy = 0x7f040393;
        public static final int fontProviderFetchTimeout = 0x7f040394;
        public static final int fontProviderPackage = 0x7f040395;
        public static final int fontProviderQuery = 0x7f040396;
        public static final int fontStyle = 0x7f040398;
        public static final int fontWeight = 0x7f04039a;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f120244;
        public static final int status_bar_notification_info_overflow = 0x7f12119c;
    }
}
