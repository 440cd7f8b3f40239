/*
 * Caches domain records in a local SQLite table, scoped to the uid of the user currently signed
 * in. merge inserts or updates one domain keyed by uid and domainId. mergeAll applies merge to a
 * list with replacement on and notification off. The two queries read back the current user's
 * rows, either all of them or one group, and convert each row to an entity.
 * getContentValuesByEntity supplies the column mapping for both insert and update.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import android.content.ContentValues;

import com.alibaba.aliyun.base.component.dao.BaseDao;
import com.alibaba.aliyun.cache.table.DomainTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class DomainDao extends BaseDao{

    /**
     * Overwrites domain.uid with the current user before the lookup. An existing row is updated
     * only when replace is true and is otherwise left as is; a missing row is inserted. Returns
     * false for null input or when any Throwable is caught and logged. Otherwise it returns true,
     * even if an existing row was left unchanged.
     */
    public static boolean merge(DomainEntity domain ,boolean replace, boolean notify){
        if(domain==null){
            return false;
        }
        try {
            domain.uid = AppContext.getCurrentUid();
            SQLiteDao<DomainTable> sqLiteDao = buildSQLiteDao(DomainTable.class);
            String sql = getColNameEqualsSqlSegment("uid", "domainId");
            String[] paramArray = new String[]{domain.uid,domain.domainId};
            DomainTable retEntityGot = sqLiteDao.getEntity(sql, paramArray);
            if (retEntityGot != null) {
                if (replace) {
                    sqLiteDao.update(getContentValuesByEntity(domain), sql,paramArray);
                }
            } else {
                sqLiteDao.insert(getContentValuesByEntity(domain));
            }


            // A change notification for DomainDao is sent only when notify is set, after the
            // write.
            if (notify)
                notifyChange(DomainDao.class);

            return true;
        } catch (Throwable e) {
            e("promotion.merge",e);
        }
        return false;
    }

    /**
     * merge swallows failures of single items, so the loop keeps going. A null list throws
     * NullPointerException, and no notification is sent.
     */
    public static void mergeAll(List<DomainEntity> domains){
        for(DomainEntity domain : domains){
            DomainDao.merge(domain,true, false);
        }
    }

    public static List<DomainEntity> queryAll() {
        String sql = getColNameEqualsSqlSegment("uid");
        String[] paramArray = new String[]{AppContext.getCurrentUid()};

        return buildSQLiteDao(DomainTable.class).query(sql, paramArray).each(new Queryable.Fun<DomainTable, DomainEntity>() {
            @Override
            public DomainEntity map(DomainTable domainTable) {
                return domainTable == null ? null : domainTable.toEntity();
            }
        });
    }

    /**
     * Matches both the current uid and groupId, so another user's rows with the same group are
     * excluded.
     */
    public static List<DomainEntity> queryByGroupId(String groupId) {
        String sql = getColNameEqualsSqlSegment("uid","groupId");
        String[] paramArray = new String[]{AppContext.getCurrentUid(),groupId};

        return buildSQLiteDao(DomainTable.class).query(sql, paramArray).each(new Queryable.Fun<DomainTable, DomainEntity>() {
            @Override
            public DomainEntity map(DomainTable domainTable) {
                return domainTable == null ? null : domainTable.toEntity();
            }
        });
    }

    public static ContentValues getContentValuesByEntity(DomainEntity domain) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid",domain.uid);
        contentValues.put("domainId", domain.domainId);
        contentValues.put("domainName",domain.domainName);
        contentValues.put("groupId",domain.groupId);
        contentValues.put("groupName",domain.groupName);
        // Booleans are stored as the text "true" or "false".
        contentValues.put("wanwangDns",Boolean.toString(domain.wanwangDns));
        contentValues.put("wanwangDomain",Boolean.toString(domain.wanwangDomain));
        contentValues.put("versionCode",domain.versionCode);
        contentValues.put("instanceId",domain.instanceId);
        contentValues.put("vip",Boolean.toString(domain.vip));
        contentValues.put("punyCode",domain.punyCode);
        return contentValues;
    }
}
