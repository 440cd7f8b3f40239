/*
 * Shows the available definitions as a tappable vertical list in a panel on the right of the
 * player, and keeps that list in step with the player's event bus. Definition info that arrives by
 * event is stored, turned into one text row per entry, and passed on to the player. Tapping a row
 * posts a switch request, then a start or stop of automatic switching. Automatic-downgrade events
 * move the default definition to the next list entry. Finish events update the stored default and,
 * for non-silent switches, the highlighted row. The rows can be built before or after inflation,
 * because both paths use the same rebuild method.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.definition.Definition;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 切换清晰度
 *
 */
public class SwitchDefinitionPlugin extends BaseUIPlugin{


    /**
     * Set in viewInflated; while it is null, updateQualityList returns without building any rows.
     */
    private LinearLayout definitionContainer = null;
    /**
     * Holds the latest info from the get_definition_info event; while it is null, the downgrade
     * branch does nothing.
     */
    private DefinitionInfo definitionInfo;
     
   /**
    * Adds the plugin on the right edge of contentLayout at 120dp wide and full height, and starts
    * it hidden; onLayout later replaces this width with a third of the player width.
    */
   public static SwitchDefinitionPlugin createPlugin(final Context context, BeeVideoPlayerView parent, FrameLayout contentLayout) {
       SwitchDefinitionPlugin plugin = new SwitchDefinitionPlugin(context);
       int defktuanViewWidth = DensityUtil.dip2px(context, 120);
       FrameLayout.LayoutParams qualityRlLp = new FrameLayout.LayoutParams(defktuanViewWidth, LayoutParams.MATCH_PARENT);
       qualityRlLp.gravity = Gravity.RIGHT;
       contentLayout.addView(plugin, qualityRlLp);
       plugin.hideControl(false);
       return plugin;
   }

    public SwitchDefinitionPlugin(Context context) {
       super(context);
   }

   public SwitchDefinitionPlugin(Context context, AttributeSet attrs) {
       super(context, attrs);
   }

   public SwitchDefinitionPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
       super(context, attrs, defStyleAttr);
   }

   @Override
   protected void onPlayerSet() {
       // Only these event types reach consumeEvent, which branches on the same strings.
       List<String> filterEventList = new ArrayList<>();
       filterEventList.add("beebus://playerinfo/get_definition_info");
       filterEventList.add("/downgrade_definition_auto");
       filterEventList.add("/upgrade_definition_auto");
       filterEventList.add("beebus://ui/switch_definition_finished");
       filterEventList.add("beebus://ui/switch_definition_silent_finished");
       mPlayer.getEventBus().register(filterEventList, this);
   }

    @Override
    public boolean consumeEvent(final PlayerEvent event) {
        //自动降级事件，切换到下一个清晰度
        if("/downgrade_definition_auto".equals(event.type)){//自动降级
          if(definitionInfo!=null && definitionInfo.getDefaultDefinition()!=null && definitionInfo.getDefinitionList()!=null){
              Definition realDefinition = definitionInfo.getDefaultDefinition();
              LogUtils.debug(SwitchDefinitionPlugin.class.getSimpleName(), "consumeEvent, TYPE_CONTROLS_DOWNGRADE_DEFINITION_AUTO, realDefinition="+realDefinition);
              List<Definition> mDefinitionListCopy = definitionInfo.getDefinitionList();
              //查找下一个清晰度获取realDefinition在mDefinitionListCopy中的位置
              int index = definitionInfo.getDefinitionList().indexOf(realDefinition);
              // The bounds check skips a default that is the last entry, since nothing follows it,
              // and a default missing from the list, which gives -1. Example: with list [A, B, C]
              // and default B, index is 1, 1 < 2 holds, so C is posted; with default C, index is
              // 2, the check fails, and nothing is sent.
              if(index < mDefinitionListCopy.size()-1 && index >= 0){
                  LogUtils.debug(SwitchDefinitionPlugin.class.getSimpleName(), "consumeEvent, TYPE_CONTROLS_DOWNGRADE_DEFINITION_AUTO, has next definition, so switch to next one!");
                  //切换到下一个清晰度
                  realDefinition = mDefinitionListCopy.get(++index);
                  LogUtils.info(SwitchDefinitionPlugin.class.getSimpleName(), "consumeEvent, TYPE_CONTROLS_DOWNGRADE_DEFINITION_AUTO, switched, realDefinition="+realDefinition);
                  // Posted as a silent switch, so the matching silent_finished event later updates
                  // only the stored default and leaves the highlight alone.
                  PlayerEvent switchDefinitionEvent = new PlayerEvent("beebus://ui/switch_definition_silent");
                  switchDefinitionEvent.data = realDefinition;
                  mPlayer.getEventBus().post(switchDefinitionEvent);
              }
          }

      //获取到门票，返回清晰度列表
      }else if("beebus://playerinfo/get_definition_info".equals(event.type)){
          LogUtils.debug(SwitchDefinitionPlugin.class.getSimpleName(), "consumeEvent, DefinitionInfo, TYPE_GET_DEFINITION_INFO");
          // The cast expects the data to be a DefinitionInfo or null; updateDefinitionInfo ignores
          // null.
          DefinitionInfo info = (DefinitionInfo)event.data;
          updateDefinitionInfo(info);

          //切换清晰度事件
      }else if("beebus://ui/switch_definition_finished".equals(event.type) ||   
          "beebus://ui/switch_definition_silent_finished".equals(event.type)){
              if( event.data!=null &&event.data instanceof Definition){
                  Definition definition = (Definition) event.data;
                  //保存当前默认的清晰度
                definitionInfo.setDefaultDefinition(definition);
                //如果不是静默切清晰度，更新选中的清晰度
                if("beebus://ui/switch_definition_finished".equals(event.type) ){
                     definitionInfo.setShowingDefinition(definition);
                    highlightSelectedDefinition(definition.type);
                }
                
        }
      }
        // The event is always handed to the base class after handling, so the return value comes
        // from BaseUIPlugin.
        return super.consumeEvent(event);
    }
    /**
     * Replaces the stored info, rebuilds the rows, then forwards the same info to the player; a
     * null info changes nothing.
     */
    private void updateDefinitionInfo(final DefinitionInfo info){
        if(info == null){
                return;
        }
        LogUtils.debug(SwitchDefinitionPlugin.class.getSimpleName(), "onGetDefinitionInfoSuccess, updateQualityList, info="+info);
        definitionInfo = info;
        //更新清晰度列表
        updateQualityList(definitionContainer,definitionInfo.getDefinitionList());

        mPlayer.onGetDefinitionInfoSuccess(info);
    }
    /**
     * A text row that remembers its definition type, so highlighting matches rows by type rather
     * than by label text.
     */
    private class DefinitionTextView extends TextView{
        
        private int definitionType;

        public DefinitionTextView(Context context) {
            super(context);
        }

        public int getDefinitionType() {
            return definitionType;
        }

        public void setDefinitionType(int type) {
            this.definitionType = type;
        }
        
    }
    /**
     * Colours the row as highlighted when its type equals the showing definition's type, and white
     * otherwise; definitionInfo must be non-null here, which holds on both paths into
     * updateQualityList.
     */
    private DefinitionTextView createDefinitionTextView(final Context context,final Definition definition) {
        if(definition == null){
            return null;
        }
        LogUtils.debug(SwitchDefinitionPlugin.class.getSimpleName(), "createDefinitionTextView, definition="+definition);
        DefinitionTextView mTextView = new DefinitionTextView(mContext);
        mTextView.setDefinitionType(definition.type);
        mTextView.setText(definition.name);
        mTextView.setTextSize(DensityUtil.dip2px(mContext, 6));
        Definition showingDefinition =  definitionInfo.getShowingDefinition();
        if (showingDefinition != null && definition.type == showingDefinition.type) {
            mTextView.setTextColor(Color.argb(255, 16, 142, 233));
        } else {
            mTextView.setTextColor(Color.argb(255, 255, 255, 255));
        }

        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(0, DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15));
        mTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel hides on every tap, even when the tapped entry is already showing and
                // no event is posted.
                hideControl(false);
                Definition curDefinition =  definitionInfo.getShowingDefinition();
                // Asks for a switch only when nothing is showing yet or the tapped type differs;
                // the showing definition itself changes only when switch_definition_finished
                // arrives.
                if (mPlayer != null && (curDefinition == null || curDefinition.type != definition.type)) {
                    PlayerEvent PlayerEvent = new PlayerEvent("beebus://ui/switch_definition");
                    PlayerEvent.data = definition;
                    mPlayer.getEventBus().post(PlayerEvent);
                    //自动清晰度，开启自动切清晰度
                    if(definition.type == 3){
                        mPlayer.getEventBus().postByName("/start_auto_switch_definition");
                    }else{
                    //非自动清晰度，关闭自动切清晰度
                        mPlayer.getEventBus().postByName("/stop_auto_switch_definition");
                    }
                }
            }
        });
        return mTextView;
    }

   /**
    * 高亮已选中的清晰度
    * @param definitionType
    */
   private void highlightSelectedDefinition(final int definitionType){
       // The recolouring is posted through runOnUIThread because it changes views.
       runOnUIThread(new Runnable() {
           @Override
           public void run() {
               // Returns quietly when there are no rows yet, for example before inflation or
               // before any info has arrived.
               if(definitionContainer == null || definitionContainer.getChildCount() == 0){
                   return;
               }
               int childCount = definitionContainer.getChildCount();
               View mTextView;
               DefinitionTextView definitionTextView;
               for(int i=0;i<childCount;i++) {
                   mTextView = definitionContainer.getChildAt(i);
                   // Skips any child that is not a definition row, so other views in the container
                   // keep their colours.
                   if(mTextView == null || !(mTextView instanceof DefinitionTextView)){
                       continue;
                   }
                   definitionTextView = (DefinitionTextView) mTextView;
                   if(definitionType == definitionTextView.getDefinitionType()){
                       definitionTextView.setTextColor(Color.argb(255, 16, 142, 233));
                   } else {
                       definitionTextView.setTextColor(Color.argb(255, 255, 255, 255));
                   }
               }
           }
       });
   }

    @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
       // Runs only when the size changed. The width becomes a third of the player width: for
       // example, 1080 px gives (int) 356.4 = 356 px. This replaces the 120dp width set in
       // createPlugin.
       if(mPlayer != null && changed){
           int width = mPlayer.getWidth();
           LogUtils.debug(SwitchDefinitionPlugin.class.getSimpleName(), "onLayout, width="+width+", changed="+changed);
           FrameLayout.LayoutParams qualityRlLp = new FrameLayout.LayoutParams((int)(width*0.33F), ViewGroup.LayoutParams.MATCH_PARENT);
           qualityRlLp.gravity = Gravity.RIGHT;
           setLayoutParams(qualityRlLp);
       }
    }
    /**
     * Clears and rebuilds every row; a null or empty list, or a missing container, leaves the
     * existing rows in place.
     */
    private void updateQualityList(LinearLayout container, List<Definition> definitionList){

        if(definitionList==null||definitionList.size()==0||container==null){
            return;
       }
       
       if(container!=null){
           container.removeAllViews();
       }
       for (Definition definction : definitionList) {
             DefinitionTextView textView =  createDefinitionTextView(mContext, definction);
             if(textView != null){
                 definitionContainer.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
             }
         }
       // Reapplies the highlight by type after the rebuild, since each row was coloured from the
       // same showing definition.
       if(definitionInfo!=null && definitionInfo.getShowingDefinition()!=null){
           highlightSelectedDefinition(definitionInfo.getShowingDefinition().type);
       }
   }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_switch_definition_view;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        definitionContainer = (LinearLayout) view.findViewById(R.id.ll_definition_container);
        // Covers info that arrived before the layout was inflated, so the rows are built now.
        if(definitionInfo!=null)
        updateQualityList(definitionContainer,definitionInfo.getDefinitionList());
    }

}
