// Stand-in for the mini-app engine's record of the framework (appx) versions an app runs on.
package com.alibaba.ariver.engine.api.model;

public class AppxVersionStore {
    public String renderVersion;
    public String workerVersion;
}
