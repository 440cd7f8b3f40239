/*
 * Builds flat string-to-string parameter maps for DNS actions, with one static builder per action
 * and public constants that hold the action names. Each builder creates a new HashMap and sets
 * x-air-code to GenericPopResult. It then puts the action's required keys without checking them
 * and adds each optional key only when its argument passes a check. Numbers and booleans are
 * turned into text with String.valueOf. The result is a Map<String,String>, the type that
 * AliDnsCommonRequest takes as its parameter map. The builders share no state, and each call
 * returns a map of its own.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dns;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云域名服务 API
 */
public class AliDnsCommonInterface {
    /**
     * Each constant holds the action name that matches the builder with the same suffix; for
     * example, ACTION_ADDDOMAIN holds "AddDomain" and pairs with buildAddDomain.
     */
    public static String ACTION_DESCRIBEDOMAINGROUPS = "DescribeDomainGroups";
    public static String ACTION_DESCRIBEDOMAINS = "DescribeDomains";
    public static String ACTION_DESCRIBEDOMAINWHOISINFO = "DescribeDomainWhoisInfo";
    public static String ACTION_DESCRIBEDOMAININFO = "DescribeDomainInfo";
    public static String ACTION_DESCRIBEDNSPRODUCTINSTANCES = "DescribeDnsProductInstances";
    public static String ACTION_DESCRIBEDOMAINRECORDS = "DescribeDomainRecords";
    public static String ACTION_SETDOMAINRECORDSTATUS = "SetDomainRecordStatus";
    public static String ACTION_DELETEDOMAINRECORD = "DeleteDomainRecord";
    public static String ACTION_DESCRIBEDOMAINRECORDINFO = "DescribeDomainRecordInfo";
    public static String ACTION_ADDDOMAINRECORD = "AddDomainRecord";
    public static String ACTION_UPDATEDOMAINRECORD = "UpdateDomainRecord";
    public static String ACTION_DESCRIBERECORDLOGS = "DescribeRecordLogs";
    public static String ACTION_DESCRIBEDOMAINLOGS = "DescribeDomainLogs";
    public static String ACTION_CHANGEDOMAINOFDNSPRODUCT = "ChangeDomainOfDnsProduct";
    public static String ACTION_ADDDOMAIN = "AddDomain";

    /**
     * 获取用户创建的域名分组信息
     * @return
     */
    public static Map<String,String> buildDescribeDomainGroups(Long pageNumber,Long pageSize,String keyWord) {
        Map<String,String> params= new HashMap<String, String>();
        // Every map this class returns carries this entry, put before any action-specific key.
        params.put("x-air-code","GenericPopResult");
        // The paging keys are added only for non-null arguments, and String.valueOf(3L) gives "3".
        // A null leaves the key out of the map entirely.
        if (pageNumber != null) {
            params.put("PageNumber",String.valueOf(pageNumber));
        }
        if (pageSize != null) {
            params.put("PageSize",String.valueOf(pageSize));
        }
        // TextUtils.isEmpty drops both null and "" here, while several builders below check only
        // for null and so pass an empty string through as a value.
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("KeyWord",keyWord);
        }
        return params;
    }

    /**
     * 获取用户的域名列表
     * @param pageNumber
     * @param pageSize
     * @param keyWord
     * @param groupId
     * @return
     */
    public static Map<String,String> buildDescribeDomains(Long pageNumber,Long pageSize,String keyWord,String groupId) {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        if (pageNumber != null) {
            params.put("PageNumber",String.valueOf(pageNumber));
        }
        if (pageSize != null) {
            params.put("PageSize",String.valueOf(pageSize));
        }
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("KeyWord",keyWord);
        }
        // GroupId follows the same rule as KeyWord, so an empty group id is not sent.
        if (!TextUtils.isEmpty(groupId)) {
            params.put("GroupId",groupId);
        }
        return params;
    }

    /**
     * 获取当前域名的 Whois 信息
     * @param doaminName
     * @return
     */
    public static Map<String,String> buildDescribeDomainWhoisInfo(String doaminName) {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // Required keys are put without a check, and HashMap accepts null values, so a null name
        // leaves DomainName mapped to null rather than absent.
        params.put("DomainName",doaminName);
        return params;
    }

    /**
     * 根据域名名称获取当前域名的配置信息
     * @param domainName
     * @param needDetailAttribute
     * @param lang
     * @return
     */
    public static Map<String,String> buildDescribeDomainInfo(String domainName,Boolean needDetailAttribute,String lang){
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        params.put("DomainName",domainName);
        // String.valueOf on a Boolean gives "true" or "false". The key is the plural
        // NeedDetailAttributes even though the parameter name is singular.
        if (needDetailAttribute != null) {
            params.put("NeedDetailAttributes",String.valueOf(needDetailAttribute));
        }
        // Only null is filtered here, so an empty lang is sent as "".
        if (lang != null) {
            params.put("Lang",lang);
        }
        return params;
    }


    /**
     * 列举域名解析服务产品实例信息
     * @param pageNumber
     * @param pageSize
     * @param lang
     * @return
     */
    public static Map<String,String> buildDescribeDnsProductInstances(Long pageNumber,Long pageSize,String lang) {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        if (pageNumber != null) {
            params.put("PageNumber",String.valueOf(pageNumber));
        }
        if (pageSize != null) {
            params.put("PageSize",String.valueOf(pageSize));
        }
        // This is the same null-only rule as in buildDescribeDomainInfo.
        if (lang != null) {
            params.put("Lang",lang);
        }
        return params;
    }

    /**
     * 获取域名对应的解析记录列表
     * @param domainName
     * @param pageNumber
     * @param pageSize
     * @param rrKeyWord
     * @param typeKeyWord
     * @param valueKeyWord
     * @return
     */
    public static Map<String,String> buildDescribeDomainRecords(String domainName,Long pageNumber,Long pageSize,
                                                                String rrKeyWord,String typeKeyWord,String valueKeyWord)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // DomainName is required and goes in unchecked. The paging keys and the three keyword
        // filters below are each optional and checked only for null.
        params.put("DomainName",domainName);
        if (pageNumber != null) {
            params.put("PageNumber",String.valueOf(pageNumber));
        }
        if (pageSize != null) {
            params.put("PageSize",String.valueOf(pageSize));
        }
        // Empty keywords are kept, because only null is tested.
        if (rrKeyWord != null) {
            params.put("RRKeyWord",rrKeyWord);
        }
        if (typeKeyWord != null) {
            params.put("TypeKeyWord",typeKeyWord);
        }
        if (valueKeyWord != null) {
            params.put("ValueKeyWord",valueKeyWord);
        }
        return params;
    }

    /**
     * 设置单条解析记录的解析状态，暂停/启用
     * @param recordId
     * @param status：参数的枚举值：
                    Enable：启用。
                    Disable：暂停。
     * @return
     */
    public static Map<String,String> buildSetDomainRecordStatus(String recordId,String status)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // Status is passed through as given. The Javadoc lists Enable and Disable, but no value is
        // checked here.
        params.put("RecordId",recordId);
        params.put("Status",status);
        return params;
    }

    /**
     * 删除指定的解析记录
     * @param recordId
     * @return
     */
    public static Map<String,String> buildDeleteDomainRecord(String recordId)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // The map holds only the marker entry and RecordId.
        params.put("RecordId",recordId);
        return params;
    }

    /**
     * 获取单条解析记录的详细信息
     * @param recordId
     * @return
     */
    public static Map<String,String> buildDescribeDomainRecordInfo(String recordId)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // This map has the same two-entry shape as the one from buildDeleteDomainRecord, differing
        // only in the action it is used for.
        params.put("RecordId",recordId);
        return params;
    }

    /**
     * 为域名添加解析记录
     * @param domainName
     * @param rr
     * @param type
     * @param value
     * @param ttl
     * @param priority
     * @param line
     * @return
     */
    public static Map<String,String> buildAddDomainRecord(String domainName,String rr,
                                                          String type,String value,Long ttl,Long priority,String line)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // The four record fields are required and put unchecked, even when null.
        params.put("DomainName",domainName);
        params.put("RR",rr);
        params.put("Type",type);
        params.put("Value",value);
        // A zero or negative TTL or Priority is left out rather than sent. For example, ttl 600
        // gives TTL "600", ttl 0 gives no TTL key, and a null is skipped before the comparison
        // unboxes it.
        if (ttl != null && ttl > 0) {
            params.put("TTL",String.valueOf(ttl));
        }
        if (priority != null && priority > 0) {
            params.put("Priority",String.valueOf(priority));
        }
        // Line is checked only for null.
        if (line != null) {
            params.put("Line",line);
        }
        return params;
    }

    /**
     * 修改用户域名的一条解析记录
     * @param recordId
     * @param rr
     * @param type
     * @param value
     * @param ttl
     * @param priority
     * @param line
     * @return
     */
    public static Map<String,String> buildUpdateDomainRecord(String recordId,String rr,
                                                             String type,String value,Long ttl,Long priority,String line)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // The layout matches buildAddDomainRecord, with RecordId in place of DomainName and the
        // same positive-only rule for TTL and Priority.
        params.put("RecordId",recordId);
        params.put("RR",rr);
        params.put("Type",type);
        params.put("Value",value);
        if (ttl != null && ttl > 0) {
            params.put("TTL",String.valueOf(ttl));
        }
        if (priority != null && priority > 0) {
            params.put("Priority",String.valueOf(priority));
        }
        if (line != null) {
            params.put("Line",line);
        }
        return params;
    }

    /**
     * 获取单条域名解析记录的变更记录
     * @param domainName
     * @param pageNumber
     * @param pageSize
     * @param keyWord
     * @return
     */
    public static Map<String,String> buildDescribeRecordLogs(String domainName,Long pageNumber,
                                                             Long pageSize,String keyWord) {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // DomainName is required, and the paging keys and KeyWord below are added only when
        // non-null.
        params.put("DomainName",domainName);
        if (pageNumber != null) {
            params.put("PageNumber",String.valueOf(pageNumber));
        }
        if (pageSize != null) {
            params.put("PageSize",String.valueOf(pageSize));
        }
        // An empty keyword is kept here, unlike in buildDescribeDomainGroups, where
        // TextUtils.isEmpty removes it.
        if (keyWord != null) {
            params.put("KeyWord",keyWord);
        }
        return params;
    }

    /**
     * 获取用户域名的变更记录
     * @param pageNumber
     * @param pageSize
     * @param keyWord
     * @return
     */
    public static Map<String,String> buildDescribeDomainLogs(Long pageNumber,Long pageSize,String keyWord)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        // There is no required key, so with all arguments null the map holds only x-air-code.
        if (pageNumber != null) {
            params.put("PageNumber",String.valueOf(pageNumber));
        }
        if (pageSize != null) {
            params.put("PageSize",String.valueOf(pageSize));
        }
        if (keyWord != null) {
            params.put("KeyWord",keyWord);
        }
        return params;
    }

    /**
     * 将阿里云域名服务实例对应的域名更换为您拥有的阿里云域名
     * @param instanceId
     * @param newDomain
     * @return
     */
    public static Map<String,String> buildChangeDomainOfDnsProduct(String instanceId,String newDomain)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        params.put("InstanceId",instanceId);
        // NewDomain is skipped when it is null or empty, so the map may carry only InstanceId.
        if (!TextUtils.isEmpty(newDomain)) {
            params.put("NewDomain",newDomain);
        }
        return params;
    }

    /**
     * 添加新的域名至当前用户
     * @param domainName
     * @param groupId
     * @return
     */
    public static Map<String,String> buildAddDomain(String domainName,String groupId)
    {
        Map<String,String> params= new HashMap<String, String>();
        params.put("x-air-code","GenericPopResult");
        params.put("DomainName",domainName);
        // GroupId is checked only for null here, unlike in buildDescribeDomains, where "" is
        // dropped as well.
        if (groupId != null) {
            params.put("GroupId",groupId);
        }
        return params;
    }
}
