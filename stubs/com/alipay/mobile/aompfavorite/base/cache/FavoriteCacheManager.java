package com.alipay.mobile.aompfavorite.base.cache;

import com.alipay.mobile.aompfavorite.base.cache.local.ILocalRecentUseMiniAppCache;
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
 * Plain: there is no store, so every read is empty and every write reports that nothing was kept.
 */
public class FavoriteCacheManager implements IFavoriteCache, IInvalidCache, IMemoryCache, IMiniAppCenterCache,
        IMiniAppInfoCache, ILocalRecentUseMiniAppCache {
    private static final FavoriteCacheManager INSTANCE = new FavoriteCacheManager();

    public static FavoriteCacheManager getInstance() {
        return INSTANCE;
    }

    public static void setup() {
    }

    @Override public FavoriteModel getFavorite(String appId, String type) { return null; }
    @Override public List<FavoriteModel> getAllFavorites(String type) { return new ArrayList<>(); }
    @Override public boolean addFavorites(List<FavoriteModel> favoriteList, String type) { return false; }
    @Override public boolean removeFavorites(List<String> removeAppIds, String type) { return false; }
    @Override public List<LocalInvalidModel> getAllInvalids() { return new ArrayList<>(); }
    @Override public boolean addInvalids(List<LocalInvalidModel> addList) { return false; }
    @Override public boolean cleanAllInvalids() { return false; }
    @Override public void resetMemory(boolean forceRpcQuery) { }
    @Override public List<BizIdAppIdMappingModel> queryMapping(String bizType) { return new ArrayList<>(); }
    @Override public boolean updateMapping(String bizType, List<BizIdAppIdMappingModel> list) { return false; }
    @Override public boolean deleteMapping(String bizType, List<BizIdAppIdMappingModel> list) { return false; }
    @Override public Map<String, MiniAppInfoModel> queryMiniAppInfos() { return new HashMap<>(); }
    @Override public boolean addMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) { return false; }
    @Override public boolean deleteMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) { return false; }
    @Override public boolean updateMiniAppInfos(List<MiniAppInfoModel> miniAppInfos) { return false; }
    @Override public List<RecentUsedReportModel> queryReportStorage(String appId) { return new ArrayList<>(); }
    @Override public boolean updateReportStorage(String appId, List<RecentUsedReportModel> miniApps) { return false; }
    @Override public List<RecentUsedSampleModel> queryRecentUsedMiniApps(String appId) { return new ArrayList<>(); }
    @Override public boolean updateRecentUsedMiniApps(String appId, List<RecentUsedSampleModel> recentUsedMiniApps) { return false; }
}
