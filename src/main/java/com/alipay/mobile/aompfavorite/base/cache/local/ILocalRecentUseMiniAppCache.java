/*
 * Declares two stores keyed by one app id string, report entries and recently used samples, each
 * with a list query and an update that takes a whole list and reports success as a boolean.
 */
package com.alipay.mobile.aompfavorite.base.cache.local;

import com.alipay.mobile.aompfavorite.model.RecentUsedReportModel;
import com.alipay.mobile.aompfavorite.model.RecentUsedSampleModel;

import java.util.List;

/** The local store of recently used mini apps and their reports. */
public interface ILocalRecentUseMiniAppCache {
    List<RecentUsedReportModel> queryReportStorage(String appId);
    boolean updateReportStorage(String appId, List<RecentUsedReportModel> miniApps);
    List<RecentUsedSampleModel> queryRecentUsedMiniApps(String appId);
    boolean updateRecentUsedMiniApps(String appId, List<RecentUsedSampleModel> recentUsedMiniApps);
}
