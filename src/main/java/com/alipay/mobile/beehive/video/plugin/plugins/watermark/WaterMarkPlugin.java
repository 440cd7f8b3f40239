/*
 * Creates the watermark overlay: createPlugin adds a wrap-content view in the parent's top right
 * corner and shows it at once. Its content comes entirely from the layout_player_water_mark
 * layout.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.watermark;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * The video source's watermark in the player's top right corner, shown for the videos whose source asks for it.
 */
public class WaterMarkPlugin extends BaseUIPlugin {

    public WaterMarkPlugin(Context context) {
        super(context);
    }

    public static WaterMarkPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        WaterMarkPlugin p = new WaterMarkPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Top-right gravity inside the FrameLayout pins the view to that corner whatever size its
        // content wraps to.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        parent.addView(p, layoutParams);
        p.show();
        return p;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_water_mark;
    }
}
