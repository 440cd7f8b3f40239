// Stand-in for the config-switch SDK's pushed group entry (com.taobao.wswitch.model.XcmdGroupEntity): the group's name (g),
// id (i), force flag (s), version (v) and the ids of the configs it replaces (oi).
package com.taobao.wswitch.model;

import java.util.List;

public class XcmdGroupEntity {
    public String g;
    public long i;
    public String s;
    public String v;
    public List<Long> oi;

    public boolean isOiContainsId(long id) {
        return oi != null && oi.contains(id);
    }

    @Override
    public String toString() {
        return g + "@" + v;
    }
}
