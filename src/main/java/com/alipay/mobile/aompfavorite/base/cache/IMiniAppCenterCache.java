package com.alipay.mobile.aompfavorite.base.cache;

import com.alipay.mobile.aompfavorite.model.BizIdAppIdMappingModel;

import java.util.List;

/** The app center's business-id to app-id mappings by business type. */
public interface IMiniAppCenterCache {
    List<BizIdAppIdMappingModel> queryMapping(String bizType);
    boolean updateMapping(String bizType, List<BizIdAppIdMappingModel> list);
    boolean deleteMapping(String bizType, List<BizIdAppIdMappingModel> list);
}
