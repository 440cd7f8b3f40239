/*
 * Extends the DNS resolving row with a ttl column, stored under its own table name, and builds the
 * detail entity from the inherited columns plus the ttl.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingDetailEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_dns_domain_resolving_detail")
public class DnsDomainResolvingDetailTable extends DnsDomainResolvingTable {
	public static final String TTL = "ttl";
	/**
	 * Sort 12 comes after the inherited columns, whose highest sort is 11.
	 */
	@DBColumn(name = TTL, sort = 12)
	public String ttl;

	@Override
	public DnsDomainResolvingDetailEntity toEntity() {
		DnsDomainResolvingDetailEntity dnsDomainResolvingDetailEntity = new DnsDomainResolvingDetailEntity();
		dnsDomainResolvingDetailEntity.uid = uid;
		dnsDomainResolvingDetailEntity.domainName = domainName;
		// Only "true" in any letter case gives true; null gives false.
		dnsDomainResolvingDetailEntity.locked = Boolean.parseBoolean(locked);
		dnsDomainResolvingDetailEntity.rr = rr;
		dnsDomainResolvingDetailEntity.recordId = rrId;
		dnsDomainResolvingDetailEntity.type = type;
		dnsDomainResolvingDetailEntity.value = value;
		dnsDomainResolvingDetailEntity.status = status;
		dnsDomainResolvingDetailEntity.line = line;
		// A null priority becomes 0, while an empty or non-numeric string throws
		// NumberFormatException.
		dnsDomainResolvingDetailEntity.priority = priority == null ? 0 : Integer.parseInt(priority);
		dnsDomainResolvingDetailEntity.ttl = ttl;
		return dnsDomainResolvingDetailEntity;
	}
}
