/*
 * Answers whether one app is a favourite by looking it up in the local favourites cache. Blank ids
 * get a failure answer with code 2, and found or not, a valid lookup gets success with code 0.
 */
package com.alipay.mobile.aompfavorite.service;

import android.text.TextUtils;

import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.common.FavoriteResponse;

/** Whether one mini app is among the user's favourites, as the local store says. */
public class FavoriteQuerySingleService {

    public static FavoriteResponse<Boolean> querySingle(String userId, String appId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(appId)) {
            // Either id empty or null fails fast with code 2 in both string and int form, and the
            // result data is false, never null.
            return FavoriteResponse.getBuilder().setSuccess(false).setResultCode("2").setResultIntCode(2)
                    .setResultMsg("接口参数无效").setResultData(false).create();
        }
        // The cache is asked under a fixed second key. Any non-null entry counts as a favourite,
        // and no network call is made.
        boolean favorite = FavoriteCacheManager.getInstance().getFavorite(appId, "a5.3") != null;
        return FavoriteResponse.getBuilder().setSuccess(true).setResultCode("0").setResultIntCode(0)
                .setResultMsg("").setResultData(favorite).create();
    }
}
