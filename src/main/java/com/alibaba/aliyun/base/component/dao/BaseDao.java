package com.alibaba.aliyun.base.component.dao;

import com.alibaba.aliyun.cache.dao.base.BaseCache;

/**
 * Another name of the DAO base BaseCache of the cache package.
 */
public abstract class BaseDao extends BaseCache {
}
