/*
 * Shows the hardware-decoding info text in a small label pinned to the top right of the player. It
 * starts hidden and listens for one event bus topic. When that event arrives, it stores the event
 * text, updates the label if it exists, and shows the plugin. If the event comes before inflation,
 * viewInflated applies the stored text.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器硬解信息的提示插件
 *
 */
public class HwDecHintPlugin extends BaseUIPlugin {


    /**
     * Stays null until viewInflated runs, which is why consumeEvent checks it.
     */
    TextView tvHint;
    private String hwDecInfo;

    public static HwDecHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        HwDecHintPlugin hwDecHint = new HwDecHintPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        parent.addView(hwDecHint, layoutParams);
        // Hidden until the first decoding-info event calls show.
        hwDecHint.hideControl(false);

        return hwDecHint;
    }

    public HwDecHintPlugin(Context context) {
        super(context);
    }

    public HwDecHintPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwDecHintPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onPlayerSet() {
        List<String> topicList = new ArrayList<String>();
        topicList.add("beebus://playerinfo/get_hwdec_info");
        // Needs mPlayer to be set, since it registers on that player's event bus.
        mPlayer.getEventBus().register(topicList, this);
    }

    @Override
    public boolean consumeEvent(PlayerEvent event) {
        if ("beebus://playerinfo/get_hwdec_info".equals(event.type)) {
            LogUtils.debug("HwDecHintPlugin", "consumeEvent, TYPE_HWDEC_INFO received, event=" + event);

            // Each new event replaces the previous text, so the label shows only the latest info.
            hwDecInfo = event.text;
            if (tvHint != null) {
                tvHint.setText(hwDecInfo);
            }
            show();

            LogUtils.debug("HwDecHintPlugin", "consumeEvent, TYPE_HWDEC_INFO finished");

        }

        // Returns true for every event and never calls the base consumeEvent, unlike the other
        // plugins here.
        return true;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        tvHint = (TextView) view.findViewById(R.id.tv_decoder_hint);
        // hwDecInfo is null if no event has arrived yet, so the label starts with no text.
        tvHint.setText(hwDecInfo);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_hwdec_hint;
    }
}
