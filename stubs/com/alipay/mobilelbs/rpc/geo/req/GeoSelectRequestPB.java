// Stand-in for the LBS geo RPC's district request (a wire message): the caller's app key and what to load.
package com.alipay.mobilelbs.rpc.geo.req;

import com.squareup.wire.Message;

public final class GeoSelectRequestPB extends Message {
    public String appKey;
    public Integer loadType;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
