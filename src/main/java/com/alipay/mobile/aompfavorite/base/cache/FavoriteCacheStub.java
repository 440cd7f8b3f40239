/*
 * Forwards favorite, invalid-entry, mini-app-info, recent-use and biz-mapping cache operations to
 * another process through IpcMsgClient, and turns each asynchronous reply into a blocking return
 * value. Request methods other than resetMemory first take the fair lock. They then send a Message
 * under the "FavoriteCache" biz key with a per-operation what code and poll mSyncQueue for up to
 * 5000 ms. Replies arrive on a private HandlerThread, where IpcHandler passes the reply Bundle
 * through the same SynchronousQueue to the waiting thread. Because the lock lets only one request
 * wait at a time, the single queue pairs each reply with the current caller. On timeout or bad
 * data, methods return false, null or an empty collection instead of throwing.
 */
package com.alipay.mobile.aompfavorite.base.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.mobile.aompfavorite.base.cache.local.ILocalRecentUseMiniAppCache;
import com.alipay.mobile.aompfavorite.model.BizIdAppIdMappingModel;
import com.alipay.mobile.aompfavorite.model.FavoriteModel;
import com.alipay.mobile.aompfavorite.model.LocalInvalidModel;
import com.alipay.mobile.aompfavorite.model.MiniAppInfoModel;
import com.alipay.mobile.aompfavorite.model.RecentUsedReportModel;
import com.alipay.mobile.aompfavorite.model.RecentUsedSampleModel;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.liteprocess.ipc.IpcMsgClient;
import com.alipay.mobile.nebula.util.H5Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 小程序收藏缓存的跨进程存根,通过IPC发送请求并同步等待应答
 */
public class FavoriteCacheStub implements IFavoriteCache, IInvalidCache, IMemoryCache, IMiniAppCenterCache, IMiniAppInfoCache, ILocalRecentUseMiniAppCache {
    /**
     * 单例
     */
    private static FavoriteCacheStub sInstance = new FavoriteCacheStub();
    
    /**
     * Fair lock held from before the send until the reply is taken or times out, so at most one
     * thread polls mSyncQueue, and waiting callers are served in arrival order. Each holder can
     * keep the lock for about 5 s. With a silent receiver, a third queued caller waits up to 10 s
     * for the lock and then 5 s for its own reply, about 15 s in all.
     */
    private ReentrantLock mLock;
    /**
     * Zero-capacity handoff between the IpcHandler thread and the requesting thread. An offer
     * succeeds only while a requester is blocked in poll, so a reply is never stored for later.
     */
    private SynchronousQueue mSyncQueue;
    
    /**
     * 构造方法
     */
    private FavoriteCacheStub() {
        this.mLock = new ReentrantLock(true);
        this.mSyncQueue = new SynchronousQueue();
        // Dedicated thread whose Looper runs IpcHandler, so replies are handled even while callers
        // are blocked in poll. Appending hashCode gives the thread name a per-instance suffix.
        HandlerThread thread = new HandlerThread(this.getClass().getName() + this.hashCode());
        thread.start();
        
        // Registers the reply handler under the same "FavoriteCache" key used by every send. Since
        // sInstance is built during class initialization, this registration is done before any
        // instance method can send a request.
        IpcMsgClient.registerRspBizHandler("FavoriteCache", new IpcHandler(thread.getLooper()));
    }
    
    /**
     * 获取单例
     */
    public static FavoriteCacheStub getInstance() {
        // Returns the instance created eagerly in the static field initializer, so no locking or
        // lazy check is needed here.
        return sInstance;
    }
    
    /**
     * Fetches one FavoriteModel for appId in the given scene, using request code 4097. Returns
     * null without any IPC when appId is null or empty. Also returns null when the reply times
     * out, unmarshalling throws, or the reply has no "favorite_model", so callers must null-check.
     */
    @Override
    public FavoriteModel getFavorite(String appId, String type) {
        FavoriteModel result = null;
        if (TextUtils.isEmpty(appId)) {
            H5Log.e(this.getClass().getName(), "invalid appId!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock getFavorite");
            this.mLock.lock();
            // msg.what selects the operation on the receiving side, and arg1 carries this
            // process's lite-process id.
            Message msg = Message.obtain();
            msg.what = 4097;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            bundle.putString("app_id", appId);
            bundle.putString("scene", type);
            msg.setData(bundle);
            // The send happens while holding the lock, so the next Bundle taken from the queue
            // belongs to this request.
            IpcMsgClient.send("FavoriteCache", msg);
            // Blocks up to 5000 ms for IpcHandler to hand over the reply. Null means nothing
            // arrived in time and is turned into an exception, so the catch path logs it and keeps
            // the default result.
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            // The reply Bundle is unparcelled lazily, so its class loader is set before reading
            // Parcelable values; the model class is then resolved with this module's loader.
            bundle.setClassLoader(FavoriteModel.class.getClassLoader());
            result = bundle.getParcelable("favorite_model");
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            // Unlocking in finally releases the lock on both success and failure paths. The early
            // return above happens before lock(), so it never reaches this unlock.
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock getFavorite");
        }
        
        return result;
    }
    
    /**
     * Requests every favorite for scene type, using code 4098. Never returns null: a timeout, a
     * missing list, an empty list, or a first element that is not a FavoriteModel all end in the
     * catch and yield a new empty ArrayList. For example, a reply holding zero entries throws
     * "invalid value", and the caller gets an empty list just as on failure.
     */
    @Override
    public List<FavoriteModel> getAllFavorites(String type) {
        List<FavoriteModel> result = null;
        try {
            H5Log.d("FavoriteCacheStub", "begin lock getAllFavorites");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 4098;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            bundle.putString("scene", type);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            bundle.setClassLoader(FavoriteModel.class.getClassLoader());
            result = (List) bundle.getParcelableArrayList("get_all_list");
            // Only element 0 is type-checked; later elements are not inspected.
            if (result == null || result.size() == 0 || !(result.get(0) instanceof FavoriteModel)) {
                throw new Exception("mSyncQueue get invalid value!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
            // This fallback replaces null or rejected data, so callers can iterate the result
            // without a null check.
            result = new ArrayList<FavoriteModel>();
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock getAllFavorites");
        }
        
        return result;
    }
    
    /**
     * Sends a copy of favoriteList for scene type with code 4099 and returns the receiver's
     * "success" flag. A null or empty list returns false without IPC; a timeout or any exception
     * also gives false.
     */
    @Override
    public boolean addFavorites(List<FavoriteModel> favoriteList, String type) {
        boolean result = false;
        if (favoriteList == null || favoriteList.size() == 0) {
            H5Log.e(this.getClass().getName(), "addList invalid!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock addFavorites");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 4099;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            // putParcelableArrayList needs an ArrayList, so the caller's list, whatever its
            // implementation, is copied into one.
            ArrayList<FavoriteModel> arrayList = new ArrayList<FavoriteModel>();
            arrayList.addAll(favoriteList);
            bundle.putParcelableArrayList("add_list", arrayList);
            bundle.putString("scene", type);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock addFavorites");
        }
        
        return result;
    }
    
    /**
     * Sends the app ids to remove for scene type (code 4100) as a copied String ArrayList under
     * "remove_list" and returns the reply's success flag. Null or empty input returns false before
     * locking.
     */
    @Override
    public boolean removeFavorites(List<String> removeAppIds, String type) {
        boolean result = false;
        if (removeAppIds == null || removeAppIds.size() == 0) {
            H5Log.e(this.getClass().getName(), "removeAppIds invalid!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock removeFavorites");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 4100;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.addAll(removeAppIds);
            bundle.putStringArrayList("remove_list", arrayList);
            bundle.putString("scene", type);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock removeFavorites");
        }
        
        return result;
    }
    
    /**
     * Fetches all LocalInvalidModel entries with code 8193; the request carries no Bundle, only
     * the code and the lite-process id. Same rule as getAllFavorites: empty, missing or wrongly
     * typed replies and timeouts all return a new empty list, never null.
     */
    @Override
    public List<LocalInvalidModel> getAllInvalids() {
        List<LocalInvalidModel> result = null;
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock getAllInvalids");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 8193;
            msg.arg1 = LiteProcessApi.getLpid();
            IpcMsgClient.send("FavoriteCache", msg);
            Bundle bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            bundle.setClassLoader(LocalInvalidModel.class.getClassLoader());
            result = (List) bundle.getParcelableArrayList("get_invalids");
            if (result == null || result.size() == 0 || !(result.get(0) instanceof LocalInvalidModel)) {
                throw new Exception("mSyncQueue get invalid value!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
            // An empty reply and a failed call both reach this line, so callers cannot tell "no
            // invalid entries" from an error.
            result = new ArrayList<LocalInvalidModel>();
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock getAllInvalids");
        }
        
        return result;
    }
    
    /**
     * Sends a copy of addList under "add_list" with code 8194 and returns the success flag.
     * addFavorites uses the same key, and only msg.what tells the receiver which store is meant.
     * Null or empty input returns false without IPC.
     */
    @Override
    public boolean addInvalids(List<LocalInvalidModel> addList) {
        boolean result = false;
        if (addList == null || addList.size() == 0) {
            H5Log.e(this.getClass().getName(), "addList invalid!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock addInvalids");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 8194;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            ArrayList<LocalInvalidModel> temp = new ArrayList<LocalInvalidModel>();
            temp.addAll(addList);
            bundle.putParcelableArrayList("add_list", temp);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock addInvalids");
        }
        
        return result;
    }
    
    /**
     * Asks the receiver to clear all invalid entries (code 8195) with no payload, then waits for
     * the success flag; a timeout gives false.
     */
    @Override
    public boolean cleanAllInvalids() {
        boolean result = false;
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock cleanAllInvalids");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 8195;
            msg.arg1 = LiteProcessApi.getLpid();
            IpcMsgClient.send("FavoriteCache", msg);
            Bundle bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock cleanAllInvalids");
        }
        
        return result;
    }
    
    /**
     * Fire-and-forget: sends code 1 with the forceRpcQuery flag and returns without polling
     * mSyncQueue; no lite-process id is put in arg1. The lock is still taken, so this send is
     * ordered after any request currently awaiting its reply.
     */
    @Override
    public void resetMemory(boolean forceRpcQuery) {
        try {
            H5Log.d("FavoriteCacheStub", "begin lock resetMemory");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putBoolean("forceRpcQuery", forceRpcQuery);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock resetMemory");
        }
    }
    
    /**
     * Fetches the app-info map with code 12289, read with getSerializable rather than as
     * Parcelables. A null or empty map, a timeout, or a failed cast all return a new empty
     * HashMap, so callers cannot tell "no entries" from failure.
     */
    @Override
    public Map<String, MiniAppInfoModel> queryMiniAppInfos() {
        Map<String, MiniAppInfoModel> result = null;
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock queryMiniAppInfos");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 12289;
            msg.arg1 = LiteProcessApi.getLpid();
            IpcMsgClient.send("FavoriteCache", msg);
            Bundle bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            bundle.setClassLoader(MiniAppInfoModel.class.getClassLoader());
            // The cast is unchecked; whatever Map the receiver serialized is returned as is, with
            // no check on key or value types.
            result = (Map) bundle.getSerializable("mini_app_infos");
            if (result == null || result.size() == 0) {
                throw new Exception("mSyncQueue get invalid value!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
            result = new HashMap<String, MiniAppInfoModel>();
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock queryMiniAppInfos");
        }
        
        return result;
    }
    
    /**
     * Sends a copy of miniAppInfos under "mini_app_infos" with code 12290 and returns the success
     * flag. Null or empty input returns false without IPC; a timeout or exception also gives
     * false.
     */
    @Override
    public boolean addMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) {
        boolean result = false;
        if (miniAppInfos == null || miniAppInfos.size() == 0) {
            H5Log.e(this.getClass().getName(), "add infos invalid!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock addMiniAppInfos");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 12290;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            ArrayList<MiniAppInfoModel> temp = new ArrayList<MiniAppInfoModel>();
            temp.addAll(miniAppInfos);
            bundle.putParcelableArrayList("mini_app_infos", temp);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock addMiniAppInfos");
        }
        
        return result;
    }
    
    /**
     * Same payload and key as addMiniAppInfos, but code 12291 selects the operation. Null or empty
     * input returns false before locking, and a timeout gives false.
     */
    @Override
    public boolean deleteMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) {
        boolean result = false;
        if (miniAppInfos == null || miniAppInfos.size() == 0) {
            H5Log.e(this.getClass().getName(), "delete infos invalid!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock deleteMiniAppInfos");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 12291;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            ArrayList<MiniAppInfoModel> temp = new ArrayList<MiniAppInfoModel>();
            temp.addAll(miniAppInfos);
            bundle.putParcelableArrayList("mini_app_infos", temp);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock deleteMiniAppInfos");
        }
        
        return result;
    }
    
    /**
     * Code 12292 with the same "mini_app_infos" payload; only msg.what distinguishes this call
     * from the add and delete calls. Returns false on null or empty input, on timeout, or on
     * exception.
     */
    @Override
    public boolean updateMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) {
        boolean result = false;
        if (miniAppInfos == null || miniAppInfos.size() == 0) {
            H5Log.e(this.getClass().getName(), "updateReportStorage infos invalid!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock updateMiniAppInfos");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 12292;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            ArrayList<MiniAppInfoModel> temp = new ArrayList<MiniAppInfoModel>();
            temp.addAll(miniAppInfos);
            bundle.putParcelableArrayList("mini_app_infos", temp);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock updateMiniAppInfos");
        }
        
        return result;
    }
    
    /**
     * Fetches RecentUsedReportModel entries with code 16385; the request carries only the code and
     * the lite-process id, with no Bundle. Unlike getAllFavorites, there is no emptiness or type
     * check. An empty list passes through, and null is returned when the reply has no "list". Only
     * a timeout or exception yields a new empty list.
     */
    @Override
    public List<RecentUsedReportModel> queryReportStorage(String appId) {
        List<RecentUsedReportModel> result = null;
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock queryReportStorage");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 16385;
            msg.arg1 = LiteProcessApi.getLpid();
            IpcMsgClient.send("FavoriteCache", msg);
            Bundle bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            
            bundle.setClassLoader(RecentUsedReportModel.class.getClassLoader());
            result = bundle.getParcelableArrayList("list");
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
            result = new ArrayList<RecentUsedReportModel>();
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock queryReportStorage");
        }
        
        return result;
    }
    
    /**
     * Only null is rejected here: an empty list is still copied and sent with code 16386, unlike
     * the add methods, which refuse empty input. Returns the success flag, or false on timeout or
     * exception.
     */
    @Override
    public boolean updateReportStorage(String appId, List<RecentUsedReportModel> miniApps) {
        boolean result = false;
        if (miniApps == null) {
            H5Log.e(this.getClass().getName(), "updateReportStorage miniApps invalid!");
            return result;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock updateReportStorage");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 16386;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            ArrayList<RecentUsedReportModel> temp = new ArrayList<RecentUsedReportModel>();
            temp.addAll(miniApps);
            bundle.putParcelableArrayList("list", temp);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock updateReportStorage");
        }
        
        return result;
    }
    
    /**
     * Code 16387; the reply is handled like queryReportStorage but unmarshalled with
     * RecentUsedSampleModel's class loader. Null is therefore possible when "list" is absent, and
     * an empty list only on timeout or exception.
     */
    @Override
    public List<RecentUsedSampleModel> queryRecentUsedMiniApps(String appId) {
        List<RecentUsedSampleModel> result;
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock queryRecentUsedMiniApps");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 16387;
            msg.arg1 = LiteProcessApi.getLpid();
            IpcMsgClient.send("FavoriteCache", msg);
            Bundle bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            bundle.setClassLoader(RecentUsedSampleModel.class.getClassLoader());
            result = (List) bundle.getParcelableArrayList("list");
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
            result = new ArrayList<RecentUsedSampleModel>();
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock queryRecentUsedMiniApps");
        }
        
        return result;
    }
    
    /**
     * Sends recentUsedMiniApps with code 16388, allowing an empty list but refusing null. result
     * is assigned on every path, including false in the catch, so it is always set before return.
     */
    @Override
    public boolean updateRecentUsedMiniApps(String appId, List<RecentUsedSampleModel> recentUsedMiniApps) {
        boolean result;
        if (recentUsedMiniApps == null) {
            H5Log.e(this.getClass().getName(), "updateRecentUsedMiniApps recentUsedMiniApps invalid!");
            return false;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock updateRecentUsedMiniApps");
            this.mLock.lock();
            Message msg = Message.obtain();
            msg.what = 16388;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            ArrayList<RecentUsedSampleModel> temp = new ArrayList<RecentUsedSampleModel>();
            temp.addAll(recentUsedMiniApps);
            bundle.putParcelableArrayList("list", temp);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) this.mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success", false);
        } catch (Exception e) {
            e.printStackTrace();
            H5Log.e(this.getClass().getName(), e.getMessage());
            result = false;
        } finally {
            this.mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock updateRecentUsedMiniApps");
        }
        
        return result;
    }
    
    /**
     * Fetches BizIdAppIdMappingModel entries for bizType with code 20481. An empty bizType returns
     * a new empty list without IPC, and a timeout or exception also gives an empty list. A reply
     * without "list" gives null. Errors here are logged through toString only, with no stack
     * trace.
     */
    @Override
    public List<BizIdAppIdMappingModel> queryMapping(String bizType) {
        List<BizIdAppIdMappingModel> result;
        
        if (TextUtils.isEmpty(bizType)) {
            H5Log.e("FavoriteCacheStub", "queryMapping,bizType is empty!");
            return new ArrayList<BizIdAppIdMappingModel>();
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock queryMapping");
            mLock.lock();
            Message msg = Message.obtain();
            msg.what = 20481;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            bundle.putString("bizType", bizType);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            bundle.setClassLoader(BizIdAppIdMappingModel.class.getClassLoader());
            result = bundle.getParcelableArrayList("list");
        } catch (Exception e) {
            H5Log.e("FavoriteCacheStub", e.toString());
            result = new ArrayList<BizIdAppIdMappingModel>();
        } finally {
            mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock queryMapping");
        }
        
        return result;
    }
    
    /**
     * Sends bizType and list with code 20482 and returns the success flag. Both arguments are
     * checked before locking, so an empty bizType or a null or empty list returns false without
     * IPC.
     */
    @Override
    public boolean updateMapping(String bizType, List<BizIdAppIdMappingModel> list) {
        boolean result;
        
        if (TextUtils.isEmpty(bizType)) {
            H5Log.e("FavoriteCacheStub", "updateMapping,bizType is empty!");
            return false;
        }
        if (list == null || list.size() == 0) {
            H5Log.e("FavoriteCacheStub", "updateMapping,list is invalid!");
            return false;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock updateMapping");
            mLock.lock();
            Message msg = Message.obtain();
            msg.what = 20482;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            bundle.putString("bizType", bizType);
            // The list is cast, not copied, so it must be an ArrayList at runtime; any other List
            // throws ClassCastException here, which is caught, and the call returns false.
            bundle.putParcelableArrayList("list", (ArrayList) list);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            // getBoolean without a default still returns false when the key is absent.
            result = bundle.getBoolean("success");
        } catch (Exception e) {
            H5Log.e("FavoriteCacheStub", e.toString());
            result = false;
        } finally {
            mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock updateMapping");
        }
        
        return result;
    }
    
    /**
     * Mirrors updateMapping with code 20483: the same argument checks, the same ArrayList cast
     * requirement, and the same false result on timeout or exception.
     */
    @Override
    public boolean deleteMapping(String bizType, List<BizIdAppIdMappingModel> list) {
        boolean result;
        if (TextUtils.isEmpty(bizType)) {
            H5Log.e("FavoriteCacheStub", "deleteMapping,bizType is empty!");
            return false;
        }
        if (list == null || list.size() == 0) {
            H5Log.e("FavoriteCacheStub", "deleteMapping,list is invalid!");
            return false;
        }
        
        try {
            H5Log.d("FavoriteCacheStub", "begin lock deleteMapping");
            mLock.lock();
            Message msg = Message.obtain();
            msg.what = 20483;
            msg.arg1 = LiteProcessApi.getLpid();
            Bundle bundle = new Bundle();
            bundle.putString("bizType", bizType);
            bundle.putParcelableArrayList("list", (ArrayList) list);
            msg.setData(bundle);
            IpcMsgClient.send("FavoriteCache", msg);
            bundle = (Bundle) mSyncQueue.poll(5000L, TimeUnit.MILLISECONDS);
            if (bundle == null) {
                throw new Exception("mSyncQueue get null value!");
            }
            result = bundle.getBoolean("success");
        } catch (Exception e) {
            H5Log.e("FavoriteCacheStub", e.toString());
            result = false;
        } finally {
            mLock.unlock();
            H5Log.d("FavoriteCacheStub", "end lock deleteMapping");
        }
        
        return result;
    }
    
    /**
     * ipc消息处理
     */
    class IpcHandler extends Handler {
        /**
         * 构造方法
         */
        public IpcHandler(Looper looper) {
            // Binds the handler to the HandlerThread's Looper passed from the outer constructor,
            // so handleMessage runs on that thread, not on the requester's.
            super(looper);
        }
        /**
         * 消息处理:每条应答都交给正在等待的请求线程
         */
        @Override
        public void handleMessage(Message msg) {
            // Each reply's data Bundle is offered to mSyncQueue, waiting at most 5 ms for a
            // requester blocked in poll. If none is waiting, for example because the request
            // already passed its 5000 ms timeout, offer returns false and the reply is logged and
            // dropped. Replies are not matched by what code, so pairing depends on mLock allowing
            // only one outstanding request.
            try {
                Bundle data = msg.getData();
                if (!FavoriteCacheStub.this.mSyncQueue.offer(data, 5L, TimeUnit.MILLISECONDS)) {
                    H5Log.e(this.getClass().getName(), "offer over time!");
                }
            } catch (Exception e) {
                H5Log.e(this.getClass().getName(), e.toString());
            }
        }
    }
    
}
