/*
 * Response holding an int version code in Data.
 */
package com.alibaba.aliyun.component.datasource.entity.products.sas;

public class SasUserBuyVersionEntity {
	public boolean Success;
	public String Code;
	public String Message;
	public int	   Data;
	
	/**
	 * @return true 免费版用户、false收费版用户
	 */
	public boolean isFreeVersion() {
		// Only 1 counts as free; 0, the default, returns false.
		return Data == 1;
	}
}
