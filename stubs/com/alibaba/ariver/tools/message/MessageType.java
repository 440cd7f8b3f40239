// Stand-in for the mini-app debugging tools' message kinds sent to the tools' server.
package com.alibaba.ariver.tools.message;

public enum MessageType {
    RESOURCE_INFO
}
