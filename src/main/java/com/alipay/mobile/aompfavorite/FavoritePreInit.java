/*
 * Startup task that first sets up the favorite cache (main process only) and then registers the
 * MiniProdSync. When the config switch is on and a user id exists, it also preloads all favorites.
 * An exception stops the remaining steps and is logged, not rethrown.
 */
package com.alipay.mobile.aompfavorite;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alipay.mobile.aompfavorite.base.cache.FavoriteCacheManager;
import com.alipay.mobile.aompfavorite.sync.MiniProdSync;
import com.alipay.mobile.liteprocess.LiteProcessApi;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulaappproxy.utils.TinyappUtils;
import com.alipay.mobile.nebulacore.config.TinyAppConfig;

@Keep
public class FavoritePreInit implements Runnable {

    /**
     * Built once per instance; each run() registers this same object.
     */
    private MiniProdSync mMiniProdSync;

    public FavoritePreInit(){
        mMiniProdSync = new MiniProdSync();
    }

    @Override
    public void run() {
        H5Log.d(getClass().getName(), "FavoritePreInit run");

        try{

            if(LiteProcessApi.isMainProcess()) {
                FavoriteCacheManager.setup();
            }
            mMiniProdSync.register();

            // An empty user id skips the preload even when the config switch is on.
            if(TinyAppConfig.getInstance().getPreInitTAFCache() && !TextUtils.isEmpty(TinyappUtils.getUserId())) {
                FavoriteCacheManager.getInstance().getAllFavorites("a3");
                H5Log.d(getClass().getName(), "FavoritePreInit getAllFavorites");
            }

        }catch (Exception e){
            e.printStackTrace();
            H5Log.e(getClass().getName(), e.toString());
        }

    }
}
