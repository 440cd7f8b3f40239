/*
 * Declares one read of all cached mini-app infos as a map, plus bulk add, delete and update, each
 * write reporting success as a boolean.
 */
package com.alipay.mobile.aompfavorite.base.cache;

import com.alipay.mobile.aompfavorite.model.MiniAppInfoModel;

import java.util.List;
import java.util.Map;

/** The cache of mini-app infos by app id. */
public interface IMiniAppInfoCache {
    Map<String, MiniAppInfoModel> queryMiniAppInfos();
    boolean addMiniAppInfos(List<MiniAppInfoModel> miniAppInfos);
    boolean deleteMiniAppInfos(List<MiniAppInfoModel> miniAppInfos);
    boolean updateMiniAppInfos(List<MiniAppInfoModel> miniAppInfos);
}
