/*
 * Holds a cached domain row whose eleven columns are all stored as text, and converts it to
 * DomainEntity. Identifiers, names, punycode, instance id and version code are copied as text. The
 * three flag columns are parsed to booleans during conversion, so rows should hold those flags as
 * "true" or "false".
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.base.component.database.table.BaseTable;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DomainEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_app_domain")
public class DomainTable extends BaseTable {
	public final static String UID = "uid";
	public final static String GROUPNAME = "groupName";
	public final static String GROUPID = "groupId";
	public final static String DOMAINID = "domainId";
	public final static String DOMAINNAME = "domainName";
	public final static String PUNYCODE = "punyCode";
	public final static String INSTANCEID = "instanceId";
	public final static String VERSIONCODE = "versionCode";
	public final static String WANWANGDNS = "wanwangDns";
	public final static String WANWANGDOMAIN = "wanwangDomain";
	public final static String VIP = "vip";
	/**
	 * Sort values follow declaration order from 1 to 11.
	 */
	@DBColumn(name = UID, sort = 1)
	public String uid;

	@DBColumn(name = DOMAINID, sort = 2)
	public String domainId;

	@DBColumn(name = DOMAINNAME, sort = 3)
	public String domainName;

	@DBColumn(name = GROUPID, sort = 4)
	public String groupId;

	@DBColumn(name = GROUPNAME, sort = 5)
	public String groupName;

	@DBColumn(name = PUNYCODE, sort = 6)
	public String punyCode;

	@DBColumn(name = INSTANCEID, sort = 7)
	public String instanceId;

	/**
	 * versionCode stays text; no numeric parsing happens here.
	 */
	@DBColumn(name = VERSIONCODE, sort = 8)
	public String versionCode;

	@DBColumn(name = WANWANGDNS, sort = 9)
	public String wanwangDns;

	@DBColumn(name = WANWANGDOMAIN, sort = 10)
	public String wanwangDomain;

	@DBColumn(name = VIP, sort = 11)
	public String vip;

	/**
	 * No field is checked for null: text fields pass null through, and the flags turn null into
	 * false.
	 */
	public DomainEntity toEntity() {
		DomainEntity domainEntity = new DomainEntity();
		domainEntity.uid = uid;
		domainEntity.groupName = groupName;
		domainEntity.groupId = groupId;
		domainEntity.domainId = domainId;
		domainEntity.domainName = domainName;
		domainEntity.punyCode = punyCode;
		domainEntity.instanceId = instanceId;
		domainEntity.versionCode = versionCode;
		// Boolean.parseBoolean ignores case, so "TRUE" gives true, but "1", "yes" or null give
		// false.
		domainEntity.wanwangDns = Boolean.parseBoolean(wanwangDns);
		domainEntity.wanwangDomain = Boolean.parseBoolean(wanwangDomain);
		domainEntity.vip = Boolean.parseBoolean(vip);
		return domainEntity;
	}

}
