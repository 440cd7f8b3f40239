/*
 * Runs the player's top bar, which holds a back button, a label with the current definition name,
 * and a play-speed label. The name comes from three events, and whichever arrives last wins: video
 * info success gives the quality name of the current bit stream, definition info gives the showing
 * definition's name, and switch finished gives the definition's label. The name is cached so that
 * inflation can show it even if the event came first. Taps on the two labels ask the player to
 * toggle the matching panel. The back button goes through an operation listener that toggles full
 * screen.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.base.definition.Definition;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.playerservice.data.BitStream;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.util.MappingTable;

import java.util.ArrayList;
import java.util.List;

public class TopToolbarPlugin extends BaseUIPlugin{
    private ImageView backButton;
    private TextView definitionView;
    private TextView speedView;
    /**
     * Copied from UIConfig in createPlugin; it decides at inflation whether the speed label is
     * shown at all.
     */
    private boolean needAdjustSpeed;
    /**
     * Last known definition name, kept so viewInflated can show a name that arrived before the
     * views existed.
     */
    private String currentDefinitionName;

    public static TopToolbarPlugin createPlugin(final Context context, final UIConfig uiConfig, final VideoConfig videoConfig, FrameLayout contentLayout) {
        TopToolbarPlugin plugin = new TopToolbarPlugin(context);
        plugin.setNeedAdjustSpeed(uiConfig.showAdjustPlaySpeed);
        // A full-width bar, 60dp tall and pinned to the top, added hidden.
        FrameLayout.LayoutParams contentLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 60));
        contentLp.gravity = Gravity.TOP;
        contentLayout.addView(plugin, contentLp);
        plugin.hideControl(false);
        return plugin;
    }

    public TopToolbarPlugin(Context context) {
        super(context);
    }

    public TopToolbarPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopToolbarPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onPlayerSet() {
        List<String> filterEventList = new ArrayList<>();
        filterEventList.add("beebus://playerinfo/get_video_info_success");
        filterEventList.add("beebus://playerinfo/get_definition_info");
        filterEventList.add("beebus://ui/switch_definition_finished");
        filterEventList.add("/adjust_play_speed");
        mPlayer.getEventBus().register(filterEventList, this);
    }

    @Override
    public boolean consumeEvent(final PlayerEvent event) {
        LogUtils.debug("TopToolbarView", "consumeEvent, event="+event);
        //获取视频信息成功
        if("beebus://playerinfo/get_video_info_success".equals(event.type)
            && event.data!=null
            && (event.data instanceof SdkVideoInfo)){
            SdkVideoInfo sdkVideoInfo = (SdkVideoInfo)event.data;
            if(sdkVideoInfo==null)return  super.consumeEvent(event);
            BitStream bitStream = sdkVideoInfo.getCurrentBitStream();
            if(bitStream==null)return  super.consumeEvent(event);
            // The display name is looked up in MappingTable from the bit stream's quality value.
            currentDefinitionName = MappingTable.getQualityName(bitStream.getQuality());
            updateDefinitionText(currentDefinitionName);

        //切换清晰度完成
        }else if("beebus://ui/switch_definition_finished".equals(event.type) &&
                event.data!=null &&
                (event.data instanceof Definition)){
                Definition definition = (Definition) event.data;
                currentDefinitionName = definition.label;
                updateDefinitionText(currentDefinitionName);
        //门票获取到以后，根据门票信息去展现清晰度
        }else if("beebus://playerinfo/get_definition_info".equals(event.type) &&
                event.data!=null &&
                (event.data instanceof DefinitionInfo)){
                DefinitionInfo info = (DefinitionInfo) event.data;
                Definition realDefinition = info.getShowingDefinition();
                LogUtils.debug("TopToolbarView", "consumeEvent, definition="+realDefinition);
                // With no showing definition, the label keeps whatever text it already has.
                if(realDefinition==null){
                    return super.consumeEvent(event);
                }
                currentDefinitionName = realDefinition.name;
                updateDefinitionText(currentDefinitionName);
        //调整播放速度
        }else if("/adjust_play_speed".equals(event.type)){
            // An empty speed text leaves the label unchanged; the text is set on the UI thread.
            if(!TextUtils.isEmpty(event.text)) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        speedView.setText(event.text);
                    }
                });
            }
        }
        return super.consumeEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_top_toolbar_view;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        // Installs the operation listener before the click handlers, so mOperListener is already
        // set when the back button is tapped.
        setupOperListener(this);
        backButton = (ImageView)view.findViewById(R.id.iv_top_back_btn);
        definitionView = (TextView)view.findViewById(R.id.tv_video_definition);
        speedView = (TextView)view.findViewById(R.id.tv_adjust_speed);
        // Shows a name cached from an earlier event; otherwise the label stays hidden until
        // updateDefinitionText runs.
        if(!TextUtils.isEmpty(currentDefinitionName)){
            definitionView.setText(currentDefinitionName);
            definitionView.setVisibility(View.VISIBLE);
        }else{
            definitionView.setVisibility(View.GONE);
        }
        if(needAdjustSpeed){
            speedView.setVisibility(View.VISIBLE);
        }else{
            speedView.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperListener != null) {
                    mOperListener.onBack();
                }
            }
        });

        definitionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPlayer!=null){
                    mPlayer.showOrHideSwitchDefinitionPlugin();
                }
            }
        });

        speedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPlayer!=null){
                    mPlayer.showOrHidePlaySpeedPlugin();
                }
            }
        });
    }

    private void setNeedAdjustSpeed(boolean need){
        this.needAdjustSpeed = need;
    }

    /**
     * Empty names are dropped before anything is posted. The definitionView check covers calls
     * made before inflation; in that case the name still survives in currentDefinitionName for
     * viewInflated.
     */
    private void updateDefinitionText(final String definitionText){
        if(TextUtils.isEmpty(definitionText)){
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
            if(definitionView!=null){
                if(!TextUtils.isEmpty(definitionText)){
                    definitionView.setText(definitionText);
                    definitionView.setVisibility(View.VISIBLE);
                }else {
                    definitionView.setVisibility(View.GONE);
                }
            }
            }
        });
    }
    private void setupOperListener(final TopToolbarPlugin pv) {
        pv.setOperListener(new IPlayerPlugin.BaseOperListener() {
            @Override
            public void onBack() {
                LogUtils.debug("TopToolbarView", "BackBtn Operation, onFullScreen");
                // Back flips the full-screen state: it leaves full screen if on, and enters it if
                // off. Then it calls showOrHideAll with whether network_prompt is not showing and
                // whether the player is playing.
                boolean isFullScreen = TopToolbarPlugin.this.mPlayer.mIsFullScreen;
                TopToolbarPlugin.this.mPlayer.switchFullScreen(!isFullScreen, true);
                TopToolbarPlugin.this.mPlayer.showOrHideAll("BackBtn-onFullScreen", !TopToolbarPlugin.this.mPlayer.isControlShowing("network_prompt"), TopToolbarPlugin.this.mPlayer.isPlaying(), true);

            }
        });

    }

}
