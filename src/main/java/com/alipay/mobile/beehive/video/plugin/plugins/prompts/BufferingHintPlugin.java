/*
 * Builds the centred loading indicator and adds it to the player's frame. It is wrap-content sized
 * from its layout resource and starts hidden. The UI and video configs passed to createPlugin are
 * not read here.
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
 * The loading indicator in the middle of the player, shown by the player while it buffers.
 */
public class BufferingHintPlugin extends BaseUIPlugin {

    public BufferingHintPlugin(Context context) {
        super(context);
    }

    public static BufferingHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        BufferingHintPlugin p = new BufferingHintPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Centre gravity within the parent frame keeps the wrap-content indicator in the middle of
        // the player at any player size.
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(p, layoutParams);
        // The plugin is attached hidden, so nothing shows until it is made visible again.
        p.hideControl(false);
        return p;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_buffering_hint;
    }
}
