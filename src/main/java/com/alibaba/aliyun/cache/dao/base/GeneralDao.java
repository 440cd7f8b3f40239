/*
 * Caches module data rows keyed by the current user's uid and a module id, optionally grouped by
 * name space. Each write looks up the row, updates it only when ignoreID is set or inserts it when
 * it is missing, then can broadcast a change under GeneralDao. Reads and deletes take the uid from
 * AppContext, except query(uid, moduleId). Rows become GeneralEntity through templateToEntity,
 * which GeneralRowMapper also uses.
 */
package com.alibaba.aliyun.cache.dao.base;

import android.content.ContentValues;

import com.alibaba.aliyun.cache.bean.GeneralEntity;
import com.alibaba.aliyun.cache.table.GeneralTable;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class GeneralDao extends BaseCache {
    /**
     * Gives " uid=?  AND module_id=? ", so callers bind the uid first and the module id second.
     */
    private static String getSelection() {
        return getColNameEqualsSqlSegment("uid", "module_id");
    }

    /**
     * Matches on uid and module id only, so the same module id under another name space hits the
     * same row. The entity's uid is overwritten with the current one. With an existing row and
     * ignoreID false, nothing is written yet true is returned; any throwable returns false.
     */
    public static boolean merge(GeneralEntity entity, boolean ignoreID, boolean notify) {
        if (entity == null) {
            return false;
        }
        try {
            AppContext.getInstance();
            entity.uid = AppContext.getCurrentUid();
            SQLiteDao dao = buildSQLiteDao(GeneralTable.class);
            String selection = getSelection();
            String[] values = new String[]{entity.uid, entity.moduleId};
            GeneralTable deliveryTemplate = (GeneralTable) dao.getEntity(selection, values);
            if (deliveryTemplate != null) {
                if (ignoreID) {
                    dao.update(getContentValuesByEntity(entity), selection, values);
                }
            } else {
                dao.insert(getContentValuesByEntity(entity));
            }
            if (notify) {
                notifyChange(GeneralDao.class);
            }
            return true;
        } catch (Throwable e) {
            BaseCache.e("general.merge", e);
            return false;
        }
    }

    public static void mergeAllConsideringNameSpace(List<GeneralEntity> deliveryTemplates) {
        mergeAllConsideringNameSpace(deliveryTemplates, false);
    }

    /**
     * The list must not be null. Each element is merged with ignoreID true and no broadcast of its
     * own, so existing rows are updated and at most one broadcast goes out at the end. A failure
     * on a single item is not reported.
     */
    public static void mergeAllConsideringNameSpace(List<GeneralEntity> deliveryTemplates, boolean notify) {
        for (GeneralEntity templates : deliveryTemplates) {
            mergeConsideringNameSpace(templates, true, false);
        }
        if (notify) {
            notifyChange(GeneralDao.class);
        }
    }

    /**
     * Same flow as merge, but the match also needs name_space, so equal module ids in different
     * name spaces stay separate rows.
     */
    public static boolean mergeConsideringNameSpace(GeneralEntity entity, boolean ignoreID, boolean notify) {
        if (entity == null) {
            return false;
        }
        try {
            AppContext.getInstance();
            entity.uid = AppContext.getCurrentUid();
            SQLiteDao dao = buildSQLiteDao(GeneralTable.class);
            String selection = getColNameEqualsSqlSegment("uid", "name_space", "module_id");
            String[] values = new String[]{entity.uid, entity.nameSpace, entity.moduleId};
            GeneralTable deliveryTemplate = (GeneralTable) dao.getEntity(selection, values);
            if (deliveryTemplate != null) {
                if (ignoreID) {
                    dao.update(getContentValuesByEntity(entity), selection, values);
                }
            } else {
                dao.insert(getContentValuesByEntity(entity));
            }
            if (notify) {
                notifyChange(GeneralDao.class);
            }
            return true;
        } catch (Throwable e) {
            BaseCache.e("general.merge", e);
            return false;
        }
    }

    private static void update(ContentValues values, String selection, String[] selectionArgs) {
        buildSQLiteDao(GeneralTable.class).update(values, selection, selectionArgs);
    }

    public static GeneralEntity query(String moduleId) {
        AppContext.getInstance();
        return templateToEntity(buildSQLiteDao(GeneralTable.class).getEntity(getSelection(), new String[]{AppContext.getCurrentUid(), moduleId}));
    }

    public static List<GeneralEntity> queryAllByNameSpace(String nameSpace) {
        AppContext.getInstance();
        return buildSQLiteDao(GeneralTable.class).query(getColNameEqualsSqlSegment("uid", "name_space"), new String[]{AppContext.getCurrentUid(), nameSpace}).each(new GeneralRowMapper());
    }

    public static int delete(String moduleId) {
        AppContext.getInstance();
        return buildSQLiteDao(GeneralTable.class).delete(getSelection(), new String[]{AppContext.getCurrentUid(), moduleId});
    }

    public static int deleteAllByNameSpace(String nameSpace) {
        AppContext.getInstance();
        return buildSQLiteDao(GeneralTable.class).delete(getColNameEqualsSqlSegment("uid", "name_space"), new String[]{AppContext.getCurrentUid(), nameSpace});
    }

    /**
     * Uses the given uid instead of the current one, so it can read a row cached for another
     * account.
     */
    public static GeneralEntity query(String uid, String moduleId) {
        return templateToEntity(buildSQLiteDao(GeneralTable.class).getEntity(getSelection(), new String[]{uid, moduleId}));
    }

    /**
     * The id field is not copied, so mapped entities keep its default of 0.
     */
    static GeneralEntity templateToEntity(GeneralTable deliveryTemplate) {
        GeneralEntity entity = null;
        if (deliveryTemplate != null) {
            entity = new GeneralEntity();
            entity.uid = deliveryTemplate.uid;
            entity.moduleData = deliveryTemplate.moduleData;
            entity.moduleId = deliveryTemplate.moduleId;
            entity.nameSpace = deliveryTemplate.nameSpace;
        }
        return entity;
    }

    /**
     * Puts four columns; id is not written.
     */
    public static ContentValues getContentValuesByEntity(GeneralEntity entity) {
        ContentValues value = new ContentValues();
        value.put("uid", entity.uid);
        value.put("module_id", entity.moduleId);
        value.put("module_data", entity.moduleData);
        value.put("name_space", entity.nameSpace);
        return value;
    }
}
