/*
 * Maps rows of the tb_app_general table with uid, module id, module data and namespace columns,
 * keeping the column names as constants that queries can reuse.
 */
package com.alibaba.aliyun.base.component.dao.table;

import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_app_general")
public class GeneralTable extends BaseTableTemplate {

    public final static String UID = "uid";

    public final static String MODULE_ID = "module_id";

    public final static String MODULE_DATA = "module_data";

    public final static String NAME_SPACE = "name_space";

    /**
     * uid is the only column here declared non-nullable, so a null uid goes to the converter
     * rather than being bound as SQL null.
     */
    @DBColumn(name = UID, nullable = false, sort = 1)
    public String uid;

    @DBColumn(name = MODULE_ID, sort = 2)
    public String moduleId;

    @DBColumn(name = MODULE_DATA, sort = 3)
    public String moduleData;

    @DBColumn(name = NAME_SPACE, sort = 4)
    public String nameSpace;
}
