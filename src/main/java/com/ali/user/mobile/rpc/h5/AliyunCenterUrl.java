/*
 * Plain data holder with one public field carrying an H5 URL string.
 */
package com.ali.user.mobile.rpc.h5;

public class AliyunCenterUrl {
  public String h5Url;
}
