// Stand-in for the mini-app kernel's app contract: its id and its page in front.
package com.alibaba.ariver.app.api;

public interface App {
    String getAppId();

    Page getActivePage();
}
