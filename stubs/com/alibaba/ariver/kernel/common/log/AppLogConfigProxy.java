// Stand-in for the mini-app kernel's app-log filter contract: which APIs, events and hosts are not logged,
// and the server environment the logs are tagged with.
package com.alibaba.ariver.kernel.common.log;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Set;

public interface AppLogConfigProxy extends Proxiable {
    Set<String> getIgnoreAPIList();

    Set<String> getIgnoreInputAPIList();

    Set<String> getIgnoreOutputAPIList();

    Set<String> getIgnoreEventList();

    Set<String> getIgnoreErrorResourceHostList();

    Set<String> getErrorIgnoreAPIList();

    String getCurrentEnv();
}
