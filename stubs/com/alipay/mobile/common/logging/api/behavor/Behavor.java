// Stand-in for the mobile framework's behaviour log record: ids plus extra params.
package com.alipay.mobile.common.logging.api.behavor;

import java.util.HashMap;
import java.util.Map;

public class Behavor {
    private final Map<String, String> extParams = new HashMap<>();
    private String behaviourPro;
    private String seedID;
    private String userCaseID;
    private String appID;
    private String pageId;
    private String renderBizType;
    private int loggerLevel;

    public void addExtParam(String key, String value) {
        extParams.put(key, value);
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public String getBehaviourPro() { return behaviourPro; }
    public void setBehaviourPro(String behaviourPro) { this.behaviourPro = behaviourPro; }
    public String getSeedID() { return seedID; }
    public void setSeedID(String seedID) { this.seedID = seedID; }
    public String getUserCaseID() { return userCaseID; }
    public void setUserCaseID(String userCaseID) { this.userCaseID = userCaseID; }
    public String getAppID() { return appID; }
    public void setAppID(String appID) { this.appID = appID; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getRenderBizType() { return renderBizType; }
    public void setRenderBizType(String renderBizType) { this.renderBizType = renderBizType; }
    public int getLoggerLevel() { return loggerLevel; }
    public void setLoggerLevel(int loggerLevel) { this.loggerLevel = loggerLevel; }
}
