package com.alipay.xmedia.apmutils.config;

/**
 * The media SDK's `APM_XMEDIA_CONFIG_QUERY` config, kept by {@link XMediaConfiger}: the
 * config text is read into it as JSON. No code in the tree reads a value of it, so it declares none.
 */
public class QueryCacheConf {
}
