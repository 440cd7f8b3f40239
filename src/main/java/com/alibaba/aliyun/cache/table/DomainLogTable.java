/*
 * Maps rows of a domain log table to DomainLogEntity; it has the same six columns as the DNS
 * resolving log table but its own table name and a different sort order.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.base.component.database.table.BaseTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_app_domain_log")
public class DomainLogTable extends BaseTable {

	public final static String UID = "uid";
	public final static String DOMAINNAME = "domainName";
	public final static String ACTION = "action";
	public final static String ACTIONTIME = "actionTime";
	public final static String CLIENTIP = "clientIp";
	public final static String MESSAGE = "message";
	/**
	 * Sorts run 1 to 6, with uid first and domainName fifth.
	 */
	@DBColumn(name = UID, sort = 1)
	public String uid;

	@DBColumn(name = ACTION, sort = 2)
	public String action;

	@DBColumn(name = ACTIONTIME, sort = 3)
	public String actionTime;

	@DBColumn(name = CLIENTIP, sort = 4)
	public String clientIp;

	@DBColumn(name = DOMAINNAME, sort = 5)
	public String domainName;

	@DBColumn(name = MESSAGE, sort = 6)
	public String message;

	public DomainLogEntity toEntity(){
		DomainLogEntity domainLogEntity =new DomainLogEntity();
		domainLogEntity.uid = uid;
		domainLogEntity.action = action;
		// actionTime must hold decimal digits; null, empty or other text makes Long.valueOf throw
		// NumberFormatException and the conversion fails.
		domainLogEntity.actionTimestamp = Long.valueOf(actionTime);
		domainLogEntity.clientIp = clientIp;
		domainLogEntity.domainName = domainName;
		domainLogEntity.message = message;
		return  domainLogEntity;
	}

}
