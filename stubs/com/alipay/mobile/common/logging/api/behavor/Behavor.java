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
    private String param1;
    private String param2;
    private String param3;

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
    public String getParam1() { return param1; }
    public void setParam1(String param1) { this.param1 = param1; }
    public String getParam2() { return param2; }
    public void setParam2(String param2) { this.param2 = param2; }
    public String getParam3() { return param3; }
    public void setParam3(String param3) { this.param3 = param3; }

    private final Map<String, String> extParams5 = new HashMap<>();

    public void addExtParam5(String key, String value) { extParams5.put(key, value); }
    public Map<String, String> getExtParams5() { return extParams5; }
}
