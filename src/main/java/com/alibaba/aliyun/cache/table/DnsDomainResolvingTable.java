/*
 * Describes a cached DNS resolving record row of ten text columns, among them a text lock flag and
 * a text priority, and converts one row into DnsDomainResolvingEntity.
 * DnsDomainResolvingDetailTable extends it with a ttl column and overrides toEntity, so the column
 * fields declared here are shared by both tables.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.base.component.database.table.BaseTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.dns_new.DnsDomainResolvingEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_dns_domain_resolving")
public class DnsDomainResolvingTable extends BaseTable {
	public static final String UID="uid";
	public static final String DOMAINNAME="domainName";
	public static final String LOCKED="locked";
	public static final String RR="rr";
	public static final String RRID="rrId";
	public static final String TYPE="type";
	public static final String VALUE="value";
	public static final String STATUS="status";
	public static final String PRIORITY="priority";
	public static final String LINE="line";

	/**
	 * Sort values do not follow declaration order: uid is 8, domainName is 1, and 5 is unused.
	 */
	@DBColumn(name=UID,sort=8)
	public String uid;

	@DBColumn(name=DOMAINNAME,sort=1)
	public String domainName;

	@DBColumn(name=LOCKED,sort=2)
	public String locked;

	@DBColumn(name=RR,sort=3)
	public String rr;

	@DBColumn(name=RRID,sort=4)
	public String rrId;

	@DBColumn(name=TYPE,sort=6)
	public String type;

	@DBColumn(name=VALUE,sort=7)
	public String value;

	@DBColumn(name=STATUS,sort=9)
	public String status;

	@DBColumn(name=PRIORITY,sort=10)
	public String priority;

	@DBColumn(name=LINE,sort=11)
	public String line;

	/**
	 * The detail subclass overrides this with a narrower return type, which Java allows only
	 * because its entity extends DnsDomainResolvingEntity.
	 */
	public DnsDomainResolvingEntity toEntity(){
		DnsDomainResolvingEntity dnsDomainResolvingEntity=new DnsDomainResolvingEntity();
		dnsDomainResolvingEntity.uid = uid;
		dnsDomainResolvingEntity.domainName = domainName;
		// Only "true" in any letter case gives true; null, "1" or "yes" give false.
		dnsDomainResolvingEntity.locked = Boolean.parseBoolean(locked);
		dnsDomainResolvingEntity.rr = rr;
		dnsDomainResolvingEntity.recordId = rrId;
		dnsDomainResolvingEntity.type = type;
		dnsDomainResolvingEntity.value = value;
		dnsDomainResolvingEntity.status = status;
		// Priority stays a string here, while the detail subclass parses it to a number.
		dnsDomainResolvingEntity.priority = priority;
		dnsDomainResolvingEntity.line = line;
		return dnsDomainResolvingEntity;
	}
}
