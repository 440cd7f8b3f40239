package com.alibaba.aliyun.component.datasource.entity.products.anknight;

import com.alibaba.aliyun.uikit.databinding.entity.KVEntity;

import java.util.List;

/**
 *  巡检报表列表实体；
 */
public class SafetyPatrolEntity {
    public String taskId; // 	String	巡检ID，用于查询巡检报表详情
    public String projectName; //	String	巡检项目名称
    public String moduleName;	 //   String	巡检模块名称
    public String moduleDescription; // String	巡检模块描述
    public String adviceMessage;	// String	巡检建议
    public int count; //   int	巡检危险项个数
    /**
     * Each inner list is one sub-item made of key-value pairs. An empty outer list means no
     * sub-items.
     */
    public List<List<KVEntity<String,String>>> items; // list(List(map(str,str)))	每条巡检子项
}
