/*
 * Generic result whose payload is a single boolean.
 */
package com.alibaba.aliyun.component.datasource.entity.products.sas;

public class SasServiceCommonEntity {
	public boolean Success;
	public String Code;
	public String Message;
	public boolean Data;
}
