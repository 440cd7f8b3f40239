/*
 * Holds the process-wide switches and Android wiring for AES reporting, and turns page events into
 * UT hits. initialize or initializeWithAssist stores the Application and registers the app-state
 * and fragment callbacks, initLifeCycleCallback adds the AES activity callback, and destroy
 * removes them again. The autolog and exposure toggles look up a page through PageCacheManager and
 * set flags on its PageObject. Each event sender builds a parameter map. sendPageEvent then wraps
 * that map in nested URL-encoded query strings, and UTEventSender posts the result under the
 * page's id.
 */
package aes.core;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.aes.AES;
import com.alibaba.aes.AESLifeCycleCallback;
import com.alibaba.aes.autolog.AppStateManager;
import com.alibaba.aes.autolog.WindVaneExtend;
import com.alibaba.aes.autolog.fragment.FragmentTrackHelper;
import com.alibaba.aes.autolog.fragment.FragmentViewScreenCallbacks;
import com.alibaba.aes.log.AESLog;
import com.alibaba.fastjson.JSON;
import com.ut.mini.IUTPageTrack;

import java.lang.ref.Reference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Core control center for AES event reporting.
 */
public class AesCore {
    public static final String TAG = "AESInternal";

    public boolean enabled = false;
    public boolean autoLogAssist;
    public boolean heatMapEnabled;
    public boolean visualizedEnabled;

    /**
     * These defaults are copied into a PageObject only when PageCacheManager first creates it, so
     * changing them later leaves pages that are already cached unchanged.
     */
    public boolean defaultExposureEnabled = true;
    public boolean defaultAutoLogEnabled = true;

    public Application application;
    public AESLifeCycleCallback lifeCycleCallback = null;
    /**
     * Set the first time initializeWithAssist runs, so fragment callbacks are added once per
     * instance; destroy does not reset it.
     */
    private boolean fragmentCallbacksAdded = false;
    public Map<String, String> extraParams = new HashMap<>();

    public static class AesCoreHolder {
        public static final AesCore INSTANCE = new AesCore();

        public static AesCore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Every construction, including the shared INSTANCE created when the holder class initializes,
     * calls WindVaneExtend.registerWindvane.
     */
    public AesCore() {
        WindVaneExtend.registerWindvane();
    }

    public static AesCore getInstance() {
        return AesCoreHolder.getInstance();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setAutoLogAssist(boolean assist) {
        autoLogAssist = assist;
    }

    public void setHeatMapEnabled(boolean heatMapEnabled) {
        this.heatMapEnabled = heatMapEnabled;
    }

    public void setVisualizedEnabled(boolean visualizedEnabled) {
        this.visualizedEnabled = visualizedEnabled;
        // Visualization also drives the heat map flag, whereas setHeatMapEnabled alone leaves
        // visualizedEnabled unchanged.
        this.heatMapEnabled = visualizedEnabled;
    }

    public void disableAutoLog(Object o) {
        // getOrCreatePageObject adds a cache entry for a page it has not seen yet, so a toggle set
        // before the page's first event still takes effect; a null argument does nothing here or
        // in the other page toggles.
        PageObject pageObject = PageCacheManager.getInstance().getOrCreatePageObject(o);
        if (null != pageObject) {
            pageObject.autoLogEnabled = false;
        }
    }

    public void disable() {
        this.enabled = false;
    }

    public void disableExposure(Object pageReference) {
        PageObject pageObject = PageCacheManager.getInstance().getOrCreatePageObject(pageReference);
        if (null != pageObject) pageObject.exposureEnabled = false;
    }

    public void destroy() {
        // The AES lifecycle and app-state callbacks are unregistered. The callback field is
        // cleared, so a later initLifeCycleCallback call registers it again.
        if(null != application && null != lifeCycleCallback) application.unregisterActivityLifecycleCallbacks(lifeCycleCallback);
        if (null != application) application.unregisterActivityLifecycleCallbacks(AppStateManager.getInstance());
        lifeCycleCallback = null;
        application = null;
    }

    public void enableAutoLog(Object pageReference) {
        PageObject pageObject = PageCacheManager.getInstance().getOrCreatePageObject(pageReference);
        if (null != pageObject) {
            pageObject.autoLogEnabled = true;
        }
    }

    public void enable() {
        this.enabled = true;
    }

    public void enableExposure(Object pageReference) {
        PageObject pageObject = PageCacheManager.getInstance().getOrCreatePageObject(pageReference);
        if (null != pageObject) {
            pageObject.exposureEnabled = true;
        }
    }

    public Application getApplication() {
        return application;
    }

    /**
     * A fresh map on each call: the AES config entries first, then sdk_version, is_top and
     * visible, which replace any config keys with the same names.
     */
    public final Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.putAll(AES.getConfig());
        params.put("sdk_version", encodeValue("0.2.0"));
        params.put("is_top", "true");
        params.put("visible", "true");
        return params;
    }

    // Resolve the refer page name
    public final String resolveReferPage(PageObject pageObject, PageObject lastObject) {
        // A non-empty refer page from the page's own IUTPageTrack wins. Otherwise the previous
        // page's pageId is used, and with no previous page the result is "". Example: a plain
        // Activity with lastObject.pageId "Home" gives "Home".
        String refer = null;
        if (pageObject != null && (pageObject.pageReference != null) && (pageObject.pageReference.get() != null)
                && (pageObject.pageReference.get() instanceof IUTPageTrack)) {
            refer = ((IUTPageTrack) (pageObject.pageReference.get())).getReferPage();
        }

        if (!TextUtils.isEmpty(refer)) {
            return refer;
        }

        return lastObject != null ? lastObject.pageId : "";
    }

    /**
     * Joins entries as key=value pairs separated by "&", in the map's iteration order. Keys are
     * never encoded; values are encoded only when value is true. An empty map gives "". With value
     * false, a null value is appended as the text "null".
     */
    public static String buildQueryString(Map<String, String> parameters, boolean value) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (sb.length() != 0) {
                sb.append("&");
            }
            String v = parameter.getValue();
            if (value) {
                v = encodeValue(v);
            }
            sb.append(parameter.getKey());
            sb.append("=");
            sb.append(v);
        }
        return sb.toString();
    }

    /**
     * Null or empty input gives "". The single-argument URLEncoder form uses the platform default
     * charset and turns a space into "+", e.g. "a b=c" becomes "a+b%3Dc".
     */
    public static String encodeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return URLEncoder.encode(value);
    }

    /**
     * The page name followed by the decimal hashCode, e.g. name "MainActivity" and hash 12345 give
     * "MainActivity12345", so two live instances of one class get separate cache entries.
     */
    public static String pageKey(Object object) {
        return pageName(object) + object.hashCode();
    }

    /**
     * A String argument is its own name. Otherwise a non-empty IUTPageTrack name is used, and if
     * there is none the class simple name, which is empty for anonymous classes. A null argument
     * throws here.
     */
    public static String pageName(Object object) {
        if (object instanceof String) {
            return (String) object;
        }
        String pageName = null;
        if (object instanceof IUTPageTrack) {
            IUTPageTrack track = (IUTPageTrack) object;
            pageName = track.getPageName();
        }
        if (TextUtils.isEmpty(pageName)) {
            pageName = object.getClass().getSimpleName();
        }
        return pageName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAutoLogAssist() {
        return autoLogAssist;
    }

    public boolean isHeatMapEnabled() {
        return heatMapEnabled;
    }

    public boolean isVisualizedEnabled() {
        return visualizedEnabled;
    }

    public void initialize(Application application) {
        initializeWithAssist(application, false);
    }

    public void initializeWithAssist(Application application, boolean assist) {
        enabled = true;
        // Once an Application is stored, later arguments are ignored. The first call needs a
        // non-null application, because this.application is dereferenced a few lines below.
        if (null == this.application) {
            this.application = application;
        } else {
            AESLog.w(TAG, "app has initialized");
        }

        autoLogAssist = assist ? true : false;
        // These callbacks are registered only once.
        this.application.unregisterActivityLifecycleCallbacks(AppStateManager.getInstance());
        this.application.registerActivityLifecycleCallbacks(AppStateManager.getInstance());
        if (!fragmentCallbacksAdded) {
            fragmentCallbacksAdded = true;
            FragmentTrackHelper.addFragmentCallbacks(new FragmentViewScreenCallbacks());
        }
    }

    /**
     * Registers the AES lifecycle callback; later calls only log a warning.
     */
    public void initLifeCycleCallback(Application application) {
        if (null == this.application) {
            this.application = application;
        } else {
            AESLog.w(TAG, "app has initialized");
        }

        // The existing callback is kept, so a repeated call never registers a second
        // AESLifeCycleCallback until destroy clears the field.
        if (lifeCycleCallback != null) {
            AESLog.w(TAG, "aesLifeCycleCallback has initialized");
            return;
        }
        lifeCycleCallback = new AESLifeCycleCallback();
        this.application.registerActivityLifecycleCallbacks(lifeCycleCallback);
    }

    /**
     * send a click event
     *
     * @param feature: feature that the element belongs to.
     * @param text:    display text of element.
     * @param xpath:   path of the element.
     * @param custom:  customized parameters.
     */
    public void sendClickEvent(PageObject page, String feature, String text, String xpath, Map<String, String> custom) {
        if (page == null) {
            AESLog.e(TAG, "page is null, please call switch before sendEvent");
            return;
        }

        // custom is merged last, so its entries can replace type, logtype or any other fixed key.
        Map<String, String> params = new HashMap<>();
        params.put("type", "autolog");
        params.put("feature", feature);
        params.put("text", text);
        params.put("xpath", xpath);
        params.put("logtype", "CLK");
        if (custom != null) params.putAll(custom);
        sendPageEvent(page, params);
    }

    public void sendCustomEvent(PageObject page, String eventId, String arg, Map<String, String> custom) {
        if (page == null) {
            AESLog.e(TAG, "page is null, please call switch before sendEvent");
            return;
        }

        // eventId travels as p1 and arg as p4 inside msg; custom entries replace them when keys
        // clash.
        Map<String, String> params = new HashMap<>();
        params.put("p1", eventId);
        params.put("p4", arg);
        params.put("type", "event");
        if (custom != null) params.putAll(custom);

        sendPageEvent(page, params);
    }

    public void sendPageEvent(PageObject page, Map<String, String> customParams) {
        if (page == null || customParams == null) {
            AESLog.e(TAG, "pageObject or params is null!");
            return;
        }

        // The caller's map is modified: ts is added, then page properties are merged over it and
        // can replace any key, ts included.
        String ts = String.valueOf(System.currentTimeMillis());
        customParams.put("ts", ts);
        // msg is built after page properties are merged, so those properties are included in msg.
        if (page.pageReference != null && page.pageReference.get() != null
                && page.pageReference.get() instanceof IUTPageTrack) {
            try {
                IUTPageTrack tracker = (IUTPageTrack) page.pageReference.get();
                Map<String, String> map = tracker.getPageProperties();
                if (map != null) customParams.putAll(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Values are encoded three times in total: in msg, again as the msg value inside gokey,
        // and once more when gokey is encoded as a whole. Example: {k="a b"} gives msg "k=a+b",
        // gokey "msg=k%3Da%2Bb", and the final value "msg%3Dk%253Da%252Bb".
        String msg = buildQueryString(customParams, true);

        // sdk_version and pv_id are already encoded once, and buildQueryString below encodes them
        // again.
        Map<String, String> gokey = new HashMap<>(commonParams());
        gokey.put("msg", msg);
        gokey.put("pv_id", encodeValue(page.pvId));

        Map<String, String> params = new HashMap<>();
        params.put("gmkey", "EXP");
        params.put("gokey", encodeValue(buildQueryString(gokey, true)));

        if (AES.DEBUG) {
            try {
                // JSON output of customParams after ts and page properties have been added, so the
                // log shows what went into msg.
                AESLog.d(TAG, "aem send:" + page.pageId + "," + JSON.toJSON(customParams));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UTEventSender.sendEvent(page.pageId, params);
    }

    public void sendPageLeave(PageObject page, PageObject lastPage) {
        // p1 is always "false" and p2 holds the refer page from resolveReferPage; only type tells
        // a leave event from a page view.
        Map<String, String> params = new HashMap<>();
        params.put("type", "leave");
        params.put("p1", "false");
        params.put("p2", resolveReferPage(page, lastPage));
        sendPageEvent(page, params);
    }

    public void sendPageView(PageObject page, PageObject lastPage) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "pv");
        params.put("p1", "false");
        params.put("p2", resolveReferPage(page, lastPage));
        sendPageEvent(page, params);
    }
}
