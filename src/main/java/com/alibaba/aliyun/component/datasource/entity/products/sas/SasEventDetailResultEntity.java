/*
 * Wraps one security event detail response: a message, code and success flag, plus the Data block.
 * The Data block carries the event, its host and its category. Analysis results hang below it in a
 * chain of wrapper objects.
 */
package com.alibaba.aliyun.component.datasource.entity.products.sas;

import java.util.ArrayList;

/**
 * 接口返回的数据Model,主要数据块为Data中
 */
public class SasEventDetailResultEntity {
	public String Message;
	public int Code;
	public boolean Success;
	public DataEntity Data;

	public static class DataEntity {
		public String EventName;// 安全事件名称
		public String Uuid;// 服务器Uuid
		public String VmIp;// 服务器IP
		public String Time;// 告警时间
		public String DetailStr; //安全事件详情
		public String CategoryName; //事件分类名称
		public String Category; //事件分类key
		public int IsFinished; //是否已处理
		public String Product; //产品
		public int IsSystemType; //是否系统告警
		public String EventType; //事件的分组类型
		/**
		 * Entries are reached through AnalyseInfos.AnalyseInfo, so callers must null-check both
		 * levels before iterating.
		 */
		public AnalyseInfosEntity AnalyseInfos; // 分析结果信息
	}

	public static class AnalyseInfosEntity {
		public ArrayList<AnalyseInfoEntity> AnalyseInfo;
	}

	// 分析信息
	public static class AnalyseInfoEntity {
		public String Label;
		public String Value;
		public String LinkText;
		public int Type;
	}

}
