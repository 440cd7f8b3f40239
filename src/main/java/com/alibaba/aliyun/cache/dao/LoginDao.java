/*
 * Reads a cached login record by user id and converts the table row into a login entity, returning
 * null when no row matches.
 */
package com.alibaba.aliyun.cache.dao;

import com.alibaba.aliyun.cache.dao.base.BaseCache;
import com.alibaba.aliyun.cache.table.LoginTable;
import com.alibaba.aliyun.component.datasource.entity.login.LoginEntity;

public class LoginDao extends BaseCache {
    /**
     * Builds " userId=? ", so exactly one selection argument is expected.
     */
    private static String getSelection() {
        return getColNameEqualsSqlSegment("userId");
    }

    public static LoginEntity query(String userId) {
        return templateToEntity(buildSQLiteDao(LoginTable.class).getEntity(getSelection(), new String[]{userId}));
    }

    /**
     * Copies eight fields one to one; a null row gives null rather than an empty entity.
     */
    private static LoginEntity templateToEntity(LoginTable loginTemplate) {
        LoginEntity entity = null;
        if (loginTemplate != null) {
            entity = new LoginEntity();
            entity.sid = loginTemplate.sid;
            entity.ecode = loginTemplate.ecode;
            entity.nick = loginTemplate.nick;
            entity.userId = loginTemplate.userId;
            entity.havanaId = loginTemplate.havanaId;
            entity.loginTime = loginTemplate.loginTime;
            entity.autoLoginToken = loginTemplate.autoLoginToken;
            entity.expires = loginTemplate.expires;
        }
        return entity;
    }
}
