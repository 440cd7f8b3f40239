/*
 * Caches one PageObject per page key, built from AesCore.pageKey, and gives AesCore a record to
 * hold per-page flags. Lookups accept either a PageObject, which is returned as it is, or any page
 * object, which gets a new record on first sight. buildPageId derives an id from an Activity's
 * intent data or from the configured pid.
 */
package aes.core;

import android.app.Activity;

import com.alibaba.aes.AES;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PageCacheManager {
    public static final String TAG = "AESPageCache";

    /**
     * Keyed by AesCore.pageKey, so an entry can be found or removed only while the object's name
     * and hashCode stay the same.
     */
    public final HashMap<String, PageObject> pages = new HashMap<>();

    public static class PageCacheHolder {
        public static final PageCacheManager INSTANCE = new PageCacheManager();

        public static PageCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public PageCacheManager() {
    }

    public static PageCacheManager getInstance() {
        return PageCacheHolder.getInstance();
    }

    public PageObject getOrCreatePageObject(Object pageObject) {
        if (null == pageObject) {
            return null;
        }

        if (pageObject instanceof PageObject) {
            return (PageObject) pageObject;
        }

        String pageKey = AesCore.pageKey(pageObject);
        String pageName = AesCore.pageName(pageObject);
        PageObject page = pages.get(pageKey);
        if (null == page) {
            // The record's pageId is the page name rather than buildPageId's result, and its flags
            // start from AesCore's current defaults.
            page = new PageObject(pageName, pageKey);
            page.exposureEnabled = AesCore.getInstance().defaultExposureEnabled;
            page.autoLogEnabled = AesCore.getInstance().defaultAutoLogEnabled;
            // The record holds the page only weakly, so the cache entry does not keep the page
            // object alive.
            page.pageReference = new WeakReference<Object>(pageObject);
            pages.put(pageKey, page);
        }

        return page;
    }

    public final String buildPageId(Object pageObject, String pageName) {
        // An Activity opened with intent data uses that data URI as its id; anything else falls
        // back to pid plus name, e.g. pid "app" and name "Home" give "app.Home", and a missing pid
        // yields "null.Home".
        if (pageObject instanceof Activity) {
            Activity activity = (Activity) pageObject;
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                // deeplink (Uri)
                return activity.getIntent().getData().toString();
            }
        }
        return AES.getConfig("pid") + "." + pageName;//fallback pageId
    }

    public void removePage(Object pageObject) {
        // Recomputes the key, so it removes the entry only if pageName and hashCode still match
        // the values used when the entry was added.
        String pageKey = AesCore.pageKey(pageObject);
        pages.remove(pageKey);
    }
}
