/*
 * Maps the tb_app_general table, which holds per-user module data in text columns keyed by module
 * id and name space; only uid is declared non-nullable.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_app_general")
public class GeneralTable extends BaseTableTemplate {

    public static final String UID         = "uid";
    public static final String MODULE_DATA = "module_data";
    public static final String MODULE_ID   = "module_id";
    public static final String NAME_SPACE  = "name_space";

    @DBColumn(name = UID, sort = 1, nullable = false)
    public String              uid;

    // UID MODULE_DATA MODULE_ID NAME_SPACE

    @DBColumn(name = MODULE_DATA, sort = 3)
    public String              moduleData;
    /**
     * Sort positions differ from declaration order: moduleId is second and moduleData third.
     */
    @DBColumn(name = MODULE_ID, sort = 2)
    public String              moduleId;
    @DBColumn(name = NAME_SPACE, sort = 4)
    public String              nameSpace;

}
