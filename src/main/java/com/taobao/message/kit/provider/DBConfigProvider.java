/*
 * Declares what business code supplies to configure the SDK database: a non-null list of table
 * types, a global search key and a version number.
 */
package com.taobao.message.kit.provider;

import androidx.annotation.NonNull;

import java.util.List;

@SuppressWarnings("unused")
public interface DBConfigProvider {
    /**
     * 允许业务侧配置sdk的table
     */
    @NonNull
    List<String> getTypes();

    /**
     * 允许业务侧配置sdk的全局searchkey
     */
    String getSearchKeyConfig();

    int getDBVersion();
}
