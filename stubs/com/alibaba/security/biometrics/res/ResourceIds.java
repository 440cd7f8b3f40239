// Stand-in for the face-liveness SDK's table of its resource ids: the confirm dialog's style, layout and views, which
// are this build's resources of the same names (res/layout/face_confirm_dialog.xml, values/styles_sdk_alibaba_face.xml);
// and the title bar's layout, attributes and icon size (layout/face_nav_title_bar.xml, values/*_sdk_alibaba_face.xml).
package com.alibaba.security.biometrics.res;

import com.alibaba.security.biometrics.R;

/**
 * Each constant copies this build's generated R value of the same name, so code asking for the
 * confirm dialog's style, layout and views, or the title bar's layout, icon size and NavTitleBar
 * attributes, gets this app's resources. NavTitleBar holds the same int array object as R, not a
 * copy.
 */
public final class ResourceIds {
    public static final class style {
        public static final int ConfirmDialog = R.style.ConfirmDialog;
    }

    public static final class layout {
        public static final int face_confirm_dialog = R.layout.face_confirm_dialog;
        public static final int face_nav_title_bar = R.layout.face_nav_title_bar;
    }

    public static final class id {
        public static final int abface_dialog_ok_text = R.id.abface_dialog_ok_text;
        public static final int abface_dialog_cancel_text = R.id.abface_dialog_cancel_text;
        public static final int abface_dialog_msg = R.id.abface_dialog_msg;
        public static final int abface_dialog_msg_2 = R.id.abface_dialog_msg_2;
        public static final int abface_dialog_split = R.id.abface_dialog_split;
        public static final int abface_dialog_ok = R.id.abface_dialog_ok;
        public static final int abface_dialog_cancel = R.id.abface_dialog_cancel;
        public static final int abface_dialog_msg_icons = R.id.abface_dialog_msg_icons;
        public static final int abface_dialog_button_container = R.id.abface_dialog_button_container;
        public static final int abface_title_bar_title = R.id.abface_title_bar_title;
        public static final int abface_title_bar_title_second = R.id.abface_title_bar_title_second;
        public static final int abface_title_bar_top_ll = R.id.abface_title_bar_top_ll;
        public static final int face_nav_title_bar_back_button = R.id.face_nav_title_bar_back_button;
        public static final int face_nav_title_bar_left_button = R.id.face_nav_title_bar_left_button;
        public static final int face_nav_title_bar_right_button = R.id.face_nav_title_bar_right_button;
    }

    public static final class dimen {
        public static final int title_bar_icon_height = R.dimen.title_bar_icon_height;
        public static final int title_bar_icon_width = R.dimen.title_bar_icon_width;
    }

    public static final class styleable {
        public static final int[] NavTitleBar = R.styleable.NavTitleBar;
        public static final int NavTitleBar_navTitleText = R.styleable.NavTitleBar_navTitleText;
        public static final int NavTitleBar_navShowBackButton = R.styleable.NavTitleBar_navShowBackButton;
    }
}
