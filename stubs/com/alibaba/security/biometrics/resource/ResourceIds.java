// Stand-in for the face SDK's other resource table (the captcha screen's): each id is this build's resource of the
// same name (layout face_auth_activity, values/*_sdk_alibaba_face.xml, anim/anim_face_*, raw/face_ding).
package com.alibaba.security.biometrics.resource;

import com.alibaba.security.biometrics.R;

/**
 * Each constant copies this build's generated R value of the same name, so the captcha screen's
 * layout, views, tip colours, scan animations, texts, sound icons and ding sound resolve to this
 * app's resources. A renamed or removed resource fails the build here.
 */
public final class ResourceIds {
    public static final class layout {
        public static final int face_auth_activity = R.layout.face_auth_activity;
    }

    public static final class id {
        public static final int face_auth_preview_layout = R.id.face_auth_preview_layout;
        public static final int face_captcha_title_textview = R.id.face_captcha_title_textview;
        public static final int face_logo = R.id.face_logo;
        public static final int face_auth_scan_line = R.id.face_auth_scan_line;
        public static final int face_auth_scan_rect_blue = R.id.face_auth_scan_rect_blue;
        public static final int face_auth_scan_rect_green = R.id.face_auth_scan_rect_green;
        public static final int face_circle_mask_framelayout = R.id.face_circle_mask_framelayout;
        public static final int face_circle_surfaceview = R.id.face_circle_surfaceview;
        public static final int face_nav_title_bar_back_layout = R.id.face_nav_title_bar_back_layout;
        public static final int face_nav_title_bar_sound_button = R.id.face_nav_title_bar_sound_button;
    }

    public static final class color {
        public static final int faceCaptchaTip = R.color.faceCaptchaTip;
        public static final int faceCaptchaTipSuccess = R.color.faceCaptchaTipSuccess;
    }

    public static final class anim {
        public static final int anim_face_alpha_repeater = R.anim.anim_face_alpha_repeater;
        public static final int anim_face_scan_line_trans = R.anim.anim_face_scan_line_trans;
    }

    public static final class string {
        public static final int face_detect_auth_begin_title = R.string.face_detect_auth_begin_title;
        public static final int face_detect_auth_begin_text = R.string.face_detect_auth_begin_text;
        public static final int face_detect_auth_begin_cancel = R.string.face_detect_auth_begin_cancel;
        public static final int face_detect_auth_begin_ok = R.string.face_detect_auth_begin_ok;
        public static final int face_detect_auth_pass = R.string.face_detect_auth_pass;
        public static final int face_detect_toast_too_close = R.string.face_detect_toast_too_close;
        public static final int face_detect_toast_too_far = R.string.face_detect_toast_too_far;
        public static final int face_detect_action_movein_circle = R.string.face_detect_action_movein_circle;
    }

    public static final class drawable {
        public static final int face_top_sound_on = R.drawable.face_top_sound_on;
        public static final int face_top_sound_off = R.drawable.face_top_sound_off;
    }

    public static final class raw {
        public static final int face_ding = R.raw.face_ding;
    }
}
