package com.alipay.mobile.aompfavorite.base.cache;

import com.alipay.mobile.aompfavorite.model.LocalInvalidModel;

import java.util.List;

/** The cache of favourite changes not yet sent to the server. */
public interface IInvalidCache {
    List<LocalInvalidModel> getAllInvalids();
    boolean addInvalids(List<LocalInvalidModel> addList);
    boolean cleanAllInvalids();
}
