/*
 * Maps one cached CDN domain row to the tb_plugins_cdn table, with every column a String, and
 * converts it back into the entity the DAO returns. The field annotations declare the column names
 * and sort positions, and toEntity copies each field across, parsing openingTime back into a
 * number.
 */
package com.alibaba.aliyun.cache.table;

import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.entity.products.cdn.CdnInstanceEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_plugins_cdn")
public class CdnInstanceTable extends BaseTableTemplate {

    public static final String UID          = "uid";
    public static final String CDNTYPE      = "cdnType";
    public static final String OPENINGTIME  = "openingTime";
    public static final String CNAME        = "cname";
    public static final String DOMAINSTATUS = "domainStatus";
    public static final String DOMAINNAME   = "domainName";

    /**
     * CDNTYPE openingTime cname DOMAINSTATUS DOMAINNAME UID
     */

    @DBColumn(name = UID, sort = 6)
    public String               uid;
    @DBColumn(name = CDNTYPE, sort = 1)
    public String               cdnType;
    @DBColumn(name = OPENINGTIME, sort = 5)
    public String               openingTime;

    @DBColumn(name = CNAME, sort = 2)
    public String               cname;
    @DBColumn(name = DOMAINSTATUS, sort = 4)
    public String               domainStatus;
    @DBColumn(name = DOMAINNAME, sort = 3)
    public String               domainName;

    public CdnInstanceEntity toEntity() {
        CdnInstanceEntity entity = new CdnInstanceEntity();
        entity.uid = uid;
        entity.cdnType = cdnType;
        // Null or empty text gives a null openingTime; any other text must be a whole number,
        // since Long.valueOf throws NumberFormatException otherwise, for example on "12a".
        entity.openingTime = TextUtils.isEmpty(openingTime) ? null : Long.valueOf(openingTime);
        entity.domainStatus = domainStatus;
        entity.domainName = domainName;
        entity.cname = cname;
        return entity;

    }
}
