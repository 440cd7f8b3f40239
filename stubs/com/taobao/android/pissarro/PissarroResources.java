// Stand-in for the image picker's resource table (com.taobao.android.pissarro.PissarroResources): its ids, layouts,
// strings, animations, colours, sizes, drawables and themes by name, as the picker's R gives them.
package com.taobao.android.pissarro;

public final class PissarroResources {
    private PissarroResources() {
    }

    public static final class AnimRes {
        public static final int abc_fade_in = R.anim.abc_fade_in;
        public static final int abc_fade_out = R.anim.abc_fade_out;
        public static final int abc_slide_in_bottom = R.anim.abc_slide_in_bottom;
        public static final int abc_slide_out_bottom = R.anim.abc_slide_out_bottom;
        public static final int pissarro_fragment_in_bottom = R.anim.pissarro_fragment_in_bottom;
        public static final int pissarro_fragment_out_bottom = R.anim.pissarro_fragment_out_bottom;
    }

    public static final class ColorRes {
        public static final int pissarro_gray = R.color.pissarro_gray;
        public static final int pissarro_orange = R.color.pissarro_orange;
    }

    public static final class DimenRes {
        public static final int pissarro_filter_horizontal_spacing = R.dimen.pissarro_filter_horizontal_spacing;
        public static final int pissarro_filter_item_size = R.dimen.pissarro_filter_item_size;
        public static final int pissarro_grid_spacing = R.dimen.pissarro_grid_spacing;
        public static final int pissarro_horizontal_spacing = R.dimen.pissarro_horizontal_spacing;
        public static final int pissarro_paster_grid_horizontal_spacing = R.dimen.pissarro_paster_grid_horizontal_spacing;
        public static final int pissarro_paster_grid_vertical_spacing = R.dimen.pissarro_paster_grid_vertical_spacing;
        public static final int pissarro_vertical_spacing = R.dimen.pissarro_vertical_spacing;
    }

    public static final class IdRes {
        public static final int album = R.id.album;
        public static final int album_container = R.id.album_container;
        public static final int album_cover = R.id.album_cover;
        public static final int album_display_name = R.id.album_display_name;
        public static final int album_name = R.id.album_name;
        public static final int album_total = R.id.album_total;
        public static final int anew = R.id.anew;
        public static final int apply = R.id.apply;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int bottom_container = R.id.bottom_container;
        public static final int bottom_edit = R.id.bottom_edit;
        public static final int bottom_filter = R.id.bottom_filter;
        public static final int bottom_image = R.id.bottom_image;
        public static final int bottom_sticker = R.id.bottom_sticker;
        public static final int camera = R.id.camera;
        public static final int camera_fragment = R.id.camera_fragment;
        public static final int camera_toolbar = R.id.camera_toolbar;
        public static final int cancel = R.id.cancel;
        public static final int close = R.id.close;
        public static final int color_selector = R.id.color_selector;
        public static final int confirm = R.id.confirm;
        public static final int crop_image = R.id.crop_image;
        public static final int cut = R.id.cut;
        public static final int discrete_scroll_view = R.id.discrete_scroll_view;
        public static final int dismiss_image = R.id.dismiss_image;
        public static final int divider = R.id.divider;
        public static final int edit = R.id.edit;
        public static final int ensure = R.id.ensure;
        public static final int filter = R.id.filter;
        public static final int filter_image = R.id.filter_image;
        public static final int filter_name = R.id.filter_name;
        public static final int fragment_container = R.id.fragment_container;
        public static final int gpuImage = R.id.gpuImage;
        public static final int grid = R.id.grid;
        public static final int group_image = R.id.group_image;
        public static final int group_item = R.id.group_item;
        public static final int image = R.id.image;
        public static final int image_container = R.id.image_container;
        public static final int image_grid_fragment = R.id.image_grid_fragment;
        public static final int list = R.id.list;
        public static final int media_check = R.id.media_check;
        public static final int media_image = R.id.media_image;
        public static final int mosaic = R.id.mosaic;
        public static final int original = R.id.original;
        public static final int paster_viewpager = R.id.paster_viewpager;
        public static final int pen = R.id.pen;
        public static final int posture_container = R.id.posture_container;
        public static final int preview = R.id.preview;
        public static final int preview_bar_container = R.id.preview_bar_container;
        public static final int recycler = R.id.recycler;
        public static final int reset = R.id.reset;
        public static final int rorate = R.id.rorate;
        public static final int scroll_view = R.id.scroll_view;
        public static final int size_selector = R.id.size_selector;
        public static final int sticker = R.id.sticker;
        public static final int sticker_group = R.id.sticker_group;
        public static final int sticker_imageView = R.id.sticker_imageView;
        public static final int switch_camera = R.id.switch_camera;
        public static final int switch_flash = R.id.switch_flash;
        public static final int take_picture = R.id.take_picture;
        public static final int text_edit = R.id.text_edit;
        public static final int text_filter = R.id.text_filter;
        public static final int text_sticker = R.id.text_sticker;
        public static final int toolbar = R.id.toolbar;
        public static final int undo = R.id.undo;
        public static final int unfold = R.id.unfold;
        public static final int viewpager = R.id.viewpager;
    }

    public static final class LayoutRes {
        public static final int pissarro_album_fragment = R.layout.pissarro_album_fragment;
        public static final int pissarro_album_item = R.layout.pissarro_album_item;
        public static final int pissarro_album_preview_bottom = R.layout.pissarro_album_preview_bottom;
        public static final int pissarro_atlas_fragment = R.layout.pissarro_atlas_fragment;
        public static final int pissarro_bottom_adsorb_fragment = R.layout.pissarro_bottom_adsorb_fragment;
        public static final int pissarro_bottom_color_fragment = R.layout.pissarro_bottom_color_fragment;
        public static final int pissarro_bottom_edit_panel = R.layout.pissarro_bottom_edit_panel;
        public static final int pissarro_bottom_filter_fragment = R.layout.pissarro_bottom_filter_fragment;
        public static final int pissarro_bottom_filter_item = R.layout.pissarro_bottom_filter_item;
        public static final int pissarro_bottom_item = R.layout.pissarro_bottom_item;
        public static final int pissarro_bottom_mosaic_fragment = R.layout.pissarro_bottom_mosaic_fragment;
        public static final int pissarro_bottom_multiple_bar = R.layout.pissarro_bottom_multiple_bar;
        public static final int pissarro_bottom_paster_fragment = R.layout.pissarro_bottom_paster_fragment;
        public static final int pissarro_bottom_sticker_group_item = R.layout.pissarro_bottom_sticker_group_item;
        public static final int pissarro_bottom_sticker_item = R.layout.pissarro_bottom_sticker_item;
        public static final int pissarro_camera_bottom_fragment = R.layout.pissarro_camera_bottom_fragment;
        public static final int pissarro_camera_fragment = R.layout.pissarro_camera_fragment;
        public static final int pissarro_camera_pose_fragment = R.layout.pissarro_camera_pose_fragment;
        public static final int pissarro_camera_preview_activity = R.layout.pissarro_camera_preview_activity;
        public static final int pissarro_image_clip_fragment = R.layout.pissarro_image_clip_fragment;
        public static final int pissarro_image_gallery_fragment = R.layout.pissarro_image_gallery_fragment;
        public static final int pissarro_image_gallery_item = R.layout.pissarro_image_gallery_item;
        public static final int pissarro_image_grid_fragment = R.layout.pissarro_image_grid_fragment;
        public static final int pissarro_image_preview_fragment = R.layout.pissarro_image_preview_fragment;
        public static final int pissarro_mixture_activity = R.layout.pissarro_mixture_activity;
        public static final int pissarro_multiple_edit_fragment = R.layout.pissarro_multiple_edit_fragment;
        public static final int pissarro_multiple_edit_item = R.layout.pissarro_multiple_edit_item;
        public static final int pissarro_paster_grid = R.layout.pissarro_paster_grid;
        public static final int pissarro_posture_item = R.layout.pissarro_posture_item;
    }

    public static final class StringRes {
        public static final int pissarro_album_total = R.string.pissarro_album_total;
        public static final int pissarro_all_photos = R.string.pissarro_all_photos;
        public static final int pissarro_camera_permission_denied = R.string.pissarro_camera_permission_denied;
        public static final int pissarro_camera_rational_str = R.string.pissarro_camera_rational_str;
        public static final int pissarro_continue = R.string.pissarro_continue;
        public static final int pissarro_continue_with_number = R.string.pissarro_continue_with_number;
        public static final int pissarro_ensure = R.string.pissarro_ensure;
        public static final int pissarro_ensure_number = R.string.pissarro_ensure_number;
        public static final int pissarro_icon_light = R.string.pissarro_icon_light;
        public static final int pissarro_icon_light_auto = R.string.pissarro_icon_light_auto;
        public static final int pissarro_icon_light_forbid = R.string.pissarro_icon_light_forbid;
        public static final int pissarro_maximum_pic = R.string.pissarro_maximum_pic;
    }

    public static final class anim {
        public static final int pissarro_fragment_in_bottom = R.anim.pissarro_fragment_in_bottom;
        public static final int pissarro_fragment_out_bottom = R.anim.pissarro_fragment_out_bottom;
    }

    public static final class drawable {
        public static final int pissarro_filter_origin = R.drawable.pissarro_filter_origin;
    }

    public static final class id {
        public static final int album = R.id.album;
        public static final int album_container = R.id.album_container;
        public static final int album_cover = R.id.album_cover;
        public static final int album_display_name = R.id.album_display_name;
        public static final int album_name = R.id.album_name;
        public static final int album_total = R.id.album_total;
        public static final int anew = R.id.anew;
        public static final int apply = R.id.apply;
        public static final int bottom_bar = R.id.bottom_bar;
        public static final int bottom_container = R.id.bottom_container;
        public static final int bottom_edit = R.id.bottom_edit;
        public static final int bottom_filter = R.id.bottom_filter;
        public static final int bottom_image = R.id.bottom_image;
        public static final int bottom_sticker = R.id.bottom_sticker;
        public static final int camera = R.id.camera;
        public static final int camera_fragment = R.id.camera_fragment;
        public static final int camera_toolbar = R.id.camera_toolbar;
        public static final int cancel = R.id.cancel;
        public static final int close = R.id.close;
        public static final int color_selector = R.id.color_selector;
        public static final int confirm = R.id.confirm;
        public static final int crop_image = R.id.crop_image;
        public static final int cut = R.id.cut;
        public static final int discrete_scroll_view = R.id.discrete_scroll_view;
        public static final int dismiss_image = R.id.dismiss_image;
        public static final int divider = R.id.divider;
        public static final int edit = R.id.edit;
        public static final int ensure = R.id.ensure;
        public static final int filter = R.id.filter;
        public static final int filter_image = R.id.filter_image;
        public static final int filter_name = R.id.filter_name;
        public static final int fragment_container = R.id.fragment_container;
        public static final int gpuImage = R.id.gpuImage;
        public static final int grid = R.id.grid;
        public static final int group_image = R.id.group_image;
        public static final int group_item = R.id.group_item;
        public static final int image = R.id.image;
        public static final int image_container = R.id.image_container;
        public static final int image_grid_fragment = R.id.image_grid_fragment;
        public static final int list = R.id.list;
        public static final int media_check = R.id.media_check;
        public static final int media_image = R.id.media_image;
        public static final int mosaic = R.id.mosaic;
        public static final int original = R.id.original;
        public static final int paster_viewpager = R.id.paster_viewpager;
        public static final int pen = R.id.pen;
        public static final int posture_container = R.id.posture_container;
        public static final int preview = R.id.preview;
        public static final int preview_bar_container = R.id.preview_bar_container;
        public static final int recycler = R.id.recycler;
        public static final int reset = R.id.reset;
        public static final int rorate = R.id.rorate;
        public static final int scroll_view = R.id.scroll_view;
        public static final int size_selector = R.id.size_selector;
        public static final int sticker = R.id.sticker;
        public static final int sticker_group = R.id.sticker_group;
        public static final int sticker_imageView = R.id.sticker_imageView;
        public static final int switch_camera = R.id.switch_camera;
        public static final int switch_flash = R.id.switch_flash;
        public static final int take_picture = R.id.take_picture;
        public static final int text_edit = R.id.text_edit;
        public static final int text_filter = R.id.text_filter;
        public static final int text_sticker = R.id.text_sticker;
        public static final int toolbar = R.id.toolbar;
        public static final int undo = R.id.undo;
        public static final int unfold = R.id.unfold;
        public static final int viewpager = R.id.viewpager;
    }

    public static final class layout {
        public static final int pissarro_album_fragment = R.layout.pissarro_album_fragment;
        public static final int pissarro_album_item = R.layout.pissarro_album_item;
        public static final int pissarro_album_preview_bottom = R.layout.pissarro_album_preview_bottom;
        public static final int pissarro_atlas_fragment = R.layout.pissarro_atlas_fragment;
        public static final int pissarro_bottom_adsorb_fragment = R.layout.pissarro_bottom_adsorb_fragment;
        public static final int pissarro_bottom_color_fragment = R.layout.pissarro_bottom_color_fragment;
        public static final int pissarro_bottom_edit_panel = R.layout.pissarro_bottom_edit_panel;
        public static final int pissarro_bottom_filter_fragment = R.layout.pissarro_bottom_filter_fragment;
        public static final int pissarro_bottom_filter_item = R.layout.pissarro_bottom_filter_item;
        public static final int pissarro_bottom_item = R.layout.pissarro_bottom_item;
        public static final int pissarro_bottom_mosaic_fragment = R.layout.pissarro_bottom_mosaic_fragment;
        public static final int pissarro_bottom_multiple_bar = R.layout.pissarro_bottom_multiple_bar;
        public static final int pissarro_bottom_paster_fragment = R.layout.pissarro_bottom_paster_fragment;
        public static final int pissarro_bottom_sticker_group_item = R.layout.pissarro_bottom_sticker_group_item;
        public static final int pissarro_bottom_sticker_item = R.layout.pissarro_bottom_sticker_item;
        public static final int pissarro_camera_bottom_fragment = R.layout.pissarro_camera_bottom_fragment;
        public static final int pissarro_camera_fragment = R.layout.pissarro_camera_fragment;
        public static final int pissarro_camera_pose_fragment = R.layout.pissarro_camera_pose_fragment;
        public static final int pissarro_camera_preview_activity = R.layout.pissarro_camera_preview_activity;
        public static final int pissarro_image_clip_fragment = R.layout.pissarro_image_clip_fragment;
        public static final int pissarro_image_gallery_fragment = R.layout.pissarro_image_gallery_fragment;
        public static final int pissarro_image_gallery_item = R.layout.pissarro_image_gallery_item;
        public static final int pissarro_image_grid_fragment = R.layout.pissarro_image_grid_fragment;
        public static final int pissarro_image_preview_fragment = R.layout.pissarro_image_preview_fragment;
        public static final int pissarro_mixture_activity = R.layout.pissarro_mixture_activity;
        public static final int pissarro_multiple_edit_fragment = R.layout.pissarro_multiple_edit_fragment;
        public static final int pissarro_multiple_edit_item = R.layout.pissarro_multiple_edit_item;
        public static final int pissarro_paster_grid = R.layout.pissarro_paster_grid;
        public static final int pissarro_posture_item = R.layout.pissarro_posture_item;
    }

    public static final class string {
        public static final int pissarro_maximum_sticker = R.string.pissarro_maximum_sticker;
    }

    public static final class style {
        public static final int Theme_AppBase_Dracula = R.style.Theme_AppBase_Dracula;
        public static final int Theme_AppBase_Light = R.style.Theme_AppBase_Light;
    }
}
