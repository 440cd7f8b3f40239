/*
 * Stores per-user module data in GeneralTable, scoped to the uid of the current account. Writes
 * overwrite the entity's uid with the current account uid, then look up a row by uid and
 * module_id, or by uid, name_space and module_id. They update that row or insert a new one, and
 * may send a GeneralDao change broadcast. Reads and deletes use the same column names that
 * getContentValuesByEntity writes. Rows are converted to GeneralEntity copies on the way out.
 */
package com.alibaba.aliyun.base.component.dao;

import android.content.ContentValues;

import com.alibaba.aliyun.base.component.dao.entity.GeneralEntity;
import com.alibaba.aliyun.base.component.dao.table.GeneralTable;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sqliteorm.dao.Queryable;
import com.alibaba.sqliteorm.dao.SQLiteDao;

import java.util.List;

public class GeneralDao extends BaseCache {

    public static String getUidModuleIdSqlSegment() {
        return getColNameEqualsSqlSegment("uid", "module_id");
    }

    public static GeneralEntity convertToEntity(GeneralTable table) {
        return copyToEntity(table);
    }

    /**
     * Copies the four columns field by field; a null table yields null, which is what query
     * returns when no row is found.
     */
    public static GeneralEntity copyToEntity(GeneralTable table) {
        if (null == table) {
            return null;
        }
        GeneralEntity entity = new GeneralEntity();
        entity.uid = table.uid;
        entity.moduleData = table.moduleData;
        entity.moduleId = table.moduleId;
        entity.nameSpace = table.nameSpace;
        return entity;
    }

    public static void updateByCondition(ContentValues contentValues, String whereClause, String[] whereArgs) {
        GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class).update(contentValues, whereClause, whereArgs);
    }

    /**
     * Column names here must match those in the WHERE fragments ("uid", "module_id", "name_space")
     * for the merges to find the rows they write.
     */
    public static ContentValues getContentValuesByEntity(GeneralEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", entity.uid);
        contentValues.put("module_id", entity.moduleId);
        contentValues.put("module_data", entity.moduleData);
        contentValues.put("name_space", entity.nameSpace);
        return contentValues;
    }

    /**
     * Keyed on uid and module_id only. With update false an existing row is left untouched, yet
     * the call still returns true and may notify; failures are caught, passed to logError and
     * reported as false.
     */
    public static boolean merge(GeneralEntity entity, boolean update, boolean notify) {
        if (null == entity) {
            return false;
        }
        try {
            // Overwrites the caller's entity uid, so an entity always lands under the signed-in
            // account whatever uid it carried.
            entity.uid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            SQLiteDao<GeneralTable> dao = GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class);
            String whereClause = getUidModuleIdSqlSegment();
            String[] whereArgs = new String[]{entity.uid, entity.moduleId};
            GeneralTable generalTable = dao.getEntity(whereClause, whereArgs);
            if (generalTable != null) {
                if (update) {
                    dao.update(getContentValuesByEntity(entity), whereClause, whereArgs);
                }
            } else {
                dao.insert(getContentValuesByEntity(entity));
            }
            if (notify) {
                GeneralDao.notifyChange(GeneralDao.class);
            }
            return true;
        } catch (Throwable e) {
            logError("general.merge", e);
        }
        return false;
    }

    /**
     * Uses the current account uid; the two-argument overload lets the caller pick the uid.
     */
    public static GeneralEntity query(String moduleId) {
        String whereClause = getUidModuleIdSqlSegment();
        String[] whereArgs = new String[]{ARouter.getInstance().navigation(AccountService.class).getCurrentUid(), moduleId};
        GeneralTable table = GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class).getEntity(whereClause, whereArgs);
        return copyToEntity(table);
    }

    public static GeneralEntity query(String uid, String moduleId) {
        String whereClause = getUidModuleIdSqlSegment();
        String[] whereArgs = new String[]{uid, moduleId};
        GeneralTable table = GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class).getEntity(whereClause, whereArgs);
        return copyToEntity(table);
    }

    public static void mergeAllConsideringNameSpace(List<GeneralEntity> entities) {
        mergeAllConsideringNameSpace(entities, false);
    }

    /**
     * Every entity is merged with update on and notify off, so at most one broadcast goes out for
     * the whole list; null entries are skipped by the merge, while a null list throws.
     */
    public static void mergeAllConsideringNameSpace(List<GeneralEntity> entities, boolean notify) {
        for (GeneralEntity entity : entities) {
            GeneralDao.mergeConsideringNameSpace(entity, true, false);
        }
        if (notify) {
            GeneralDao.notifyChange(GeneralDao.class);
        }
    }

    /**
     * Same upsert as merge, but keyed on uid, name_space and module_id, so one module_id can hold
     * separate rows in different name spaces.
     */
    public static boolean mergeConsideringNameSpace(GeneralEntity entity, boolean update, boolean notify) {
        if (null == entity) {
            return false;
        }
        try {
            entity.uid = ARouter.getInstance().navigation(AccountService.class).getCurrentUid();
            SQLiteDao<GeneralTable> dao = GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class);
            String whereClause = getColNameEqualsSqlSegment("uid", "name_space", "module_id");
            String[] whereArgs = new String[]{entity.uid, entity.nameSpace, entity.moduleId};
            GeneralTable generalTable = dao.getEntity(whereClause, whereArgs);

            if (generalTable != null) {
                if (update) {
                    dao.update(getContentValuesByEntity(entity), whereClause, whereArgs);
                }
            } else {
                dao.insert(getContentValuesByEntity(entity));
            }
            if (notify) {
                GeneralDao.notifyChange(GeneralDao.class);
            }
            return true;
        } catch (Throwable e) {
            logError("general.merge", e);
        }
        return false;
    }

    /**
     * Returns all rows of the current user in the name space, each mapped to a GeneralEntity; a
     * null row maps to null.
     */
    public static List<GeneralEntity> queryAllByNameSpace(String nameSpace) {
        String whereClause = getColNameEqualsSqlSegment("uid", "name_space");
        String[] whereArgs = new String[]{ARouter.getInstance().navigation(AccountService.class).getCurrentUid(), nameSpace};
        return GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class).query(whereClause, whereArgs)
                .each(new Queryable.Fun<GeneralTable, GeneralEntity>() {
                    @Override
                    public GeneralEntity map(GeneralTable generalTable) {
                        return generalTable == null ? null : convertToEntity(generalTable);
                    }
                });
    }

    /**
     * Deletes the current user's rows for this module_id in every name space and returns the dao's
     * delete result.
     */
    public static int delete(String moduleId) {
        String whereClause = getUidModuleIdSqlSegment();
        String[] whereArgs = new String[]{ARouter.getInstance().navigation(AccountService.class).getCurrentUid(), moduleId};
        return GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class).delete(whereClause, whereArgs);
    }

    /**
     * Deletes every row of the current user in the name space; no change broadcast is sent.
     */
    public static int deleteAllByNameSpace(String nameSpace) {
        String whereClause = getColNameEqualsSqlSegment("uid", "name_space");
        String[] whereArgs = new String[]{ARouter.getInstance().navigation(AccountService.class).getCurrentUid(), nameSpace};
        return GeneralDao.<GeneralTable>buildSQLiteDao(GeneralTable.class).delete(whereClause, whereArgs);
    }
}
