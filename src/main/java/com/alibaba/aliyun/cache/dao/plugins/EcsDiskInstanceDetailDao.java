/*
 * Declares a DAO class that adds nothing to BaseDao.
 */
package com.alibaba.aliyun.cache.dao.plugins;

import com.alibaba.aliyun.base.component.dao.BaseDao;

public class EcsDiskInstanceDetailDao extends BaseDao{

}
