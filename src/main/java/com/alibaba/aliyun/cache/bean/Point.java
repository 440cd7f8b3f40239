/*
 * One serializable data point with two string fields, t and v.
 */
package com.alibaba.aliyun.cache.bean;

import java.io.Serializable;

public class Point implements Serializable {

   private static final long serialVersionUID = 4538705424850L;

   public String t;
   public String v;
}
