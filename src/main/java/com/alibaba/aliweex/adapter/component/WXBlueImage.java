/*
 * Weex image component whose host view is a WXBlueImageView. The properties radius, topHeight and
 * bottomHeight are converted from Weex width-based units to device pixels and handed to the view's
 * setters. All other properties go to WXImage. The view is linked back to this component so it can
 * fire the "color" event to it.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXBlueImage extends WXImage{

    public WXBlueImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "radius":
                // The cast assumes the host view came from initComponentHostView below. Returning
                // true marks the key as handled, so WXImage never sees these three keys.
                float blurRadius = WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
                ((WXBlueImageView)getHostView()).setBlurRadius(blurRadius);
                return true;
            case "topHeight":
                // The pixel value is truncated to int. For example, 12.7 becomes 12.
                int topHeight = (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
                ((WXBlueImageView)getHostView()).setTopHeight(topHeight);
                return true;
            case "bottomHeight":
                int bottomHeight = (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
                ((WXBlueImageView)getHostView()).setBottomHeight(bottomHeight);
                return true;
        }

        return super.setProperty(key, param);
    }


    @Override
    public ImageView initComponentHostView(@NonNull Context context) {
        WXBlueImageView imageView = new WXBlueImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCropToPadding(true);
        // Gives the view a weak link back to this component, which extractBottomEdge uses to fire
        // "color".
        imageView.holdComponent(this);
        return imageView;
    }
}
