// Stand-in for the UI kit's resource map (missing from the tree): each name points at the app's resource of that name.
package com.alibaba.android.cdk.ui;

import com.alibaba.aliyun.R;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class AnimRes {
        public static final int alpha_in = R.anim.alpha_in;
        public static final int item_flash_anim = R.anim.item_flash_anim;
    }

    public static final class Color2 {
        public static final int CT_1 = R.color.CT_1;
        public static final int gray = R.color.gray;
        public static final int latticeLine = R.color.latticeLine;
        public static final int text_color_tabview_title_selector = R.color.text_color_tabview_title_selector;
    }

    public static final class Dimen {
        public static final int S18 = R.dimen.S18;
        public static final int indicator_bottom_padding = R.dimen.indicator_bottom_padding;
        public static final int indicator_right_padding = R.dimen.indicator_right_padding;
        public static final int itemBorderWidth = R.dimen.itemBorderWidth;
        public static final int single_list_item_divider_height = R.dimen.single_list_item_divider_height;
        public static final int single_list_item_text_size = R.dimen.single_list_item_text_size;
        public static final int tabview_title_mergin_bottom = R.dimen.tabview_title_mergin_bottom;
    }

    public static final class Drawable2 {
        public static final int actionsheet_cancel_bt = R.drawable.actionsheet_cancel_bt;
        public static final int actionsheet_normal_bt_bottom = R.drawable.actionsheet_normal_bt_bottom;
        public static final int actionsheet_normal_bt_middle = R.drawable.actionsheet_normal_bt_middle;
        public static final int actionsheet_normal_bt_single = R.drawable.actionsheet_normal_bt_single;
        public static final int actionsheet_normal_bt_top = R.drawable.actionsheet_normal_bt_top;
        public static final int actionsheet_top_normal = R.drawable.actionsheet_top_normal;
        public static final int arrow_right = R.drawable.arrow_right;
        public static final int background_view_rounded_middle = R.drawable.background_view_rounded_middle;
        public static final int delete_button = R.drawable.delete_button;
        public static final int item_divider = R.drawable.item_divider;
        public static final int tabview_item_state_bar_bg = R.drawable.tabview_item_state_bar_bg;
        public static final int verification_lattice_bg = R.drawable.verification_lattice_bg;
    }

    public static final class Id {
        public static final int actionImage = R.id.actionImage;
        public static final int actionSheetBg = R.id.actionSheetBg;
        public static final int actionSheetCancelBt = R.id.actionSheetCancelBt;
        public static final int actionSheetTitle = R.id.actionSheetTitle;
        public static final int actionTv = R.id.actionTv;
        public static final int actionTvLayout = R.id.actionTvLayout;
        public static final int btn_share_cancel = R.id.btn_share_cancel;
        public static final int content = R.id.content;
        public static final int icon = R.id.icon;
        public static final int itemContent = R.id.itemContent;
        public static final int itemIcon = R.id.itemIcon;
        public static final int iv_arrow = R.id.iv_arrow;
        public static final int more_item_listview = R.id.more_item_listview;
        public static final int more_item_textview = R.id.more_item_textview;
        public static final int pop_bottom_layout = R.id.pop_bottom_layout;
        public static final int popup_bg = R.id.popup_bg;
        public static final int progressBar = R.id.progressBar;
        public static final int progress_text = R.id.progress_text;
        public static final int rl_left_button = R.id.rl_left_button;
        public static final int split1 = R.id.split1;
        public static final int tab_container = R.id.tab_container;
        public static final int tabview_underline = R.id.tabview_underline;
        public static final int total_text = R.id.total_text;
        public static final int tracks = R.id.tracks;
        public static final int tracksContainer = R.id.tracksContainer;
        public static final int tv_title = R.id.tv_title;
        public static final int txtHint = R.id.txtHint;
    }

    public static final class Layout {
        public static final int actionbar = R.layout.actionbar;
        public static final int actionbar_item = R.layout.actionbar_item;
        public static final int more_item = R.layout.more_item;
        public static final int tab_view = R.layout.tab_view;
        public static final int text_progress_bar = R.layout.text_progress_bar;
        public static final int toast_content = R.layout.toast_content;
        public static final int view_share = R.layout.view_share;
    }

    public static final class Style {
        public static final int Animations_PopDownMenu_Center = R.style.Animations_PopDownMenu_Center;
        public static final int Animations_PopDownMenu_Left = R.style.Animations_PopDownMenu_Left;
        public static final int Animations_PopDownMenu_Right = R.style.Animations_PopDownMenu_Right;
        public static final int Animations_PopDownMenu_Top = R.style.Animations_PopDownMenu_Top;
        public static final int Animations_PopUpMenu_Center = R.style.Animations_PopUpMenu_Center;
        public static final int Animations_PopUpMenu_Left = R.style.Animations_PopUpMenu_Left;
        public static final int Animations_PopUpMenu_Right = R.style.Animations_PopUpMenu_Right;
        public static final int share_box = R.style.share_box;
    }

    public static final class StyleableRes {
        public static final int[] ActionItemView = R.styleable.ActionItemView;
        public static final int[] ItemView = R.styleable.ItemView;
        public static final int ItemView_itemContentText = R.styleable.ItemView_itemContentText;
        public static final int ItemView_itemIconSrc = R.styleable.ItemView_itemIconSrc;
        public static final int ItemView_itemPositionType = R.styleable.ItemView_itemPositionType;
        public static final int ItemView_itemShowArrowIcon = R.styleable.ItemView_itemShowArrowIcon;
        public static final int ItemView_itemShowIcon = R.styleable.ItemView_itemShowIcon;
        public static final int[] LatticeEditText = R.styleable.LatticeEditText;
        public static final int LatticeEditText_latticeHeigh = R.styleable.LatticeEditText_latticeHeigh;
        public static final int LatticeEditText_latticeInputType = R.styleable.LatticeEditText_latticeInputType;
        public static final int LatticeEditText_latticeMarginBottom = R.styleable.LatticeEditText_latticeMarginBottom;
        public static final int LatticeEditText_latticeMarginLeft = R.styleable.LatticeEditText_latticeMarginLeft;
        public static final int LatticeEditText_latticeMarginRight = R.styleable.LatticeEditText_latticeMarginRight;
        public static final int LatticeEditText_latticeMarginTop = R.styleable.LatticeEditText_latticeMarginTop;
        public static final int LatticeEditText_latticeMaxItems = R.styleable.LatticeEditText_latticeMaxItems;
        public static final int LatticeEditText_latticeShowCursor = R.styleable.LatticeEditText_latticeShowCursor;
        public static final int LatticeEditText_latticeTextColor = R.styleable.LatticeEditText_latticeTextColor;
        public static final int LatticeEditText_latticeTextSize = R.styleable.LatticeEditText_latticeTextSize;
        public static final int LatticeEditText_latticeWeigh = R.styleable.LatticeEditText_latticeWeigh;
        // The kit's header styleable in the order Header reads it by index: title, description, right text, close
        // button, back icon, (index 5, not read), right picture.
        public static final int[] header = {R.attr.headerTitle, R.attr.headerTitleDesc, R.attr.rightTextContent,
                R.attr.closeButtonEnable, R.attr.leftEnable, R.attr.h_leftBackIcon, R.attr.rightView};
    }
}
