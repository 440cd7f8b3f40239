/*
 * Request that reports a video player event; its id is a string rather than a long, sent with
 * session id, type, player version and player event strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.video.request;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonContainerInterface;

public class ReportVideo extends CommonContainerInterface {
    public String id;
    public String sessionId;
    public String type;
    public String playerVersion;
    public String playerEvent;

    public ReportVideo() {

    }

    public String appName() {
        return "one-console-app-content";
    }
    public String action() {
        return "ReportVideo";
    }
}
