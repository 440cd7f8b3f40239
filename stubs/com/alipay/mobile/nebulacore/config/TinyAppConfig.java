// Stand-in for the mini-app container's switches, read from the framework's config service (none set here).
package com.alipay.mobile.nebulacore.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.List;

public class TinyAppConfig {
    private static final TinyAppConfig INSTANCE = new TinyAppConfig();

    public static TinyAppConfig getInstance() {
        return INSTANCE;
    }

    private String config(String key) {
        ConfigService cs = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        return cs == null ? null : cs.getConfig(key);
    }

    public boolean getFavoriteUseRpc() {
        return !"NO".equalsIgnoreCase(config("ta_favorite_use_rpc"));
    }

    public int getMaxAddFavoriteSize() {
        try {
            String v = config("ta_favorite_max_size");
            return v == null ? 100 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    public boolean getPreInitTAFCache() {
        return "YES".equalsIgnoreCase(config("ta_favorite_pre_init_cache"));
    }

    public boolean allowedNonSubjectLifestyle() {
        return "YES".equalsIgnoreCase(config("ta_allow_non_subject_lifestyle"));
    }

    public JSONObject getNavigateToAlipayPageRules() {
        String v = config("ta_navigate_to_alipay_page_rules");
        try {
            return v == null ? null : JSON.parseObject(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public List<String> getRootCheckWhiteList() {
        List<String> list = new ArrayList<>();
        String v = config("ta_root_check_white_list");
        try {
            JSONArray arr = v == null ? null : JSON.parseArray(v);
            if (arr != null) {
                for (int i = 0; i < arr.size(); i++) {
                    list.add(arr.getString(i));
                }
            }
        } catch (RuntimeException ignored) {
            // an unreadable list allows no app
        }
        return list;
    }
}
