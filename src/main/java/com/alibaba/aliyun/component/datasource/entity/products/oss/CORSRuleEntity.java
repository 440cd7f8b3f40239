package com.alibaba.aliyun.component.datasource.entity.products.oss;

import java.util.List;

/**
 * Each list holds raw strings. Wildcard patterns and method names are kept as given, not validated
 * here.
 */
public class CORSRuleEntity {
    /**
     * 	允许的跨源访问来源 	无 	该值允许通配符星号（*）和部分星号（*），例如http://*.taobao.com。
     */
    public List<String> allowedOrigins;

    /**
     * 允许的 HTTP 请求方法 	枚举 	合法值：GET、PUT、DELETE、POST、HEAD。
     */
    public List<String> allowedMethods;

    /**
     * 允许的 HTTP 请求头部 	无 	该值允许星号（*）和部分星号（*），例如x-oss-*。
     */
    public List<String> allowedHeaders;

    /**
     * List 	暴露给 JavaScript 程序访问的响应头部 	无 	JavaScript 程序可以访问的（从服务器端返回的）额外的响应头部，例如x-oss-test。
     */
    public List<String> exposeHeaders;

    /**
     * Integer 	浏览器执行预请求（OPTIONS 请求）的 CacheControl 默认设置 	无 	-
     */
    public Integer maxAgeSeconds;
}
