// Stand-in for the mobile framework's app engine: makes the micro app of the engine type it is registered for.
package com.alipay.mobile.framework.app;

public interface IApplicationEngine {
    MicroApplication createApplication();
}
