/*
 * Mirrors a few of the toolkit's R ids under nested classes named like R's own (color, dimen,
 * drawable, id, layout, string), so a caller can read UikitResources.id.key where it would read
 * R.id.key. Each field holds the int of the R field with the same name, so a new entry here needs
 * that resource to exist in R first.
 */
package com.alibaba.aliyun.uikit;

/** The toolkit's resources under the names the MVVM list screens and KV rows use: the same ids as R. */
public final class UikitResources {
    /**
     * Only static ids live here, so the class is never instantiated.
     */
    private UikitResources() {
    }

    public static final class color {
        public static final int C1 = R.color.C1;
        public static final int CT_1 = R.color.CT_1;
    }

    public static final class dimen {
        public static final int S10 = R.dimen.S10;
    }

    public static final class drawable {
        public static final int bg_btn_label = R.drawable.bg_btn_label;
        public static final int default_cover_loading = R.drawable.default_cover_loading;
        public static final int no_result_pic = R.drawable.no_result_pic;
    }

    public static final class id {
        public static final int key = R.id.key;
        public static final int value = R.id.value;
        public static final int list_content = R.id.list_content;
        public static final int view_flipper = R.id.view_flipper;
    }

    public static final class layout {
        public static final int layout_kv_item = R.layout.layout_kv_item;
        public static final int list_view_error = R.layout.list_view_error;
        public static final int listview_footer = R.layout.listview_footer;
    }

    public static final class string {
        public static final int no_content = R.string.no_content;
    }
}
