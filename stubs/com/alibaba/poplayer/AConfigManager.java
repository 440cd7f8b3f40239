// Stand-in for the pop-layer SDK's config manager base: it reads the configured layers through the app's config
// adapter (a comma-separated id list, one JSON object per id whose keys are the item's public field names), and
// matches them to an event: the item's uri (or one of its uris) is the event's uri, the time is inside the item's
// window (unless it ignores time), and the subclass's checks pass. Items whose window starts later get no timer here.
package com.alibaba.poplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AConfigManager<T extends IConfigItem> {
    private final Class<T> itemClass;
    private final List<T> items = new ArrayList<>();
    private String currentConfigSet = "";
    private boolean inBlackList;

    protected AConfigManager(Class<T> itemClass) {
        this.itemClass = itemClass;
    }

    public abstract boolean isValidConfigItem(PopLayer.Event event, T item, Activity activity, PopLayer popLayer);

    public abstract void onCustomizePopLayerByConfig(Activity activity, IConfigItem item, PenetrateWebViewContainer container);

    public final void customizePopLayerByConfig(Activity activity, IConfigItem item, PenetrateWebViewContainer container) {
        onCustomizePopLayerByConfig(activity, item, container);
    }

    /** Reads the config set, the black list (device models) and each configured item. */
    public void updateCacheConfig(Context context, IConfigAdapter adapter) {
        items.clear();
        currentConfigSet = nonNull(adapter.getConfigSet(context));
        List<String> blackList = Arrays.asList(nonNull(adapter.getConfigBuildBlackList(context)).split(","));
        inBlackList = blackList.contains(Build.MODEL);
        for (String uuid : currentConfigSet.split(",")) {
            String json = uuid.trim().isEmpty() ? "" : nonNull(adapter.getConfigItemByUuid(context, uuid.trim()));
            if (json.isEmpty()) {
                continue;
            }
            try {
                items.add(parse(json));
            } catch (Exception e) {
                PopLayerLog.dealException("AConfigManager.parse.fail." + uuid, e);
            }
        }
    }

    private T parse(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        T item = itemClass.getDeclaredConstructor().newInstance();
        for (Field f : itemClass.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !o.has(f.getName())) {
                continue;
            }
            Class<?> t = f.getType();
            String k = f.getName();
            if (t == String.class) {
                f.set(item, o.optString(k));
            } else if (t == int.class) {
                f.setInt(item, o.optInt(k));
            } else if (t == boolean.class) {
                f.setBoolean(item, o.optBoolean(k));
            } else if (t == double.class) {
                f.setDouble(item, o.optDouble(k));
            } else if (t == String[].class) {
                JSONArray a = o.optJSONArray(k);
                String[] v = new String[a == null ? 0 : a.length()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = a.optString(i);
                }
                f.set(item, v);
            } else if (t == Object.class) {
                f.set(item, o.get(k).toString());
            }
        }
        item.setJsonString(json);
        return item;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public String getCurrentConfigSet() {
        return currentConfigSet;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    /** The items for the event's uri that are in time and valid, as a new list. */
    public List<IConfigItem> findAndCheckConfigItemsAndStartTimer(PopLayer.Event event, Activity activity) {
        List<IConfigItem> found = new ArrayList<>();
        for (T item : items) {
            if (matchesUri(item, event.uri) && isValidConfigItemOptional(event, item, activity, PopLayer.getReference(), true)) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean matchesUri(IConfigItem item, String uri) {
        if (!TextUtils.isEmpty(item.getUri()) && item.getUri().equals(uri)) {
            return true;
        }
        return item.getUris() != null && Arrays.asList(item.getUris()).contains(uri);
    }

    @SuppressWarnings("unchecked")
    public boolean isValidConfigItemOptional(PopLayer.Event event, IConfigItem item, Activity activity, PopLayer popLayer, boolean checkTime) {
        if (checkTime && !checkTimeIsMatch(event, item)) {
            return false;
        }
        return itemClass.isInstance(item) && isValidConfigItem(event, (T) item, activity, popLayer);
    }

    /** Whether now is inside the item's window (always, for an item that ignores time; never, for an unreadable one). */
    public boolean checkTimeIsMatch(PopLayer.Event event, IConfigItem item) {
        if (item.ignoreTime()) {
            return true;
        }
        try {
            long now = now();
            return item.getStartTimeStamp() <= now && now <= item.getEndTimeStamp();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the item's window starts later. */
    public boolean checkConfigIfNeedStartTimer(PopLayer.Event event, IConfigItem item) {
        try {
            return !item.ignoreTime() && now() < item.getStartTimeStamp();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** No timers here: a later window is matched again on the next event. */
    public void rescheduleTimer(PopLayer.Event event, List<IConfigItem> items) {
        PopLayerLog.Logi("AConfigManager.rescheduleTimer.none{%s}", items.size());
    }

    private static long now() {
        PopLayer p = PopLayer.getReference();
        return p != null && p.mFaceAdapter != null && p.mEventManager != null
                ? p.mFaceAdapter.getCurrentTimeStamp(p.mEventManager.getCurrentActivity()) : System.currentTimeMillis();
    }
}
