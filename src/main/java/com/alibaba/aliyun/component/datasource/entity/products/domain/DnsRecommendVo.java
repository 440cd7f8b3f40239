/*
 * Holds a recommendation's display text, icon, prices and billing period, plus a show flag.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

import android.text.TextUtils;

public class DnsRecommendVo {
	 public String title;
     public String message;
     public String type;
     public String version;
     public String icon;
     public boolean show;  // 推荐类型是否显示
     public Double price;             // real price
     public Double originPrice;      // 原始价格
     public int period;               // 周期
     public String unit;              // 周期单位

     /**
      * True only when version is neither null nor empty and show is set; version "" with show true
      * gives false.
      */
     public boolean isValid() {
         return (!TextUtils.isEmpty(version) && show);
     }
}
