// Stand-in for a county of the LBS geo RPC's answer (a wire message).
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

public final class CountyRespPB extends Message {
    public String adCode;
    public String name;
    public String simpleName;
    public String nameEng;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
