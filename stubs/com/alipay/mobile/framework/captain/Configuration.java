// Stand-in for the framework's task-graph configuration (no settings are read here).
package com.alipay.mobile.framework.captain;

public class Configuration {
}
