/*
 * Event counts per category, with the list reached through Data.Data0.
 */
package com.alibaba.aliyun.component.datasource.entity.products.sas;

import java.util.ArrayList;

public class SasSecurityEventCountEntity {
	public String Message;
	public String Code;
	public boolean Success;
	public DataEntity Data;
	public static class DataEntity {
		public ArrayList<DataItem> Data0;
	}

	public static class DataItem {
		/**
		 * Category is an int here, while the event entities hold it as a String.
		 */
		public int Category;
		public String CategoryName;
		public int Count;
	}
}
