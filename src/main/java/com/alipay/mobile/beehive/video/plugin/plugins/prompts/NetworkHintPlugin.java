/*
 * Builds the mobile-network hint and adds it, wrap-content and centred, to the player's frame. It
 * is added hidden, and its look comes from its layout resource. The configs passed to createPlugin
 * are not read here.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * The light hint that the video plays over the mobile network (hint level 1); the player shows it for a while.
 */
public class NetworkHintPlugin extends BaseUIPlugin {

    public NetworkHintPlugin(Context context) {
        super(context);
    }

    public static NetworkHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        NetworkHintPlugin p = new NetworkHintPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centring keeps the small hint over the middle of the video whatever the player's size.
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(p, layoutParams);
        // Starts hidden, so the hint appears only when something shows it during mobile-network
        // play.
        p.hideControl(false);
        return p;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_network_hint;
    }
}
