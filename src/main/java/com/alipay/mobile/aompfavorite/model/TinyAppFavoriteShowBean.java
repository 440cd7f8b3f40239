package com.alipay.mobile.aompfavorite.model;

import androidx.annotation.Keep;

import com.alibaba.j256.ormlite.field.DatabaseField;
import com.alibaba.j256.ormlite.table.DatabaseTable;

/**
 * A row of the "tiny_app.db" favourites-shown table (TinyAppDatabaseHelper): which mini app's
 * favourite was shown to which user, keyed by an integer id.
 */
@DatabaseTable(tableName = "tiny_app_favorite_show")
@Keep
public class TinyAppFavoriteShowBean {
    @DatabaseField(id = true, columnName = "id")
    public Integer id;

    @DatabaseField(columnName = "user_id")
    public String userId;

    @DatabaseField(columnName = "app_id")
    public String appId;
}
