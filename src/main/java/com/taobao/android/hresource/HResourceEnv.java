/*
 * Holds the environment for hardware-resource scenes: a static whitelist mapping page class names
 * to "sceneId|description" strings, a master switch persisted in SharedPreferences, and a listener
 * told when that switch changes. The expected order is constructor, then setup, then start. The
 * constructor stores the application context. setup opens the preferences and reports the stored
 * switch. start applies the current Orange group and re-applies it on every later update.
 * applyOrangeConfig persists a changed switch and notifies the listener, passes the group to
 * AgentResourceInteractor, and merges an "activities" JSON object into the whitelist.
 */
package com.taobao.android.hresource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HResourceEnv {
    public static final String HARDWARE_RESOURCE_GROUP = "hardwareResource";
    public static final String ALL_SWITCHER_KEY = "all_switcher";
    public static final String ACTIVITIES_KEY = "activities";
    /**
     * A regular expression for String.split, so the pipe must be escaped; "2|搜索页面" splits into "2"
     * and "搜索页面".
     */
    public static final String SEPARATOR = "\\|";
    public static final int TABAO_SCENE_APP_START = 1;
    /**
     * 默认页面白名单，可由 orange 的 activities 配置补充
     */
    public static Map<String, String> activityWhiteList;
    public static final int TAOBAO_SCENE_ENTER_WEITAO = 3;
    public static final int TAOBAO_SCENE_ENTER_SHOP = 14;
    public static final int TAOBAO_SCENE_ENTER_SAOMA = 16;
    public static final int TAOBAO_SCENE_DECODE = 17;
    /**
     * Set by setup; notified once from setup and again from applyOrangeConfig whenever the Orange
     * switch differs from the stored one.
     */
    public StatusListener statusListener;
    /**
     * 判断组件是否可用
     */
    public SharedPreferences preferences;
    /**
     * Static, so each new HResourceEnv replaces the context that every instance's setup reads.
     */
    public static Context context;
    public interface StatusListener {
        /**
         * 硬件资源总开关变化监听
         *
         * @param status true 表示已开启，false 表示关闭
         */
        void onStatusChanged(boolean status);
    }
    static {
        // Several class names can share one scene id when an activity and its fragment show the
        // same page, e.g. both cart entries use scene 6.
        activityWhiteList = new HashMap<>(15);
        activityWhiteList.put("com.taobao.search.searchdoor.SearchDoorActivity", "2|搜索页面");
        activityWhiteList.put("com.taobao.wetao.home.WeTaoMainActivity", "3|微淘页面");
        activityWhiteList.put("com.taobao.wetao.home.WeTaoTNodeMainFragment",
            "3|微淘页面");
        activityWhiteList.put("com.taobao.message.category.MsgCenterCategoryTabActivity", "5|消息页面");
        activityWhiteList.put("com.taobao.message.category.MsgCenterCategoryFragment", "5|消息页面");
        activityWhiteList.put("com.taobao.android.trade.cart.CartTabActivity", "6|购物车页面");
        activityWhiteList.put("com.taobao.android.trade.cart.CartFragment", "6|购物车页面");
        activityWhiteList.put("com.taobao.tao.mytaobao.MyTaoBaoActivity", "7|我的淘宝页面");
        activityWhiteList.put("com.taobao.mytaobao.homepage.MyTaobaoFragment", "7|我的淘宝页面");
        activityWhiteList.put("com.taobao.tao.homepage.MainActivity3", "18|首页");
        activityWhiteList.put("com.taobao.tao.homepage.HomepageFragment", "18|首页");
        activityWhiteList.put("com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity", "16|扫描页面");
        activityWhiteList.put("com.taobao.android.detail.wrapper.activity.DetailActivity", "10|宝贝详情页面");
        activityWhiteList.put("com.taobao.tao.detail.activity.DetailActivity", "10|宝贝详情页面");
        activityWhiteList.put("com.taobao.order.list.OrderListActivity", "12|我的订单页面");
        activityWhiteList.put("com.taobao.order.detail.ui.OrderDetailActivity", "13|订单详情页面");
        activityWhiteList.put("com.taobao.ju.android.ui.main.TabMainActivity", "8|聚划算");
        activityWhiteList.put("com.taobao.search.sf.MainSearchResultActivity", "19|搜索结果");
    }

    public static final String TAG = "HResourceEnv";
    public static final boolean DEBUG =  false;

    public HResourceEnv(Context context) {
        // Writes the shared static context field; a null context throws here.
        this.context = context.getApplicationContext();
    }
    /**
     * Static entry point used by the Orange callback to re-run the whole configuration pass.
     */
    public static void reloadConfig(HResourceEnv instance){
        instance.applyOrangeConfig();
    }

    public final void registerOrangeListener() {
        // The current config is applied once right away, so values already present at start take
        // effect without waiting for an update. The listener ignores its arguments and rereads the
        // whole group.
        applyOrangeConfig();
        // 注册orange监听
        OrangeConfig.getInstance().registerListener(new String[]{HARDWARE_RESOURCE_GROUP}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String s, Map<String, String> map) {
                reloadConfig(HResourceEnv.this);
            }
        }, false);
    }

    public final void applyOrangeConfig() {
        // A null group skips every step below, including the interactor update.
        Map<String, String> orangeConfig = OrangeConfig.getInstance().getConfigs(HARDWARE_RESOURCE_GROUP);
        if (orangeConfig != null) {
            try {
                //检查是否已开启
                String allSwitcherString = orangeConfig.get(ALL_SWITCHER_KEY);
                // The switch is only applied when the key is non-empty and setup has already
                // created preferences. parseBoolean treats any value other than "true" (any case)
                // as false.
                if (!TextUtils.isEmpty(allSwitcherString) && preferences != null) {
                    boolean allSwitcher = Boolean.parseBoolean(allSwitcherString);
                    // Compares with the stored value, default false, so the listener fires only on
                    // a real change. Stored false with Orange "true" writes true and notifies; a
                    // repeated "true" does nothing. commit writes synchronously.
                    if (preferences.getBoolean(ALL_SWITCHER_KEY, false) != allSwitcher) { //Force open or close component
                        preferences.edit().putBoolean(ALL_SWITCHER_KEY, allSwitcher).commit();
                        if (statusListener != null) {
                            statusListener.onStatusChanged(allSwitcher);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures here are only printed, so the interactor update and whitelist merge
                // below still run.
                e.printStackTrace();
            }

            //检查 AgentResource 相关开关
            AgentResourceInteractor.getInstance().updateOpenStatusFromOrange(orangeConfig, preferences);
            //检查点亮的页面
            try {
                // Keys are class names and values use the same "sceneId|description" form. Entries
                // are added or replaced but never removed, e.g. {"a.B":"4|x"} adds a.B mapped to
                // "4|x". An unparsable string throws in the JSONObject constructor and leaves the
                // whitelist unchanged.
                String activities = orangeConfig.get(ACTIVITIES_KEY);
                if (!TextUtils.isEmpty(activities)) {
                    JSONObject jsonObject = new JSONObject(activities);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator != null && iterator.hasNext()) {
                        String activityName = iterator.next();
                        String activityContent = jsonObject.getString(activityName);
                        activityWhiteList.put(activityName, activityContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void start() {
        registerOrangeListener();
    }

    /**
     * Opens a private preferences file named by TAG and must run before start for the switch to be
     * persisted. With a listener it reports the stored switch (default false) immediately and lets
     * AgentResourceInteractor load its own status from the same preferences.
     */
    public void setup(StatusListener listener) {
        this.statusListener = listener;
        preferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        if (statusListener != null && preferences != null) {
            boolean status = preferences.getBoolean(ALL_SWITCHER_KEY, false);
            statusListener.onStatusChanged(status);
            AgentResourceInteractor.getInstance().updateOpenStatusFromSP(preferences);
        }
    }

    /**
     * Returns the live static map, so later merges from Orange are visible to callers.
     */
    public Map<String, String> getActivityWhiteList() {
        return activityWhiteList;
    }

}
