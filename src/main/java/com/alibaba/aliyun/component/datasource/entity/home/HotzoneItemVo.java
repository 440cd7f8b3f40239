/*
 * Holds one hot-zone item with a hot flag and separate ac, native and H5 targets.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

/**
 * 热门专区项实体
 *
 */
public class HotzoneItemVo {
    public String name;
    public String summary;
    public boolean hot;
    public String cover;
    public String acTarget;
    public String nativeUrl;
    public String h5Target;
}
