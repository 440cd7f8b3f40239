package com.alipay.mobile.aompfavorite.service;

import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.base.rpc.FavoriteRpc;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;
import com.alipay.mobile.aompfavorite.model.LocalInvalidModel;
import com.alipay.mobile.nebula.util.H5Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base of the services that change the favourites: one lock for all writers, and the upload of the
 * changes the server has not taken yet (kept in the local store as invalids).
 */
public abstract class AbsFavoriteWriteService {

    protected static final ReentrantReadWriteLock sLock = new ReentrantReadWriteLock();

    /**
     * Sends the last kept add or remove of each app to the server again, grouped by business type;
     * when every one is taken the kept list is cleared, otherwise it stays for the
     * next write.
     */
    protected void uploadLocalInvalids(String type) {
        List<LocalInvalidModel> invalids = FavoriteCacheManager.getInstance().getAllInvalids();
        if (invalids == null || invalids.isEmpty()) {
            return;
        }
        Map<String, List<String>> adds = new LinkedHashMap<>();
        Map<String, List<String>> removes = new LinkedHashMap<>();
        for (LocalInvalidModel model : invalids) {
            Map<String, List<String>> target = model.type == LocalInvalidModel.InvalidType.ADD ? adds
                    : model.type == LocalInvalidModel.InvalidType.REMOVE ? removes : null;
            if (target == null) {
                continue;
            }
            Map<String, List<String>> other = target == adds ? removes : adds;
            List<String> otherIds = other.get(model.biz);
            if (otherIds != null) {
                otherIds.removeAll(Collections.singleton(model.appId));
                if (otherIds.isEmpty()) {
                    other.remove(model.biz);
                }
            }
            List<String> ids = target.get(model.biz);
            if (ids == null) {
                ids = new ArrayList<>();
                target.put(model.biz, ids);
            }
            ids.add(model.appId);
        }
        boolean allTaken = true;
        for (Map.Entry<String, List<String>> entry : adds.entrySet()) {
            FavoriteResponse<Boolean> response = FavoriteRpc.add(entry.getValue(), entry.getKey());
            allTaken &= response.success;
        }
        for (Map.Entry<String, List<String>> entry : removes.entrySet()) {
            FavoriteResponse<Boolean> response = FavoriteRpc.remove(entry.getValue(), entry.getKey());
            allTaken &= response.success;
        }
        if (allTaken) {
            FavoriteCacheManager.getInstance().cleanAllInvalids();
        } else {
            H5Log.w(getClass().getName(), "uploadLocalInvalids " + type + ": kept for the next write");
        }
    }
}
