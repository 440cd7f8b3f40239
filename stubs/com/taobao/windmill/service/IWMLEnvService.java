// Stand-in for the mini-app runtime's host environment service contract (com.taobao.windmill.service).
package com.taobao.windmill.service;

public interface IWMLEnvService {
    Object getEnv();
}
