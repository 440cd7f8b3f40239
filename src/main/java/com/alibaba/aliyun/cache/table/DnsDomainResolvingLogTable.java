/*
 * Maps rows of a DNS resolving log table, six text columns, to DomainLogEntity, turning the stored
 * action time into a numeric timestamp on the way.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.base.component.database.table.BaseTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainLogEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_dns_domain_resolving_log")
public class DnsDomainResolvingLogTable extends BaseTable {

	public final static String UID = "uid";
	public final static String DOMAINNAME = "domainName";
	public final static String ACTION = "action";
	public final static String ACTIONTIME = "actionTime";
	public final static String CLIENTIP = "clientIp";
	public final static String MESSAGE = "message";
	/**
	 * Column names come from the constants above, so changing a constant changes the column name
	 * this annotation declares.
	 */
	@DBColumn(name = UID, sort = 1)
	public String uid;

	@DBColumn(name = DOMAINNAME, sort = 2)
	public String domainName;

	@DBColumn(name = ACTION, sort = 3)
	public String action;

	@DBColumn(name = ACTIONTIME, sort = 4)
	public String actionTime;

	@DBColumn(name = CLIENTIP, sort = 5)
	public String clientIp;

	@DBColumn(name = MESSAGE, sort = 6)
	public String message;

	public DomainLogEntity toEntity(){
		DomainLogEntity domainLogEntity =new DomainLogEntity();
		domainLogEntity.uid = uid;
		domainLogEntity.domainName = domainName;
		domainLogEntity.action = action;
		// Long.valueOf throws NumberFormatException for a null, empty or non-decimal actionTime,
		// so a row holding "1500000000000" converts but one with no time fails the whole call.
		domainLogEntity.actionTimestamp = Long.valueOf(actionTime);
		domainLogEntity.clientIp = clientIp;
		domainLogEntity.message = message;
		return  domainLogEntity;
	}

}
