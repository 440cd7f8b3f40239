// Stand-in for the config-switch SDK's pushed-group sync (com.taobao.wswitch.net.request.XcmdSyncRequest): the groups would be
// fetched from the CDN, which is absent here; each executed request is kept (newest last) and nothing is fetched.
package com.taobao.wswitch.net.request;

import com.taobao.wswitch.model.XcmdGroupEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XcmdSyncRequest {
    public static final List<XcmdSyncRequest> executed = new CopyOnWriteArrayList<>();
    public final List<XcmdGroupEntity> entities;
    public final String xcmdVersion;

    public XcmdSyncRequest(List<XcmdGroupEntity> entities, String xcmdVersion) {
        this.entities = entities;
        this.xcmdVersion = xcmdVersion;
    }

    public void execute(Object tag) {
        executed.add(this);
    }
}
