// Stand-in for the mini-app kernel's app-log record: the app, its parent and the text of the entry.
package com.alibaba.ariver.kernel.common.log;

public class BaseAppLog {
    public String appId;
    public String parentId;
    public String content;

    @Override
    public String toString() {
        return "AppLog{appId=" + appId + ", parentId=" + parentId + ", content=" + content + '}';
    }
}
