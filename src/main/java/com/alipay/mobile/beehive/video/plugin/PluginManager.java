/*
 * Keeps the overlay UI plugins of one video player view in a map keyed by string tags and keeps
 * that set in step with a UIConfig. inflatePlugins creates each plugin whose flags call for it
 * when its tag is missing. It also removes, from both the container and the map, those whose flags
 * are off, then hands every plugin the current listener, player and report event. Only the
 * listener is pushed to plugins as soon as it is set, so the gesture handler and report event
 * should be set before inflatePlugins. The notify, update and release methods fan playback events
 * out to every stored plugin.
 */
package com.alipay.mobile.beehive.video.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.operplugins.ContentSecurityPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.AdjustPlaySpeedPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CenterPlayBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.CloseBtnPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.SwitchDefinitionPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.TopToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.extend.AutoSwitchDefinitionPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.extend.PlaceHolderPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.BufferingHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.CenterGesturePromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.NetworkHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.SliceProgressPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.SwitchDefinitionHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.watermark.WaterMarkPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.common.logging.util.LoggingUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PluginManager {
	/**
	 * Maps each tag to its plugin. addPlugin rejects null values, so the broadcast methods below
	 * read entries without null checks. HashMap iteration order is not defined, so plugins receive
	 * broadcasts in no fixed order.
	 */
	private Map<String, BaseUIPlugin> plugins = new HashMap<String, BaseUIPlugin>();
	private BeeVideoPlayerView playerView;
	private BeeVideoPlayerListener beeVideoPlayerListener;
	private VideoReportEvent reportEvent;
	/**
	 * Read only when the place-holder plugin is created, so a later change does not reach an
	 * existing place holder.
	 */
	private GestureHandle gestureHandle;

	public PluginManager(BeeVideoPlayerView player) {
		playerView = player;
	}

	public void setGestureHandler(GestureHandle gestureHandler) {
		LogUtils.b("PluginManager", "setGestureHandler, handler=" + gestureHandler);
		gestureHandle = gestureHandler;
	}

	/**
	 * Pushes the listener at once to plugins already in the map. It is also stored for plugins
	 * created by later inflatePlugins calls.
	 */
	public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
		beeVideoPlayerListener = listener;
		Set<String> keySet = plugins.keySet();
		if (keySet != null) {
			for (String key : keySet) {
				BaseUIPlugin plugin = plugins.get(key);
				if (plugin != null) {
					plugin.setBeeVideoPlayerListener(beeVideoPlayerListener);
				}
			}
		}
		LogUtils.b("PluginManager", "setBeeVideoPlayerListener, listener=" + listener);
	}

	/**
	 * Only stored here; plugins receive it at the end of the next inflatePlugins call.
	 */
	public void setReportEvent(VideoReportEvent event) {
		LogUtils.b("PluginManager", "setReportEvent, event=" + event);
		reportEvent = event;
	}

	/**
	 * Safe to call again with a new UIConfig. Each step is keyed by a tag, so an existing plugin
	 * is kept rather than rebuilt, and a plugin whose flag turned off is detached. uiConfig is
	 * read without a null check. Plugins are passed to container.removeView, so BaseUIPlugin is a
	 * View.
	 */
	public void inflatePlugins(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
		LogUtils.b("PluginManager", "inflatePlugins, uiConfig=" + uiConfig
				+ ", videoConfig=" + videoConfig + ", container=" + container);
		// 1. 优酷片子区分
		if (uiConfig.needYoukuWaterMark) { // 优酷
			LogUtils.b("PluginManager", "parseUIConfig, load youku-watermark view");
			// Checking before creating means createPlugin runs only when the tag is missing;
			// addPluginIfAbsent alone would still call the factory first.
			if (!hasPlugin("water_mark_yk")) {
				BaseUIPlugin youkuWaterMarkView = WaterMarkPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("water_mark_yk", youkuWaterMarkView);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load youku-watermark view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove youku-watermark view");
			BaseUIPlugin youkuWaterMarkView = getPlugin("water_mark_yk");
			if (youkuWaterMarkView != null) {
				// Removal detaches the view and drops the map entry, so a later call with the flag
				// on builds a new plugin.
				container.removeView(youkuWaterMarkView);
				plugins.remove("water_mark_yk");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove youku-watermark view finished");
		}

		// A place holder is kept when either an id string or a default drawable is given, and
		// removed only when both are absent.
		if (!TextUtils.isEmpty(uiConfig.placeHolderId)
				|| uiConfig.placeHolderDefaultDrawable != null) {
			LogUtils.b("PluginManager", "parseUIConfig, load place-holder view");
			if (!hasPlugin("place_holder")) {
				PlaceHolderPlugin placeHolder = PlaceHolderPlugin.createPlugin(context, uiConfig, videoConfig, container);
				// Uses the gesture handler held right now, which is still null if
				// setGestureHandler has not been called.
				placeHolder.setOnTouchListener(gestureHandle); // 支持UI交互，设置手势监听器
				addPluginIfAbsent("place_holder", placeHolder);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load place-holder view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove place-holder view");
			BaseUIPlugin placeHolderView = getPlugin("place_holder");
			if (placeHolderView != null) {
				container.removeView(placeHolderView);
				plugins.remove("place_holder");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove place-holder view finished");
		}

		// 2. 底部进度控件 tool-bar
		if (uiConfig.needBottomToolbar
				|| uiConfig.showMuteBtn
				|| uiConfig.showFullScreenBtn) {
			// Any one of the bottom bar, mute button or full-screen button flags brings in the
			// whole standard toolbar. It is removed only when all three are off.
			LogUtils.b("PluginManager", "parseUIConfig, load std-toolbar view");
			// The duration is read even when the toolbar already exists, but it is passed on only
			// when the toolbar is created.
			long duration = playerView.getDuration();
			if (!hasPlugin("std_tool_bar")) {
                BaseUIPlugin stdToolbarView = StdToolbarPlugin.createPlugin(context, playerView, uiConfig, videoConfig, container, duration);
                addPluginIfAbsent("std_tool_bar", stdToolbarView);
            }
			LogUtils.b("PluginManager", "parseUIConfig, load std-toolbar view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove std-toolbar view");
			BaseUIPlugin stdToolbarView = getPlugin("std_tool_bar");
			if (stdToolbarView != null) {
				container.removeView(stdToolbarView);
				plugins.remove("std_tool_bar");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove std-toolbar view finished");
		}


		// 3. 切片进度条
		if (uiConfig.needSliceProgress) { // slice-progress-bar
			LogUtils.b("PluginManager", "parseUIConfig, load slice-progress-bar view");
			if (!hasPlugin("slice_progress_bar")) {
				BaseUIPlugin sliceProgressBar = SliceProgressPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("slice_progress_bar", sliceProgressBar);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load slice-progress-bar view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove slice-progress-bar view");
			BaseUIPlugin sliceProgressBar = getPlugin("slice_progress_bar");
			if (sliceProgressBar != null) {
				container.removeView(sliceProgressBar);
				plugins.remove("slice_progress_bar");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove slice-progress-bar view finished");
		}

		// 4. 中央播放按钮
		if (uiConfig.needCenterPlayBtn) {
			LogUtils.b("PluginManager", "parseUIConfig, load center-play-btn view");
			if (!hasPlugin("center_play_btn")) {
				CenterPlayBtnPlugin centerPlayBtn = CenterPlayBtnPlugin.createPlugin(context, playerView, uiConfig, videoConfig, container);
				addPluginIfAbsent("center_play_btn", centerPlayBtn);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load center-play-btn view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove center-play-btn view");
			BaseUIPlugin centerPlayBtn = getPlugin("center_play_btn");
			if (centerPlayBtn != null) {
				container.removeView(centerPlayBtn);
				plugins.remove("center_play_btn");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove center-play-btn view finished");
		}

		// 5. 移动提示
		if (uiConfig.mobileNetHintLevel == 1) {
			// Level 1 gives this light hint under "network_hint". Level 2 or more gives the
			// stronger prompt under "network_prompt" in step 9, and 0 or below gives neither, so
			// at most one of the two is kept.
			LogUtils.b("PluginManager", "parseUIConfig, load mobile-net-hint view");
			if (!hasPlugin("network_hint")) {
				BaseUIPlugin mobileHint = NetworkHintPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("network_hint", mobileHint);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load mobile-net-hint view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove mobile-net-hint view");
			BaseUIPlugin mobileHint = getPlugin("network_hint");
			if (mobileHint != null) {
				container.removeView(mobileHint);
				plugins.remove("network_hint");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove mobile-net-hint view finished");
		}

		// 6 . loading提示
		if (uiConfig.needBufferingView) {
			LogUtils.b("PluginManager", "parseUIConfig, load buffering view");
			if (!hasPlugin("buffering_hint")) {
				BaseUIPlugin bufferingHint = BufferingHintPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("buffering_hint", bufferingHint);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load buffering view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove buffering view");
			BaseUIPlugin bufferingHint = getPlugin("buffering_hint");
			if (bufferingHint != null) {
				container.removeView(bufferingHint);
				plugins.remove("buffering_hint");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove buffering view finished");
		}

		// 7. 滑动操作提示
		if (uiConfig.needGestureOper) {
			LogUtils.b("PluginManager", "parseUIConfig, load gesture-oper view");
			if (!hasPlugin("center_gesture_prompt")) {
				BaseUIPlugin gestureOper = CenterGesturePromptPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("center_gesture_prompt", gestureOper);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load gesture-oper view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove gesture-oper view");
			BaseUIPlugin gestureOper = getPlugin("center_gesture_prompt");
			if (gestureOper != null) {
				container.removeView(gestureOper);
				plugins.remove("center_gesture_prompt");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove gesture-oper view finished");
		}

		// 8. 错误提示
		if (uiConfig.needErrorHint) {
			LogUtils.b("PluginManager", "parseUIConfig, load error-hint view");
			if (!hasPlugin("error_hint")) {
				BaseUIPlugin errorHint = ErrorHintPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("error_hint", errorHint);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load error-hint view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove error-hint view");
			BaseUIPlugin errorHint = getPlugin("error_hint");
			if (errorHint != null) {
				container.removeView(errorHint);
				plugins.remove("error_hint");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove error-hint view finished");
		}

		// 9. 移动网络强提示
		if (uiConfig.mobileNetHintLevel >= 2) {
			LogUtils.b("PluginManager", "parseUIConfig, load mobile-net-prompt view");
			if (!hasPlugin("network_prompt")) {
				BaseUIPlugin mobileNetPrompt = MobileNetPromptPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("network_prompt", mobileNetPrompt);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load mobile-net-prompt view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove mobile-net-prompt view");
			BaseUIPlugin mobileNetPrompt = getPlugin("network_prompt");
			if (mobileNetPrompt != null) {
				container.removeView(mobileNetPrompt);
				plugins.remove("network_prompt");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove mobile-net-prompt view finished");
		}

		// 10. 关闭按钮
		if (uiConfig.needCloseBtn) {
			LogUtils.b("PluginManager", "parseUIConfig, load close-btn view");
			if (!hasPlugin("close_btn")) {
				BaseUIPlugin closeBtn = CloseBtnPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("close_btn", closeBtn);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load close-btn view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove close-btn view");
			BaseUIPlugin closeBtn = getPlugin("close_btn");
			if (closeBtn != null) {
				container.removeView(closeBtn);
				plugins.remove("close_btn");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove close-btn view finished");
		}

		// 11. hw-decode-hint
		if (LoggingUtil.isDebuggable(LauncherApplicationAgent.getInstance()
				.getApplicationContext())) {
			hasPlugin("hwdec_hint");
		}

		// 12. 顶部返回、退出按钮
		if (uiConfig.needBackView) {
			LogUtils.b("PluginManager", "parseUIConfig, load top-back view");
			if (!hasPlugin("top_tool_bar")) {
				BaseUIPlugin topToolbar = TopToolbarPlugin.createPlugin(context, uiConfig, videoConfig, container);
				addPluginIfAbsent("top_tool_bar", topToolbar);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load top-back view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove top-back view");
			BaseUIPlugin topToolbar = getPlugin("top_tool_bar");
			if (topToolbar != null) {
				container.removeView(topToolbar);
				plugins.remove("top_tool_bar");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove top-back view finished");
		}

		// 13. 清晰度切换
		if (uiConfig.showSwitchDefinitionBtn) {
			LogUtils.b("PluginManager", "parseUIConfig, load switch-definition-button view");
			if (!hasPlugin("switch_definition_plugin")) {
				// Unlike most steps, this factory takes the player view and container but no
				// configs.
				BaseUIPlugin switchDefinition = SwitchDefinitionPlugin.createPlugin(context, playerView, container);
				addPluginIfAbsent("switch_definition_plugin", switchDefinition);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load switch-definition-button view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove switch-definition-button view");
			BaseUIPlugin switchDefinitionBtnView = getPlugin("switch_definition_plugin");
			if (switchDefinitionBtnView != null) {
				container.removeView(switchDefinitionBtnView);
				plugins.remove("switch_definition_plugin");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove switch-definition-button view finished");
		}

		// 14. 清晰度切换手势
		if (uiConfig.showSwitchDefinitionBtn) {
			// The same showSwitchDefinitionBtn flag drives both the button in the step above and
			// this hint, so the two are added or removed together.
			LogUtils.b("PluginManager", "parseUIConfig, load switch-definition-hint view");
			if (!hasPlugin("switch_definition_hint")) {
				BaseUIPlugin switchDefinition = SwitchDefinitionHintPlugin.createPlugin(context, playerView, container);
				addPluginIfAbsent("switch_definition_hint", switchDefinition);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load switch-definition-hint view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove switch-definition-hint view");
			BaseUIPlugin switchDefinitionHintView = getPlugin("switch_definition_hint");
			if (switchDefinitionHintView != null) {
				container.removeView(switchDefinitionHintView);
				plugins.remove("switch_definition_hint");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove switch-definition-hint view finished");
		}

		// 15. 调整播放速度
		if (uiConfig.showAdjustPlaySpeed) {
			LogUtils.b("PluginManager", "parseUIConfig, load adjust-play-speed view");
			if (!hasPlugin("adjust_play_speed")) {
				// Like the definition button, built from the player view and container only.
				BaseUIPlugin adjustPlaySpeed = AdjustPlaySpeedPlugin.createPlugin(context, playerView, container);
				addPluginIfAbsent("adjust_play_speed", adjustPlaySpeed);
			}
			LogUtils.b("PluginManager", "parseUIConfig, load adjust-play-speed view finished");
		} else {
			LogUtils.b("PluginManager", "parseUIConfig, remove adjust-play-speed view");
			BaseUIPlugin adjustPlaySpeedBtnView = getPlugin("adjust_play_speed");
			if (adjustPlaySpeedBtnView != null) {
				container.removeView(adjustPlaySpeedBtnView);
				plugins.remove("adjust_play_speed");
			}
			LogUtils.b("PluginManager", "parseUIConfig, remove adjust-play-speed view finished");
		}

		// 16. 增加内容安全控件
		if (!hasPlugin("content_security")) {
			// No flag guards the content-security plugin. It is created on the first call and this
			// method never removes it, whatever the UIConfig says.
			BaseUIPlugin contentSecurityPlugin = ContentSecurityPlugin.createPlugin(context, uiConfig, videoConfig, container);
			addPluginIfAbsent("content_security", contentSecurityPlugin);
			LogUtils.b("PluginManager", "parseUIConfig, load content-security view finished");
		}

		// 17. 增加视频自动流控控件
		if (!hasPlugin("auto_switch_definition_plugin")) {
			// Like content security, present after the first call and never removed here.
			BaseUIPlugin autoSwitchDefinitionPlugin = AutoSwitchDefinitionPlugin.createPlugin(context, uiConfig, videoConfig, container);
			addPluginIfAbsent("auto_switch_definition_plugin", autoSwitchDefinitionPlugin);
			LogUtils.b("PluginManager", "parseUIConfig, load auto-switch-definition view finished");
		}

		// Covers every plugin, old and new, so a listener, player or report event changed since
		// the last call reaches all of them here. A null field is handed on as null.
		Set<String> keySet = plugins.keySet();
		if (keySet != null) {
			for (String key : keySet) {
				BaseUIPlugin plugin = plugins.get(key);
				if (plugin != null) {
					plugin.setBeeVideoPlayerListener(beeVideoPlayerListener);
					plugin.setPlayer(playerView);
					plugin.setReportEvent(reportEvent);
				}
			}
		}
	}

	/**
	 * Returns null for an empty tag or for a tag not in the map.
	 */
	public BaseUIPlugin getPlugin(String tag) {
		BaseUIPlugin plugin = null;

		if (!TextUtils.isEmpty(tag)) {
			plugin = plugins.get(tag);
		}

		return plugin;
	}

	/**
	 * Does nothing for an empty or unknown tag. autoHide only matters when showing.
	 */
	public void showOrHideView(String tag, boolean show, boolean autoHide, boolean anim) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		BaseUIPlugin plugin = plugins.get(tag);
		if (plugin != null) {
			LogUtils.b("PluginManager", "showOrHideView, tag=" + tag
					+ ", show=" + show + ", autoHide=" + autoHide + ", animation=" + anim);
			if (show) {
				plugin.showControl(autoHide, anim);
			} else {
				plugin.hideControl(anim);
			}
		}
	}

	/**
	 * Passes position, duration and buffer percentage to every plugin unchanged, whatever its
	 * kind.
	 */
	public void updateProgress2(long currentPosition, long duration, int bufferPercentage) {
		Set<String> keySet = plugins.keySet();
		if (keySet != null) {
			for (String key : keySet) {
				plugins.get(key).updateProgress(currentPosition, duration, bufferPercentage);
			}
		}
	}

	public void notifyPlaying(boolean isPlaying) {
		LogUtils.b("PluginManager", "notifyPlaying, playing=" + isPlaying);
		Set<String> keySet = plugins.keySet();
		if (keySet != null) {
			for (String key : keySet) {
				plugins.get(key).setPlaying(isPlaying);
			}
		}
	}

	public void notifySeeking(boolean isSeeking) {
		LogUtils.b("PluginManager", "notifySeeking, seeking=" + isSeeking);
		Set<String> keySet = plugins.keySet();
		if (keySet != null) {
			for (String key : keySet) {
				plugins.get(key).setIsSeeking(isSeeking);
			}
		}
	}

	/**
	 * Calls releaseControl on each plugin but leaves it in the map and in the container, so later
	 * broadcasts still reach released plugins.
	 */
	public void releaseAllPlugins() {
		LogUtils.b("PluginManager", "releaseAllPlugins");
		Set<String> keySet = plugins.keySet();
		if (keySet != null) {
			for (String key : keySet) {
				plugins.get(key).releaseControl();
			}
		}
	}

	/**
	 * Replaces any plugin already stored under the tag. A null control or empty tag is ignored.
	 */
	public void addPlugin(String tag, BaseUIPlugin control) {
		if (control == null || TextUtils.isEmpty(tag)) {
			return;
		}

		plugins.put(tag, control);
	}

	/**
	 * Only drops the map entry. Unlike the removal steps in inflatePlugins, it does not detach the
	 * view from its container.
	 */
	public void removePlugin(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}

		BaseUIPlugin control = plugins.get(tag);
		if (control != null) {
			plugins.remove(tag);
		}
	}

	/**
	 * Keeps the first plugin under a tag. A second control for the same tag is dropped without
	 * being released or detached.
	 */
	public void addPluginIfAbsent(String tag, BaseUIPlugin control) {
		if (hasPlugin(tag)) {
			return;
		}
		addPlugin(tag, control);
	}

	/**
	 * True only for a non-empty tag mapped to a non-null plugin.
	 */
	private boolean hasPlugin(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return false;
		}
		return plugins.containsKey(tag) && plugins.get(tag) != null;
	}
}
