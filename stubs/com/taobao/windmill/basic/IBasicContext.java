// Stand-in for the mini-app runtime's basic context (com.taobao.windmill.basic): a context with an id for its logs.
package com.taobao.windmill.basic;

public interface IBasicContext {
    String getContextId();

    void updatePageName(String name);

    String getPageName();
}
