/*
 * Trend response: Data holds today's count, a time scope given as start and interval strings, and
 * named series of integers.
 */
package com.alibaba.aliyun.component.datasource.entity.products.sas;

import java.util.ArrayList;

public class SasEventTrendEntity {
	public String Message;
	/**
	 * Code is a String here, unlike the int Code in the event detail and list wrappers.
	 */
	public String Code;
	public boolean Success;
	public DataEntity Data;
	public static class DataEntity {
		public ExtendDataEntity ExtendData;
		public TimeScopeEntity TimeScope;
		public ItemsEntity Items;
	}

	public static class ExtendDataEntity {
		public String TodayCount;
	}

	public static class TimeScopeEntity {
		public String Start;
		public String Interval;
	}

	public static class ItemsEntity {
		public ArrayList<ItemEntity> Item;
	}

	public static class ItemEntity {
		public String Name;
		public DataListEntity DataList;
	}

	/**
	 * The integer series for one named item sits in DataList0.
	 */
	public static class DataListEntity {
		public ArrayList<Integer> DataList0;
	}
}
