package com.alibaba.aliyun.widget.mutilinemarquee;

/**
 * One item of a product's feature list ({@code FeatureListResultVo.featureItemVoList}). Absent from the tree and
 * written for that list's element type; no file reads an item's fields, so it holds none.
 */
public class FeatureItemVo {
}
