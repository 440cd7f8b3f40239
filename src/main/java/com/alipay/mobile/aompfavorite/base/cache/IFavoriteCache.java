/*
 * Declares lookup, listing, bulk add and bulk remove of favourites, each scoped by a type string.
 */
package com.alipay.mobile.aompfavorite.base.cache;

import com.alipay.mobile.aompfavorite.model.FavoriteModel;

import java.util.List;

/** The favourites cache: favourites by scene. */
public interface IFavoriteCache {
    FavoriteModel getFavorite(String appId, String type);
    List<FavoriteModel> getAllFavorites(String type);
    boolean addFavorites(List<FavoriteModel> favoriteList, String type);
    /**
     * Removal goes by app id, not by model; writes report success as a boolean.
     */
    boolean removeFavorites(List<String> removeAppIds, String type);
}
