/*
 * A static facade over the shared AesCore that covers setup, per-page switches, the
 * extra-parameter map and event sending. Page tracking depends on two fields, currentPage and
 * previousPage, and switchPage is where they change. It sends a leave for the outgoing page,
 * shifts that page into previousPage, resolves the new page through PageCacheManager, then sends a
 * page view and a heat map notice. sendPv, sendLeave, sendMtopStat and the custom events all act
 * on whatever switchPage last set. Click auto logging has two parts: per-class opt-outs held in
 * AESAutoLog, and, in assist mode, per-instance view watchers held in AESAssistAutoLog.
 */
package com.alibaba.aes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.aes.autolog.AESAssistAutoLog;
import com.alibaba.aes.autolog.AESAutoLog;
import com.alibaba.aes.autolog.AemAutoLogEnableActivity;
import com.alibaba.aes.autolog.util.AESUtil;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;
import com.alibaba.aes.log.AESLog;

import java.util.List;
import java.util.Map;

import aes.core.AesCore;
import aes.core.PageCacheManager;
import aes.core.PageObject;

public class AES {

  public static final String VERSION = "0.2.0";

  public static final String TAG = "AES";

  public static boolean DEBUG = false;

  public static final String KEY_PAGE_ID = "page_id";
  public static final String KEY_PID = "pid";

  // EXP:曝光
  public static final String EVENT_EXP = "EXP";
  // CLK:点击
  public static final String EVENT_CLK = "CLK";
  // SLD:滑动
  public static final String EVENT_SLD = "SLD";
  // INPUT:输入
  public static final String EVENT_INPUT = "INPUT";
  // OTHER:其他
  public static final String EVENT_OTHER = "OTHER";
  // SYS:系统级
  public static final String EVENT_SYS = "SYS";

  /**
   * The single core that most calls below delegate to, so nearly all tracking state lives there or
   * in the two page fields.
   */
  public static final AesCore core = AesCore.getInstance();

  // page state: 10 = page view sent, 20 = leave sent
  public static PageObject currentPage = null;
  /**
   * The page that was current before the last switchPage. It is passed along with the current page
   * when views and leaves are sent, and getPageID falls back to it.
   */
  public static PageObject previousPage = null;

  /**
   * Registers lifecycle-driven page views first, then merges the entries into the shared extra
   * parameters. A later setConfig with the same key overwrites the value.
   */
  public static void init(Application app, Map<String, String> config) {
    AES.registerAutoPv(app);
    AES.setConfig(config);
  }

  public static void registerAutoPv(Application app) {
    core.initLifeCycleCallback(app);
  }

  public static void registerAutoLog(Application app) {
    core.initialize(app);
  }

  public static void registerAutoLog(Application application, boolean expAssist) {
    core.initializeWithAssist(application, expAssist);
  }

  public static void enableAutoPV(Object page) {
    core.enableExposure(page);
  }

  public static void clearAutoPV(Object page) {
    core.disableExposure(page);
  }

  /**
   * Changes only the core-wide default flag, not the setting of any single page.
   */
  public static void clearAutoPV() {
    core.defaultExposureEnabled = false;
  }

  public static void enableAutoLeave(Object page) {
    core.enableAutoLog(page);
  }

  public static void clearAutoLeave(Object page) {
    core.disableAutoLog(page);
  }

  public static void clearAutoLeave() {
    core.defaultAutoLogEnabled = false;
  }

  public static void sendMtopStat(NetworkStat.MtopStat stat) {
    // The request's parameter map is attached to currentPage, which is null until the first
    // switchPage.
    core.sendPageEvent(currentPage, stat.getParams());
  }

  public static void switchPage(Object page) {
    if (currentPage != null) {
      // A leave goes out only when the outgoing page has leave logging on and its view was sent
      // (state 10). A page that was already left, or never viewed, gets none.
      if (currentPage.autoLogEnabled && currentPage.pageState == 10) {
        sendLeave();
      }
    }
    // This shift comes after the leave, so the leave still names the older predecessor, while the
    // new page's view names the page just left.
    previousPage = currentPage;
    currentPage = PageCacheManager.getInstance().getOrCreatePageObject(page);
    // The ID is refreshed on every switch, including a switch back to a cached page object, and
    // always before its view is sent.
    currentPage.refreshPvId();
    // send page view automatically
    if (currentPage.exposureEnabled) {
      sendPv();
    }
    // report the new page to the heat map tracker
    if (isHeatMapEnabled()) {
      TrackerPluginAdata.getInstance().trackData(currentPage.pageId, true);
    }
  }

  public static void sendPv() {
    if (currentPage == null) {
      AESLog.e(TAG, "switchPage should be called before sendPv()!");
      return;
    }
    if (currentPage.exposureEnabled) {
      // A repeat only logs a warning. The view is still sent and the state stays 10.
      if (currentPage.pageState == 10) {
        AESLog.w(TAG, "duplicate sendpv event, pageId:" + currentPage.pageId);
      }
      core.sendPageView(currentPage, previousPage);
      currentPage.pageState = 10;
    }
  }

  public static void sendLeave() {
    if (currentPage == null) {
      AESLog.e(TAG, "switchPage should be called before sendLeave()!");
      return;
    }
    if (currentPage.autoLogEnabled) {
      // A leave without an earlier view only warns. The leave is still sent and the state moves to
      // 20.
      if (currentPage.pageState != 10) {
        AESLog.w(TAG, "sendleave call at the wrong time, pageId:" + currentPage.pageId);
      }
      core.sendPageLeave(currentPage, previousPage);
      currentPage.pageState = 20;
    }
  }

  public static void setConfig(Map<String, String> map) {
    AES.core.extraParams.putAll(map);
  }

  public static void setConfig(String key, String value) {
    AES.core.extraParams.put(key, value);
  }

  public static Map<String, String> getConfig() {
    // Returns the core's own map rather than a copy, so edits made by the caller change the
    // parameters sent with later events.
    return AES.core.extraParams;
  }

  public static String getConfig(String key) {
    return AES.core.extraParams.get(key);
  }

  public static Application getApplication() {
    return core.getApplication();
  }

  public static void sendClickEvent(String eventId) {
    AES.sendEvent(eventId, EVENT_CLK);
  }

  public static void sendClickEvent(String eventId, Map<String, String> params) {
    AES.sendEvent(eventId, EVENT_CLK, params);
  }

  public static void sendEvent(String eventId, String eventType) {
    AES.sendEvent(eventId, eventType, null);
  }

  public static void sendEvent(String eventId, String eventType, Map<String, String> params) {
    // Custom events go to currentPage as it stands now, which is null before any switchPage.
    core.sendCustomEvent(currentPage, eventId, eventType, params);
  }

  public static void sendAppEvent(Application app, String eventId, Map<String, String> params) {
    String pkg = app.getPackageName();
    String page = AesCore.pageKey(app);
    // The page object is built from the application's package name and page key rather than taken
    // from currentPage, so this works before any switchPage and the event is sent as SYS.
    PageObject pageObject = new PageObject(pkg, page);
    AES.core.sendCustomEvent(pageObject, eventId, EVENT_SYS, params);
  }

  public static String getCurrentPageName() {
    if (currentPage != null) {
      return currentPage.pageId;
    }
    return null;
  }

  /**
   * A String argument is returned unchanged as the ID. For any other argument, currentPage answers
   * if its exposure is on, then previousPage, and only then the argument's cached or new page
   * object. Example: with currentPage's exposure off and previousPage set, the previous page's ID
   * is returned whatever object is passed.
   */
  public static String getPageID(Object page) {
    if (page instanceof String) {
      return (String) page;
    }
    PageObject pageObject = currentPage;
    if (pageObject == null || !pageObject.exposureEnabled) {
      pageObject = previousPage;
      if (pageObject == null) {
        pageObject = PageCacheManager.getInstance().getOrCreatePageObject(page);
      }
    }
    return pageObject.pageId;
  }

  public static String getPageName(Object page) {
    return AesCore.pageName(page);
  }

  public static void setVisualizedEnabled(boolean visualizedEnabled) {
    core.setVisualizedEnabled(visualizedEnabled);
  }

  public static boolean isVisualizedAutoTrackEnabled() {
    return core.isVisualizedEnabled();
  }

  public static boolean isHeatMapEnabled() {
    return core.isHeatMapEnabled();
  }

  public static void setHeatMapEnabled(boolean heatMapEnabled) {
    core.setHeatMapEnabled(heatMapEnabled);
  }

  /**
   * This is the global switch that AESAssistAutoLog checks before it watches any window.
   */
  public static void enableAutoLog() {
    core.enable();
  }

  public static void clearAutoLog() {
    core.disable();

    // In assist mode, every watcher is also stopped and dropped, because watchers keep visiting
    // view trees on each layout pass.
    if (core.isAutoLogAssist()) {
      AESAssistAutoLog.instance().clearAutoLog();
    }
  }

  public static boolean isAutoLog() {
    return core.isEnabled();
  }

  public static boolean isAutoLogAssist() {
    return core.isAutoLogAssist();
  }

  public static void enableAutoLog(Object page) {
    // The class is re-enabled before the instance is added, because AESAssistAutoLog.addActivity
    // checks the class switch first and would otherwise skip the instance.
    AESAutoLog.instance().enableAutoLog(page.getClass());

    if (core.isAutoLogAssist()) {
      AESAssistAutoLog.instance().add(page);
    }
  }

  public static void clearAutoLog(Object page) {
    // The class is disabled first. In assist mode the instance's watcher is then stopped, and for
    // an activity the watchers of its dialogs and popups are stopped too.
    AESAutoLog.instance().clearAutoLog(page.getClass());

    if (core.isAutoLogAssist()) {
      AESAssistAutoLog.instance().remove(page);
    }
  }

  public static void clearAutoLog(List<Class<?>> activitiesList) {
    // This disables whole classes only. Watchers already running for their instances keep going.
    AESAutoLog.instance().clearAutoLog(activitiesList);
  }

  public static void ignoreViewType(Class viewType) {
    AESAutoLog.instance().ignoreViewType(viewType);
  }

  public static void ignoreView(View view, boolean ignore) {
    if (view == null) {
      return;
    }

    // The Boolean is stored as a tag on the view itself. A null view is skipped.
    view.setTag(R.id.aes_tag_view_ignored, ignore);
  }

  public static void setViewData(View view, String feature, String text) {
    if (view == null) {
      return;
    }

    // Both values are kept in one tag string. For example, feature "buy" and text "Pay" give
    // "feature=buy|text=Pay", and a null argument appears as the text null.
    view.setTag(R.id.aes_tag_view_data, "feature=" + feature + "|" + "text=" + text);
  }

  /**
   * Sends with the resolved activity as the page, as the overload with params does. Views not
   * inside an activity are skipped.
   */
  public static void trackerViewAutoLog(View view) {
    Activity activity = AESUtil.getActivityFromContext(view.getContext(), view);
    if (activity == null) {
      return;
    }

    String viewFeature = AESUtil.getViewFeature(view);

    String viewText = AESUtil.getTotalViewText(view);

    String xpath = AESUtil.getXpath(view);

    sendAutoLog(activity, viewFeature, viewText, xpath, null);
  }

  /**
   * The activity is resolved the same way as in the overload above, and params is passed through
   * to the click event unchanged.
   */
  public static void trackerViewAutoLog(View view, Map<String, String> params) {
    Activity activity = AESUtil.getActivityFromContext(view.getContext(), view);
    if (activity == null) {
      return;
    }

    String viewFeature = AESUtil.getViewFeature(view);

    String viewText = AESUtil.getTotalViewText(view);

    String xpath = AESUtil.getXpath(view);

    sendAutoLog(activity, viewFeature, viewText, xpath, params);
  }

  public static void sendAutoLog(Object page, String feature, String text, String xpath, Map<String, String> params) {
    // currentPage takes precedence. The page argument is looked up only when no page has been
    // switched to yet, so a click is credited to the tracked page even when page names a different
    // object.
    PageObject pageObject = currentPage;

    if (currentPage == null) {
      pageObject = PageCacheManager.getInstance().getOrCreatePageObject(page);
    }

    AES.core.sendClickEvent(pageObject, feature, text, xpath, params);
  }

  public static void startAutoLogView(Context context) {

    try {
      Intent intent = new Intent(context, AemAutoLogEnableActivity.class);
      // NEW_TASK lets a context that is not an Activity, such as the Application, start this
      // screen. Any failure is printed and swallowed, so the caller never sees it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
