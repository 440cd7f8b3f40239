// Stand-in for the mini-app container's page engine kinds: web view and cube.
package com.alipay.mobile.nebulax.engine.api;

public enum EngineType {
    WEB, CUBE
}
