/*
 * Maps the tb_app_login table of login session values: sid, nick, userId and havanaId are declared
 * non-nullable, while ecode, loginTime, autoLoginToken and expires may be null.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_app_login")
public class LoginTable extends BaseTableTemplate {

    public static final String SID            = "sid";
    public static final String ECODE          = "ecode";
    public static final String NICK           = "nick";
    public static final String USER_ID        = "userId";
    public static final String HAVANA_ID      = "havanaId";
    public static final String LOGIN_TIME     = "loginTime";
    public static final String AUTOLOGIN_TOKEN= "autoLoginToken";
    public static final String EXPIRES        = "expires";

    @DBColumn(name = SID, sort = 1, nullable = false)
    public String              sid;
    @DBColumn(name = ECODE, sort = 2, nullable = true)
    public String              ecode;
    @DBColumn(name = NICK, sort = 3, nullable = false)
    public String              nick;
    @DBColumn(name = USER_ID, sort = 4, nullable = false)
    public String              userId;
    /**
     * havanaId, loginTime and expires are primitive longs, so the fields themselves never hold
     * null and default to 0 when unset, whatever their nullable flag says.
     */
    @DBColumn(name = HAVANA_ID, sort = 5, nullable = false)
    public long                havanaId;
    @DBColumn(name = LOGIN_TIME, sort = 6, nullable = true)
    public long                loginTime;
    @DBColumn(name = AUTOLOGIN_TOKEN, sort = 7, nullable = true)
    public String              autoLoginToken;
    @DBColumn(name = EXPIRES, sort = 8, nullable = true)
    public long                expires;

}
