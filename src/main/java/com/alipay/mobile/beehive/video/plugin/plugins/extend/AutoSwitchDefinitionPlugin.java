/*
 * Watches the player's buffering start and end events, scores how badly recent stalls hurt
 * playback, and asks the player to drop to a lower definition when the score gets too low. Switch
 * settings are read once, as JSON, when the single-argument constructor runs. onPlayerSet then
 * registers for four bus topics. From there, consumeEvent keeps a list of buffering records: it
 * appends one on each start and closes the newest on each end. Every new start reruns
 * adjustBuffering, which trims old records, lowers the shared score and may post a downgrade
 * event. setPlaying clears the records once the player stops.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.extend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 根据卡顿情况自动切换清晰度的插件
 *
 */
public class AutoSwitchDefinitionPlugin extends BaseUIPlugin {
    private static final String TAG = "AutoSwitchDefinitionPlugin";

    /**
     * Holds the defaults until config is read: downgrade off and a threshold of 60. Without
     * config, adjustBuffering never posts a downgrade.
     */
    private SwitchConfigure switchConfig = new SwitchConfigure();
    /**
     * Kept between 0 and 100. Deductions add up across calls and are only undone by a reset to
     * 100. A reset happens when the window holds at most one record or right after a downgrade.
     */
    private int bufferingScore = 100;
    /**
     * This flag only controls whether start events are recorded. End events are still handled
     * while it is false.
     */
    private boolean autoSwitchEnabled = true;

    /**
     * Records in arrival order, so the newest is last. An endTime of 0 means that stall is still
     * running. adjustBuffering may replace this list with a trimmed copy.
     */
    private List<Buffering> bufferingList = new LinkedList<Buffering>();

    /**
     * Only this constructor calls inflateLayout, so the two attribute constructors keep the
     * default SwitchConfigure with downgrade disabled.
     */
    public AutoSwitchDefinitionPlugin(Context context) {
        super(context);
        inflateLayout();
    }

    public AutoSwitchDefinitionPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSwitchDefinitionPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The returned view is not added to parent. It works only through the event bus that
     * onPlayerSet registers with.
     */
    public static AutoSwitchDefinitionPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams,
                                                          FrameLayout parent) {
        LogUtils.debug(TAG, "createPlugin");
        AutoSwitchDefinitionPlugin view = new AutoSwitchDefinitionPlugin(context);
        return view;
    }

    /**
     * Keys missing from the JSON read as false for the flags and null for the methods.
     * downloadThreshold has no config key and stays 60. If parsing throws, the exception is logged
     * and fields not yet set keep their defaults.
     */
    private void inflateLayout() {
        LogUtils.debug(TAG, "doInit, mSwitchConfig=" + switchConfig);

        String temp = ConfigUtils.getConfig("playerAutoAdjustDefinition");
        LogUtils.info(TAG, "doInit, temp=" + temp);

        if (!TextUtils.isEmpty(temp)) {
            try {
                JSONObject jSONObject = JSON.parseObject(temp);
                if (jSONObject != null) {
                    switchConfig.autoDownGrade = jSONObject.getBooleanValue("enableAutoDownGrade");
                    switchConfig.autoUpGrade = jSONObject.getBooleanValue("enableAutoUpGrade");
                    switchConfig.downgradeMethod = jSONObject.getString("downgradeMethod");
                    switchConfig.upgradeMethod = jSONObject.getString("upgradeMethod");

                    LogUtils.info(TAG, "doInit, after read config, mSwitchConfig=" + switchConfig);
                }

            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
    }


    @Override
    protected void onPlayerSet() {
        // Needs mPlayer to be set already, since it registers on that player's event bus.
        List<String> topicList = new ArrayList<String>();
        topicList.add("beebus://playerinfo/player_buffering_start");
        topicList.add("beebus://playerinfo/player_buffering_end");
        topicList.add("/start_auto_switch_definition");
        topicList.add("/stop_auto_switch_definition");
        mPlayer.getEventBus().register(topicList, this);
    }

    @Override
    public boolean consumeEvent(PlayerEvent event) {
        if ("beebus://playerinfo/player_buffering_start".equals(event.type) && autoSwitchEnabled) { // 告知播放器开始Buffering
            LogUtils.debug(TAG, "consumeEvent, TYPE_PLAYER_BUFFERING_START");

            // A start always opens a new record, even if the previous one never received its end
            // event.
            Buffering temp = new Buffering();
            temp.setStartTime(System.currentTimeMillis());
            bufferingList.add(temp);

            try {
                // Scoring runs only on starts, so the newest record is always still in progress
                // when adjustBuffering reads the list.
                adjustBuffering();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }


        } else if ("beebus://playerinfo/player_buffering_end".equals(event.type)) { // 告知播放器Buffering结束
            LogUtils.debug(TAG, "consumeEvent, TYPE_PLAYER_BUFFERING_END");

            long endTime = System.currentTimeMillis();
            // An end event with no recorded start is ignored. Otherwise it closes the newest
            // record if it is still in progress, even while auto switch is disabled.
            if (bufferingList.size() > 0) {
                Buffering temp = bufferingList.get(bufferingList.size() - 1);
                if (temp.getEndTime() == 0L) {
                    temp.setEndTime(endTime);
                    temp.setBufferingTime(endTime - temp.getStartTime());
                }
            }
        } else if ("/start_auto_switch_definition".equals(event.type)) { // 控制开启清晰度自动切换
            LogUtils.debug(TAG, "consumeEvent, TYPE_CONTROLS_START_AUTO_SWITCH_DEFINITION");
            autoSwitchEnabled = true;
        } else if ("/stop_auto_switch_definition".equals(event.type)) { // 控制关闭清晰度自动切换
            LogUtils.debug(TAG, "consumeEvent, TYPE_CONTROLS_STOP_AUTO_SWITCH_DEFINITION");
            autoSwitchEnabled = false;
        }
        // Every branch falls through to the base class, so the return value comes from
        // BaseUIPlugin.
        return super.consumeEvent(event);
    }

    /**
     * Runs after each recorded start. It cuts the list at the first idle gap of 10 seconds or
     * more, then deducts from the score based on the average length of recent finished stalls. If
     * the score is at or below the threshold, it posts a downgrade.
     */
    private void adjustBuffering() {
        LogUtils.debug(TAG, "adjustBuffering, mBufferingList.size=" + bufferingList.size());
        if (bufferingList.size() <= 1) {
            bufferingScore = 100;
            return;
        }

        // 选择最近一次卡顿，之前如果有超过10s的空隙则过滤掉
        int index = -1;
        long start, pre;
        // Compares each record's end with the next record's start. An earlier record that never
        // ended has endTime 0, so it always counts as a gap. Example: ends at 5 000 and next start
        // at 16 000 gives 11 000, a cut at i.
        for (int i = 0; i < bufferingList.size() - 1; i++) {
            pre = bufferingList.get(i).getEndTime();
            start = bufferingList.get(i + 1).getStartTime();
            if (start - pre >= 10 * 1000L) {
                index = i;
                // Only the first qualifying gap is cut per call. A later gap is removed on a later
                // call.
                break;
            }
        }


        if (index >= 0) {
            List<Buffering> subList = bufferingList.subList(index + 1, bufferingList.size());
            // Copies the tail into a new LinkedList so the list no longer depends on the old
            // backing list.
            bufferingList = new LinkedList<Buffering>(subList);
        }
        LogUtils.debug(TAG, "adjustBuffering, after filter, mBufferingList=" + bufferingList);

        LogUtils.debug(TAG, "adjustBuffering, mBufferingScore=" + bufferingScore);


        // With exactly two records no deduction happens, but the threshold check below still runs.
        if (bufferingList.size() <= 1) {
            bufferingScore = 100;
            LogUtils.info(TAG, "adjustBuffering, Just One Buffering, mBufferingScore=" + bufferingScore);
            return;
        }

        if (bufferingList.size() == 3) {
            // The average skips the last, still-running record, so it covers the first two.
            // Example: 1 500 ms and 800 ms average to 1 150, which takes 30 points off.
            long avgBufferingTime = averageBufferingTime(bufferingList);
            LogUtils.debug(TAG, "adjustBuffering, 3 Buffering, avgBufferingTime=" + avgBufferingTime);
            if (avgBufferingTime > 2000L) {
                bufferingScore -= 40;
            } else if (avgBufferingTime > 1000L) {
                bufferingScore -= 30;
            } else if (avgBufferingTime > 300L) {
                bufferingScore -= 20;
            }
            LogUtils.debug(TAG, "adjustBuffering, 3 Buffering, mBufferingScore=" + bufferingScore);

        } else if (bufferingList.size() > 3) {
            int size = bufferingList.size();
            // Uses the newest three records, so the average again covers the two finished stalls
            // just before the current one. Example: 600 and 500 average to 550, which takes 30
            // off.
            List<Buffering> subBufferingList = bufferingList.subList(size - 3, size);
            long avgBufferingTime = averageBufferingTime(subBufferingList);
            LogUtils.debug(TAG, "adjustBuffering, >3 Buffering, avgBufferingTime=" + avgBufferingTime);
            if (avgBufferingTime >= 1500L) {
                bufferingScore -= 50;
            } else if (avgBufferingTime >= 1000L) {
                bufferingScore -= 40;
            } else if (avgBufferingTime >= 500L) {
                bufferingScore -= 30;
            } else if (avgBufferingTime >= 200L) {
                bufferingScore -= 20;
            }
            LogUtils.debug(TAG, "adjustBuffering, >3 Buffering, mBufferingScore=" + bufferingScore);
        }

        // Several large deductions can push the score below zero, for example 50 + 50 + 40 = 140.
        if (bufferingScore < 0) {
            bufferingScore = 0;
        }
        LogUtils.debug(TAG, "adjustBuffering, mBufferingScore=" + bufferingScore);

        // 如果需要降级则降级
        if (bufferingScore <= switchConfig.downloadThreshold && switchConfig.autoDownGrade &&
                mPlayer != null && mPlayer.isPlaying() && mPlayer.getEventBus() != null) {
            // Example with downgrade enabled: two later starts at −30 each take 100 to 40. Since
            // 40 ≤ 60, this posts the event, but only while the player reports playing. Resetting
            // the score and clearing the list means the next downgrade needs a fresh run of
            // stalls.
            LogUtils.warn(TAG, "adjustBuffering, doDownGrade, mBufferingScore=" + bufferingScore);
            mPlayer.getEventBus().postByName("/downgrade_definition_auto");
            bufferingScore = 100;
            bufferingList.clear();
        }
    }

    /**
     * Divides the sum of all but the last record by size − 1 in float, then truncates. Example: 1
     * 000 + 1 001 = 2 001, divided by 2 gives 1 000. A null list returns 0. Callers here always
     * pass at least three records.
     */
    private long averageBufferingTime(List<Buffering> bufferingList) {
        long avgBufferingTime = 0L;
        long total = 0L;
        float avg = 0f;

        if (bufferingList == null) {
            return 0L;
        }

        // 最后一次卡顿仍在进行中，不计入平均值
        for (int i = 0; i < bufferingList.size() - 1; i++) {
            total += bufferingList.get(i).getBufferingTime();
        }

        avg = (float) total / (float) (bufferingList.size() - 1);
        avgBufferingTime = (long) avg;
        return avgBufferingTime;
    }

    /**
     * After the base call, reads mIsPlaying rather than the playing argument, and clears records
     * only when a player is attached.
     */
    @Override
    public void setPlaying(boolean playing) {
        super.setPlaying(playing);
        if (mPlayer != null) {
            LogUtils.debug(TAG, "setPlaying, isPlaying=" + playing);

            if (!mIsPlaying) { // 播放器置为停止状态的时候，清除Buffering的所有记录
                bufferingList.clear();
            }
        }
    }


    /**
     * One stall. endTime and bufferingTime stay 0 until a matching end event closes it in
     * consumeEvent.
     */
    private class Buffering {
        private long startTime = 0L;
        private long endTime = 0L;
        private long bufferingTime = 0L;


        Buffering() {

        }

        public long getStartTime() {
            return startTime;

        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getBufferingTime() {
            return bufferingTime;
        }

        public void setBufferingTime(long bufferingTime) {
            this.bufferingTime = bufferingTime;
        }

        @Override
        public String toString() {
            return "Buffering{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", bufferingTime=" + bufferingTime +
                    '}';
        }
    }


    /**
     * Switch settings. downloadThreshold is the score at or below which adjustBuffering
     * downgrades. It is never changed from 60.
     */
    private class SwitchConfigure {
        private boolean autoDownGrade = false;
        private String downgradeMethod = "impairment";
        private int downloadThreshold = 60;

        private boolean autoUpGrade = false;
        private String upgradeMethod = "netspeed";


        SwitchConfigure() {
        }

        @Override
        public String toString() {
            return "SwitchConfigure{" +
                    "enableAutoDownGrade=" + autoDownGrade +
                    ", downgradeMethod='" + downgradeMethod + '\'' +
                    ", downloadThreshold=" + downloadThreshold +
                    ", enableAutoUpGrade=" + autoUpGrade +
                    ", upgradeMethod='" + upgradeMethod + '\'' +
                    '}';
        }
    }

}
