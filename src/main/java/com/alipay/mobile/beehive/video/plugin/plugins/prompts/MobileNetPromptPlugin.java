package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

import java.util.Locale;

/**
 * The prompt over the whole player that holds playback on the mobile network (hint level 2 or more) until the
 * user chooses to go on; it can tell the video's size.
 */
public class MobileNetPromptPlugin extends BaseUIPlugin {

    private TextView promptView;
    private boolean showFlowRate;
    private long fileSize;

    public MobileNetPromptPlugin(Context context) {
        super(context);
    }

    public static MobileNetPromptPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        MobileNetPromptPlugin p = new MobileNetPromptPlugin(context);
        parent.addView(p, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        p.hideControl(false);
        return p;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_mobile_net_prompt;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        promptView = (TextView) findViewById(R.id.tv_net_prompt);
        updatePrompt();
        findViewById(R.id.tv_continue_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt goes first: the player refuses to play while it shows.
                hideControl(false);
                if (mPlayer != null) {
                    mPlayer.play();
                }
            }
        });
    }

    /** The size (bytes) is told in the prompt only when show is set and it is known. */
    public void setFlowRate(boolean show, long size) {
        showFlowRate = show;
        fileSize = size;
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updatePrompt();
            }
        });
    }

    private void updatePrompt() {
        if (promptView == null) {
            return;
        }
        String text = getResources().getString(R.string.str_mobile_net_prompt);
        if (showFlowRate && fileSize > 0) {
            text += String.format(Locale.US, " (%.1fMB)", fileSize / 1024f / 1024f);
        }
        promptView.setText(text);
    }
}
