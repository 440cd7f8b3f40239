// Stand-in for the LBS geo RPC's district answer (a wire message): success and the province list.
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

import java.util.List;

public final class GeoSelectResponsePB extends Message {
    public boolean succeed;
    public List<ProvinceRespPB> provinceLists;
    public String md5Value;
    public List<CountryRespPB> countryLists;
    public List<CityRespPB> cityLists;
    public List<ModuleInfoPB> overseasModule;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
