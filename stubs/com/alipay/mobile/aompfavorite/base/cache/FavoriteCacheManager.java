package com.alipay.mobile.aompfavorite.base.cache;

import com.alipay.mobile.aompfavorite.base.cache.local.ILocalRecentUseMiniAppCache;
import com.alipay.mobile.aompfavorite.base.cache.local.db.BizIdAppIdMappingDBHelper;
import com.alipay.mobile.aompfavorite.model.BizIdAppIdMappingModel;
import com.alipay.mobile.aompfavorite.model.FavoriteModel;
import com.alipay.mobile.aompfavorite.model.LocalInvalidModel;
import com.alipay.mobile.aompfavorite.model.MiniAppInfoModel;
import com.alipay.mobile.aompfavorite.model.RecentUsedReportModel;
import com.alipay.mobile.aompfavorite.model.RecentUsedSampleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the favourites service's cache manager (the main-process store of favourites,
 * invalid changes, app infos, recent use and biz-id mappings over its encrypted ORM tables, absent).
 * Plain: the favourites and the changes the server has not taken are kept in memory for the
 * process (favourites in the order added, one per app id); the biz-id mappings go to the project's
 * own store (BizIdAppIdMappingDBHelper); every other read is empty and every other write reports that
 * nothing was kept.
 */
public class FavoriteCacheManager implements IFavoriteCache, IInvalidCache, IMemoryCache, IMiniAppCenterCache,
        IMiniAppInfoCache, ILocalRecentUseMiniAppCache {
    private static final FavoriteCacheManager INSTANCE = new FavoriteCacheManager();

    public static FavoriteCacheManager getInstance() {
        return INSTANCE;
    }

    public static void setup() {
    }

    private final Map<String, FavoriteModel> favorites = new java.util.LinkedHashMap<>();
    private final List<LocalInvalidModel> invalids = new ArrayList<>();

    @Override public synchronized FavoriteModel getFavorite(String appId, String type) { return favorites.get(appId); }
    @Override public synchronized List<FavoriteModel> getAllFavorites(String type) { return new ArrayList<>(favorites.values()); }
    @Override public synchronized boolean addFavorites(List<FavoriteModel> favoriteList, String type) {
        if (favoriteList == null) {
            return false;
        }
        for (FavoriteModel model : favoriteList) {
            favorites.put(model.appId, model);
        }
        return true;
    }
    @Override public synchronized boolean removeFavorites(List<String> removeAppIds, String type) {
        if (removeAppIds == null) {
            return false;
        }
        favorites.keySet().removeAll(removeAppIds);
        return true;
    }
    @Override public synchronized List<LocalInvalidModel> getAllInvalids() { return new ArrayList<>(invalids); }
    @Override public synchronized boolean addInvalids(List<LocalInvalidModel> addList) { return addList != null && invalids.addAll(addList); }
    @Override public synchronized boolean cleanAllInvalids() { invalids.clear(); return true; }
    @Override public void resetMemory(boolean forceRpcQuery) { }
    @Override public List<BizIdAppIdMappingModel> queryMapping(String bizType) { return BizIdAppIdMappingDBHelper.getInstance().query(bizType); }
    @Override public boolean updateMapping(String bizType, List<BizIdAppIdMappingModel> list) { return BizIdAppIdMappingDBHelper.getInstance().update(list); }
    @Override public boolean deleteMapping(String bizType, List<BizIdAppIdMappingModel> list) { return BizIdAppIdMappingDBHelper.getInstance().delete(list); }
    @Override public Map<String, MiniAppInfoModel> queryMiniAppInfos() { return new HashMap<>(); }
    @Override public boolean addMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) { return false; }
    @Override public boolean deleteMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) { return false; }
    @Override public boolean updateMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) { return false; }
    @Override public List<RecentUsedReportModel> queryReportStorage(String appId) { return new ArrayList<>(); }
    @Override public boolean updateReportStorage(String appId, List<RecentUsedReportModel> miniApps) { return false; }
    @Override public List<RecentUsedSampleModel> queryRecentUsedMiniApps(String appId) { return new ArrayList<>(); }
    @Override public boolean updateRecentUsedMiniApps(String appId, List<RecentUsedSampleModel> recentUsedMiniApps) { return false; }
}
