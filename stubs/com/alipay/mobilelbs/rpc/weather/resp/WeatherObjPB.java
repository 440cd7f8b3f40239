// Stand-in for the LBS weather RPC's per-day weather message (a wire message); nothing reads its fields here.
package com.alipay.mobilelbs.rpc.weather.resp;

import com.squareup.wire.Message;

public final class WeatherObjPB extends Message {
    @Override
    public boolean equals(Object o) {
        return o instanceof WeatherObjPB;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
