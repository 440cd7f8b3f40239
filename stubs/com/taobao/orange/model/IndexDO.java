// Stand-in for the config centre's index (com.taobao.orange.model.IndexDO): which index versions the client has and where configs are.
package com.taobao.orange.model;

import java.io.Serializable;

public class IndexDO implements Serializable {
    public String appIndexVersion;
    public String versionIndexVersion;
    public String cdn;

    @Override
    public String toString() {
        return "IndexDO{appIndexVersion=" + appIndexVersion + ", versionIndexVersion=" + versionIndexVersion + ", cdn=" + cdn + "}";
    }
}
