// Stand-in for a page (module) of the LBS geo RPC's oversea city answer (a wire message).
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

import java.util.List;

public final class ModuleInfoPB extends Message {
    public String name;
    public List<SubModuleInfoPB> subModuleInfos;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
