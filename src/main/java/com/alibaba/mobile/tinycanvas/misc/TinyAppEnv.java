/*
 * Plain holder for an app id, app session id, page id, page path and a selfDraw flag. The fields
 * are public and mirrored by getters and setters that do no checks and set no defaults, so an
 * unset string reads as null and selfDraw reads as false.
 */
package com.alibaba.mobile.tinycanvas.misc;

public class TinyAppEnv {

  public String appId;
  public String appSessionId;
  public String pageId;
  public String pagePath;
  public boolean selfDraw;

  public String getAppId() {
    return appId;
  }

  public String getAppSessionId() {
    return appSessionId;
  }

  public String getPageId() {
    return pageId;
  }

  public String getPagePath() {
    return pagePath;
  }

  public boolean isSelfDraw() {
    return selfDraw;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setAppSessionId(String appSessionId) {
    this.appSessionId = appSessionId;
  }

  public void setPageId(String pageId) {
    this.pageId = pageId;
  }

  public void setPagePath(String pagePath) {
    this.pagePath = pagePath;
  }

  public void setSelfDraw(boolean selfDraw) {
    this.selfDraw = selfDraw;
  }
}
