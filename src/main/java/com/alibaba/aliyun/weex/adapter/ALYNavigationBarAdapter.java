/*
 * Lets a Weex page hide or show the native header bar of the WXPageActivity that hosts it,
 * resizing the Weex container to match. hide and show each look up the header view, set the
 * container to the full display height or that height less 48dp, and then change the header's
 * visibility. The other navigation-bar calls ignore their arguments and return null, and no
 * options menu is created.
 */
package com.alibaba.aliyun.weex.adapter;

import android.content.Context;
import android.view.Menu;
import android.view.View;

import com.alibaba.aliweex.WXError;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.aliyun.weex.R;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.aliyun.weex.utils.ScreenUtil;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

/**
 * hide and show act only when the page's context is a WXPageActivity; the header they toggle is
 * the view with id header_layout in that activity's layout.
 */
public class ALYNavigationBarAdapter extends INavigationBarModuleAdapter {

    /**
     * Like the other setters here (title, items, badge and style), this one leaves the header bar
     * unchanged and returns null.
     */
    @Override
    public WXError setTransparent(WXSDKInstance wxsdkInstance, JSONObject jsonObject) {
        return null;
    }

    @Override
    public WXError setTitle(WXSDKInstance wxsdkInstance, JSONObject jsonObject) {
        return null;
    }

    @Override
    public WXError setLeftItem(WXSDKInstance wxsdkInstance, JSONObject jsonObject, OnItemClickListener onItemClickListener) {
        return null;
    }

    @Override
    public WXError setMoreItem(WXSDKInstance wxsdkInstance, JSONObject jsonObject, OnItemClickListener onItemClickListener) {
        return null;
    }

    @Override
    public WXError setRightItem(WXSDKInstance wxsdkInstance, JSONObject jsonObject, OnItemClickListener onItemClickListener) {
        return null;
    }

    @Override
    public WXError setBadgeStyle(WXSDKInstance wxsdkInstance, JSONObject jsonObject) {
        return null;
    }

    @Override
    public WXError setStyle(WXSDKInstance wxsdkInstance, JSONObject jsonObject) {
        return null;
    }

    /**
     * For a context that is not a WXPageActivity this returns null and changes nothing. A
     * WX_FAILED error comes back only when the activity exists but its layout lacks the header
     * view.
     */
    @Override
    public WXError hide(WXSDKInstance wxsdkInstance, JSONObject jsonObject) {

        Context context = wxsdkInstance.getContext();
        if (!(context instanceof WXPageActivity)) {
            return null;
        }

        WXPageActivity wxPageActivity = (WXPageActivity) context;
        View headerLayout = wxPageActivity.findViewById(R.id.header_layout);
        if (null == headerLayout) {
            WXError wxError = new WXError();
            wxError.result = "WX_FAILED";
            wxError.message = "It has no navigation bar!";
            return wxError;
        }

        // The width is read back from the container and passed in unchanged, so only the
        // container's height changes.
        int screen_Width = wxPageActivity.getContainerWidth();
        // Without the header the container takes the whole display height, however often hide is
        // called.
        int contentNewHeight = ScreenUtil.getDisplayHeight(wxPageActivity);
        wxPageActivity.setContainerWidthHeight(screen_Width, contentNewHeight);

        // GONE, unlike INVISIBLE, frees the header's space in the layout, which the full-height
        // container then fills.
        headerLayout.setVisibility(View.GONE);

        return null;
    }

    /**
     * Works like hide but keeps room for the header. For example, on a 1920px display at density
     * 3, 48dp is 144px, so the container becomes 1776px high.
     */
    @Override
    public WXError show(WXSDKInstance wxsdkInstance, JSONObject jsonObject) {

        Context context = wxsdkInstance.getContext();
        if (!(context instanceof WXPageActivity)) {
            return null;
        }

        WXPageActivity wxPageActivity = (WXPageActivity) context;
        View headerLayout = wxPageActivity.findViewById(R.id.header_layout);
        if (null == headerLayout) {
            WXError wxError = new WXError();
            wxError.result = "WX_FAILED";
            wxError.message = "It has no navigation bar!";
            return wxError;
        }

        int screen_Width = wxPageActivity.getContainerWidth();
        // With the header the container is the display height less the header's 48dp, however
        // often show is called.
        int contentNewHeight = ScreenUtil.getDisplayHeight(wxPageActivity) - UiKitUtils.dp2px(wxPageActivity, 48.0F);
        wxPageActivity.setContainerWidthHeight(screen_Width, contentNewHeight);

        headerLayout.setVisibility(View.VISIBLE);

        return null;
    }

    /**
     * Neither height query measures anything; both return null.
     */
    @Override
    public WXError getHeight(WXSDKInstance wxsdkInstance) {
        return null;
    }

    @Override
    public WXError getStatusBarHeight(WXSDKInstance wxsdkInstance) {
        return null;
    }

    @Override
    public WXError hasMenu(WXSDKInstance wxsdkInstance, JSONObject jsonObject) {
        return null;
    }

    /**
     * Returning false means no options menu is added for the page.
     */
    @Override
    public boolean onCreateOptionsMenu(WXSDKInstance wxsdkInstance, Menu menu) {
        return false;
    }
}
