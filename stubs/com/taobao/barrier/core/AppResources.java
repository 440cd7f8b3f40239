// Stand-in for the debug-overlay SDK's resource table: the floating button's and menu's resources by kind.
package com.taobao.barrier.core;

import com.taobao.barrier.R;

public final class AppResources {

    public static final class ColorRes {
        public static final int fab_bg_opaque = R.color.fab_bg_opaque;
        public static final int fab_bg_trans = R.color.fab_bg_trans;
        public static final int fab_bg_pressed = R.color.fab_bg_pressed;
        public static final int fab_center_opaque = R.color.fab_center_opaque;
        public static final int fab_center_trans = R.color.fab_center_trans;
        public static final int fab_bg_action = R.color.fab_bg_action;
        public static final int fab_bg_click_b = R.color.fab_bg_click_b;
    }

    public static final class DrawableRes {
        public static final int fab = R.drawable.fab;
        public static final int ic_close = R.drawable.ic_close;
        public static final int ic_ued = R.drawable.ic_ued;
        public static final int ic_perf = R.drawable.ic_perf;
    }

    public static final class LayoutRes {
        public static final int layout_floatmenu = R.layout.layout_floatmenu;
        public static final int layout_floatmenu_item = R.layout.layout_floatmenu_item;
    }

    public static final class IdRes {
        public static final int fm_tablelayout = R.id.fm_tablelayout;
        public static final int fm_quit = R.id.fm_quit;
        public static final int fm_item_tv = R.id.fm_item_tv;
    }

    public static final class StringRes {
        public static final int title_ued = R.string.title_ued;
        public static final int title_perf = R.string.title_perf;
    }
}
