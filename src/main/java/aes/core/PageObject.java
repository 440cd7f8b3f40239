/*
 * Per-page record holding the cache key, page id, toggles, a weak page reference, lifecycle state
 * and a random pv id. refreshPvId replaces pvId with a new 20-character id, and AesCore sends that
 * id as pv_id.
 */
package aes.core;

import java.lang.ref.WeakReference;

/**
 * Object model of a page record used for collecting and marking a user's browsing behavior.
 */
public class PageObject {
    public static final String TAG = "AESPageObject";

    /**
     * Three state values; pageState starts at PAGE_STATE_INIT and no shown code changes it.
     */
    public static final int PAGE_STATE_INIT = 0;
    public static final int PAGE_STATE_PV = 10;
    public static final int PAGE_STATE_LEAVE = 20;

    public final String cacheKey;
    public final String pageId;
    /**
     * Null until refreshPvId runs; encodeValue then sends it as "".
     */
    public String pvId;
    public boolean exposureEnabled = true;
    public boolean autoLogEnabled = true;
    public int pageState = PAGE_STATE_INIT;
    public WeakReference<Object> pageReference;

    public PageObject(String pageId, String key) {
        this.pageId = pageId;
        this.cacheKey = key;
    }

    public static final String ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXTZabcdefghiklmnopqrstuvwxyz";
    public static final int ID_LENGTH = 20;

    public final String generateRandomId() {
        StringBuilder buf = new StringBuilder();
        while (buf.length() < ID_LENGTH) {
            // Math.random() is below 1.0, so floor of it times 60 is an index from 0 to 59; 20
            // such picks make the id.
            int rand = (int) Math.floor(Math.random() * 60.0);
            char c = ID_CHARS.charAt(rand);
            buf.append(c);
        }
        return buf.toString();
    }

    public void refreshPvId() {
        pvId = generateRandomId();
    }
}
