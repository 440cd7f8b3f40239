/*
 * A panel of play speeds fixed to the right edge of the player. Its rows are built when the layout
 * is first inflated: a title row, then one row per speed, with the selected row drawn in blue.
 * Tapping a speed row starts playback if paused, applies the rate to the player, moves the
 * highlight, hides the panel and builds an event carrying the chosen label for the player's event
 * bus. The highlight survives hiding because the rows are built only at inflation, which happens
 * once.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

/**
 * 弹出的播放速度选择面板
 */
public class AdjustPlaySpeedPlugin extends BaseUIPlugin {

    // 播放速度数组
    private String[] speedLabels = new String[]{"0.8X", "1.0X", "1.25X", "1.5X", "2.0X"};
    /**
     * Parallel to speedLabels: entry i of each describes the same row, and populateSpeedViews
     * builds nothing if the lengths differ.
     */
    private float[] speedValues = new float[]{0.8f, 1.0f, 1.25f, 1.5f, 2.0f};
    // 播放速度模块
    private LinearLayout speedContainer;
    /**
     * Index into speedValues, so 1 selects 1.0X until the user picks another speed.
     */
    private int selectedSpeedIndex = 1;

    public AdjustPlaySpeedPlugin(Context context) {
        super(context);
    }

    public AdjustPlaySpeedPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustPlaySpeedPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The player argument is not attached here, so taps do nothing until setPlayer is called. The
     * panel is 120 dp wide, full height and right-aligned.
     */
    public static AdjustPlaySpeedPlugin createPlugin(Context context, BeeVideoPlayerView player, FrameLayout rootView) {
        AdjustPlaySpeedPlugin plugin = new AdjustPlaySpeedPlugin(context);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(context, 120), LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;

        rootView.addView(plugin, layoutParams);

        // The new view is uninflated, so isShowing is false and this call changes nothing; the
        // rows are built on the first show.
        plugin.hideControl(false);

        return plugin;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_adjust_play_speed_view;
    }

    @Override
    protected void viewInflated(Context context, View inflatedView) {
        // 播放速度控制
        speedContainer = (LinearLayout) inflatedView.findViewById(R.id.ll_speed_container);
        populateSpeedViews(speedContainer, speedLabels, speedValues);
    }

    private void populateSpeedViews(LinearLayout container, String[] speedArray, float[] speedValueArray) {
        if (container == null || speedArray == null || speedValueArray == null) {
            return;
        }
        if (speedArray.length != speedValueArray.length) {
            return;
        }

        // 先清空
        container.removeAllViews();

        // 标题
        TextView label = createSpeedTextView(mContext, "播放速度", -1, -1, selectedSpeedIndex);
        // The title is built with index -1 and speed -1, so it never matches a selected index and
        // its click handler ignores taps because the speed is not positive.
        if (label != null) {
            container.addView(label, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // Speed i lands at child i + 1 because the title occupies child 0; highlightSelectedSpeed
        // relies on this offset.
        for (int i = 0; i < speedArray.length; i++) {
            TextView nextSpeedView = createSpeedTextView(mContext, speedArray[i], speedValueArray[i], i, selectedSpeedIndex);
            if (nextSpeedView != null) {
                container.addView(nextSpeedView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private TextView createSpeedTextView(Context context, final String speedText, final float speed, final int index, int selectedSpeedIndex) {
        if (TextUtils.isEmpty(speedText)) {
            return null;
        }
        LogUtils.b("AdjustPlaySpeedPlugin", "createSpeedTextView, text=" + speedText);

        TextView speedTextView = new TextView(this.mContext);
        speedTextView.setText(speedText);
        speedTextView.setTextSize(DensityUtil.dip2px(this.mContext, 6));
        if (index == selectedSpeedIndex) {
            speedTextView.setTextColor(Color.argb(0xff, 0x10, 0x8e, 0xe9));
        } else {
            speedTextView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        }
        speedTextView.setGravity(Gravity.CENTER);
        speedTextView.setPadding(0, DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15));
        
        // 绑定点击事件
        speedTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a player is set, and rows with a non-positive speed, are ignored.
                if (mPlayer != null && speed > 0) {
                    // Playback is started before the rate is set, so choosing a speed while paused
                    // also resumes playback.
                    if (!mPlayer.isPlaying()) {
                        mPlayer.play();
                    }

                    mPlayer.setPlayRate(speed);

                    // Choosing 1.5X stores index 3, and highlightSelectedSpeed then colours child
                    // 4.
                    AdjustPlaySpeedPlugin.this.selectedSpeedIndex = index;
                    highlightSelectedSpeed(AdjustPlaySpeedPlugin.this.selectedSpeedIndex);

                    hide();

                    // 通知
                    PlayerEvent event = new PlayerEvent("/adjust_play_speed");
                    event.text = speedText;
                    // The event carries the label text, such as "1.5X", not the float rate.
                    mPlayer.getEventBus().a(event);
                }
            }
        });
        
        return speedTextView;
    }

    private void highlightSelectedSpeed(final int selectedSpeedIndex) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (speedContainer == null || speedContainer.getChildCount() == 0) {
                    return;
                }
                int childCount = speedContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = speedContainer.getChildAt(i);
                    if (childView == null || !(childView instanceof TextView)) {
                        continue;
                    }
                    TextView childSpeedTextView = (TextView) childView;
                    // With selectedSpeedIndex 3, only child 4 turns blue; the title at child 0
                    // compares -1 and stays white.
                    if (i - 1 == selectedSpeedIndex) { //-1是因为第一个位置总是标题
                        childSpeedTextView.setTextColor(Color.argb(0xff, 0x10, 0x8e, 0xe9));
                    } else {
                        childSpeedTextView.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
                    }
                }
            }
        });
    }
}
