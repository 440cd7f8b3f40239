/*
 * A control that inflates its own layout on first show. Once a player is attached, it broadcasts
 * the playing state by posting a named event-bus message each time setPlaying is called. It adds
 * no click handling and keeps the base release behaviour.
 */
package com.alipay.mobile.beehive.video.plugin.operplugins;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

public class ContentSecurityPlugin extends BaseUIPlugin {
    /**
     * Returns a new plugin with no player set and not added to any parent, so setPlaying posts
     * nothing until setPlayer has been called.
     */
    public static ContentSecurityPlugin createPlugin(Context context, UIConfig uiConfig,
                                                     VideoConfig videoConfig, FrameLayout rootView) {
        LogUtils.b("ContentSecurityPlugin", "createPlugin");
        ContentSecurityPlugin plugin = new ContentSecurityPlugin(context);
        return plugin;
    }

    public ContentSecurityPlugin(Context context) {
        super(context);
    }

    public ContentSecurityPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentSecurityPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void viewInflated(Context context, View inflatedView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_content_security;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        super.setPlaying(isPlaying);
        if (mPlayer != null) {
            LogUtils.b("ContentSecurityPlugin", "setPlaying, isPlaying=" + isPlaying);

            // Posts on every call, not only on a change: two setPlaying(true) calls post the
            // playing message twice.
            if (mIsPlaying) {
                EventBusManager.getInstance().postByName("beebus://playerinfo/player_playing");
            } else {
                EventBusManager.getInstance().postByName("beebus://playerinfo/player_paused");
            }
        }
    }

    @Override
    public void releaseControl() {
        super.releaseControl();
    }
}
