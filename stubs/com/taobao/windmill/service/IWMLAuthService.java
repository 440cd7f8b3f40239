// Stand-in for the mini-app runtime's host sign-in service contract (com.taobao.windmill.service): the host's app key.
package com.taobao.windmill.service;

public interface IWMLAuthService {
    String getAppKey();
}
