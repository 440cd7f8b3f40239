// Stand-in for the H5 container's main-process interface: a boolean config read across processes,
// local ids to paths and back.
package com.alipay.mobile.nebula.process;

public interface H5IpcServer {
    boolean getBooleanConfig(String key, boolean defaultValue);

    String decodeToPath(String localId);

    String encodeToLocalId(String path);
}
