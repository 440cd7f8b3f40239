// Stand-in for a tab (sub-module) of the LBS geo RPC's oversea city answer (a wire message): its kind, name, searchability and cities or countries.
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

import java.util.List;

public final class SubModuleInfoPB extends Message {
    public int type;
    public String name;
    public boolean needSearch;
    public List<CityRespPB> cityList;
    public List<OverseasCountryPB> countryList;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
