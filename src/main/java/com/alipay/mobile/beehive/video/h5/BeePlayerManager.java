/*
 * Keeps one process-wide registry of video player wrappers keyed by strings that generateKey
 * builds as sessionId_originalKey_pageHash. createView registers a wrapper under a key, and
 * setPlayerSurface routes a Surface to a registered wrapper. The page-lifecycle methods find a
 * page's wrappers by taking the text after the last underscore of each key and comparing it to the
 * page's hashCode. Every public instance method is synchronized on the singleton, so creation,
 * lookup and removal never interleave with each other.
 */
package com.alipay.mobile.beehive.video.h5;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理当前播放器实例（包装类）
 * set和destroy都需要synchronized
 */
public class BeePlayerManager {

    private static final String TAG = "BeePlayerManager";
    // 当前创建的所有Player
    private ConcurrentHashMap<String, BeeVideoPlayerViewWrapper> mPlayerList = new ConcurrentHashMap<>();

    /**
     * Volatile so the instance built inside the lock is fully visible to threads that take the
     * unlocked path in getInstance.
     */
    private static volatile BeePlayerManager instance;

    /**
     * Double-checked lazy creation: the outer check avoids locking once the instance exists, and
     * the inner check stops two threads that both passed the outer check from each building a
     * manager.
     */
    public static BeePlayerManager getInstance() {
        if (instance == null) {
            synchronized (BeePlayerManager.class) {
                if (instance == null) {
                    instance = new BeePlayerManager();
                }
            }
        }
        return instance;
    }

    private BeePlayerManager() {
    }

    /**
     * 查找Player，修改对应的Surface
     */
    public synchronized BeeVideoPlayerViewWrapper setPlayerSurface(String key, Surface surface) {
        // Tries an exact key lookup first, then falls back to substring matching; returns the
        // wrapper that received the surface, or null for an empty key, an empty registry or no
        // match at all.
        LogUtils.info(TAG, "setPlayerSurface start, key=" + key + ", surface=" + surface);
        if (TextUtils.isEmpty(key) || mPlayerList.size() == 0) {
            return null;
        }

        BeeVideoPlayerViewWrapper exactPlayer = mPlayerList.get(key);
        if (exactPlayer != null) {
            exactPlayer.setOutputSurface(surface);
            LogUtils.info(TAG, "setPlayerSurface, found exact key, return!");
            return exactPlayer;
        }

        for (Map.Entry<String, BeeVideoPlayerViewWrapper> playerItem : mPlayerList.entrySet()) {
            String entryKey = playerItem.getKey();
            if (TextUtils.isEmpty(entryKey) || null == mPlayerList.get(entryKey)) {
                continue;
            }
            LogUtils.info(TAG, "setPlayerSurface, find player, entryKey=" + entryKey + ", key=" + key);
            // A key with no exact entry is matched by substring, so a short key such as "v" also hits "s1_v_123" and
            // "s1_video_9". The first hit in the map's iteration order wins, and that order is not
            // defined.
            if (entryKey.contains(key)) {
                BeeVideoPlayerViewWrapper setSurfacePlayer = playerItem.getValue();
                // 设置Player
                if (setSurfacePlayer != null) {
                    setSurfacePlayer.setOutputSurface(surface);
                }
                LogUtils.info(TAG, "setPlayerSurface, found, return!");
                return setSurfacePlayer;
            }
        }
        return null;
    }

    /**
     * 创建视频播放器
     */
    public synchronized BeeVideoPlayerViewWrapper createView(Context context, String key, final String mode, BeeVideoPlayerViewWrapper.IEventListener eventListener) {
        // A repeat key returns the wrapper already stored, and the context, mode and eventListener
        // passed on this call are ignored.
        LogUtils.info(TAG, "createPlugin start, viewId=" + key + ", size=" + mPlayerList.size());

        // 存在，直接返回
        if (mPlayerList.containsKey(key)) {
            LogUtils.info(TAG, "createPlugin finished, already exist, viewId=" + key);
            return mPlayerList.get(key);
        }

        BeeVideoPlayerViewWrapper playerView = new BeeVideoPlayerViewWrapper(context, mode);
        playerView.setEventListener(eventListener);
        mPlayerList.put(key, playerView);
        LogUtils.info(TAG, "createPlugin finished, viewId=" + key + ", size=" + mPlayerList.size());
        return playerView;
    }

    /**
     * 根据viewId销毁player
     */
    public synchronized void destroyView(String viewId) {
        // The entry is removed from the map before destroyPlay runs, and an unknown viewId only
        // produces the two log lines.
        LogUtils.info(TAG, "destroyView start, key=" + viewId + ", size=" + mPlayerList.size());
        // 存在，直接销毁
        if (mPlayerList.containsKey(viewId)) {
            BeeVideoPlayerViewWrapper playerWrapper = mPlayerList.get(viewId);
            mPlayerList.remove(viewId);
            if (playerWrapper != null) {
                playerWrapper.destroyPlay();
            }
        }
        LogUtils.info(TAG, "destroyView finished, key=" + viewId + ", size=" + mPlayerList.size());
    }

    /**
     * 根据WebView的HashCode对视频播放器进行销毁
     */
    public synchronized void destroyWebView(String webviewHashCode) {
        LogUtils.info(TAG, "destroyWebView, Webview.hashCode=" + webviewHashCode + ", size=" + mPlayerList.size());
        if (TextUtils.isEmpty(webviewHashCode) || mPlayerList.size() == 0) {
            return;
        }
        // Uses the iterator's own remove so matching entries can be dropped while the loop is
        // still walking the map.
        Iterator<Map.Entry<String, BeeVideoPlayerViewWrapper>> iter = mPlayerList.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, BeeVideoPlayerViewWrapper> playerItem = iter.next();
            String entryKey = playerItem.getKey();
            if (TextUtils.isEmpty(entryKey) || null == mPlayerList.get(entryKey)) {
                continue;
            }
            // For example, key "s1_v_123" splits into ["s1","v","123"], and "123" is compared with
            // webviewHashCode ignoring case.
            String[] splits = entryKey.split("_");
            if (splits.length > 0) {
                String itemHashCode = splits[splits.length - 1];
                if (webviewHashCode.equalsIgnoreCase(itemHashCode)) {
                    // 找到以之为父容器的VideoPlayerView
                    BeeVideoPlayerViewWrapper p1 = playerItem.getValue();

                    // iter.remove runs for every match, so a globally floating player leaves the
                    // registry without destroyPlay being called on it.
                    if (p1 != null && !p1.isGlobalFloating()){
                        p1.destroyPlay();
                    }
                    iter.remove();
                }
            }
        }
        LogUtils.info(TAG, "destroyWebView finished, size=" + mPlayerList.size());
    }

    /**
     * Exits fullscreen on every fullscreen player, not only the first one found, and returns true
     * if at least one did so.
     */
    public synchronized boolean handleBackPressed() {
        boolean handled = false;
        Set<String> keys = mPlayerList.keySet();
        for (String key : keys) {
            BeeVideoPlayerViewWrapper wrapper = mPlayerList.get(key);

            if (wrapper.isFullScreen()) {
                LogUtils.info(TAG, "player, key=" + key + " is fullscreen");
                wrapper.exitFullScreen();
                handled = true;
            }
        }
        return handled;
    }

    public synchronized void notifyPagePaused(H5Page h5Page) {
        if (h5Page == null || mPlayerList.size() == 0) {
            return;
        }
        LogUtils.info(TAG, "notifyPagePaused, h5Page=" + h5Page);
        // Only one player per page is paused, namely the first match that findPlayerByPage
        // returns.
        BeeVideoPlayerViewWrapper player = findPlayerByPage(h5Page.hashCode());
        if (player != null) {
            player.onPagePause();
        }
    }

    public synchronized void notifyPageResumed(H5Page h5Page) {
        if (h5Page == null || mPlayerList.size() == 0) {
            return;
        }
        LogUtils.info(TAG, "notifyPageResumed, h5Page=" + h5Page);
        BeeVideoPlayerViewWrapper player = findPlayerByPage(h5Page.hashCode());
        if (player != null) {
            player.onPageResume();
        }
    }

    /**
     * Notify H5Page closed
     */
    public synchronized void notifyPageClosed(H5Page h5Page) {
        if (h5Page == null || mPlayerList.size() == 0) {
            return;
        }
        LogUtils.info(TAG, "notifyPageClosed, h5Page=" + h5Page);
        BeeVideoPlayerViewWrapper player = findPlayerByPage(h5Page.hashCode());
        if (player != null) {
            player.onPageClosed();
        }

        // 清理该页面关联的播放器
        try {
            destroyWebView(String.valueOf(h5Page.hashCode()));
        } catch (Throwable t) {
            LogUtils.logException(TAG, t);
        }
    }

    /**
     * Returns the first key whose last underscore segment equals the decimal hash exactly and
     * case-sensitively, unlike destroyWebView; for example, hash 123 matches "s1_v_123". With
     * several players on one page, map order decides which one is returned. Callers hold the lock.
     */
    private BeeVideoPlayerViewWrapper findPlayerByPage(int mPageHashCode) {
        if (mPlayerList.size() == 0) {
            return null;
        }
        String hashCode = Integer.toString(mPageHashCode);
        Set<String> keys = mPlayerList.keySet();
        for (String key : keys) {
            String[] splits = key.split("_");
            if (splits.length > 0) {
                String itemHashCode = splits[splits.length - 1];
                if (hashCode.equals(itemHashCode)) {
                    // 找到以之为父容器的VideoPlayerView
                    return mPlayerList.get(key);
                }
            }
        }
        return null;
    }

    /**
     * 根据Page生成唯一的key
     */
    public static String generateKey(String orignKey, H5Page h5Page) {
        // A page with session id s1, key v and hash 123 gives "s1_v_123". Without a page or a
        // session the original key comes back unchanged, and page lookups then compare against
        // whatever follows its last underscore.
        String uniqueKey = orignKey;
        if (h5Page == null) {
            return uniqueKey;
        }
        if (h5Page.getSession() != null) {
            uniqueKey = h5Page.getSession().getId() + "_" + orignKey + "_" + h5Page.hashCode();
        }
        LogUtils.info(TAG, "generateKey, uniqueKey=" + uniqueKey);
        return uniqueKey;
    }
}
