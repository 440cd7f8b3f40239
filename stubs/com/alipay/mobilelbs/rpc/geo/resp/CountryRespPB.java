// Stand-in for a country of the LBS geo RPC's answer (a wire message): its provinces, or its cities where it has none.
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

import java.util.List;

public final class CountryRespPB extends Message {
    public String name;
    public String nameEng;
    public List<ProvinceRespPB> subProvinceLists;
    public List<CityRespPB> subCityLists;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
