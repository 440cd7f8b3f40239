// Stand-in for a country of the LBS geo RPC's oversea city answer (a wire message), with its cities.
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

import java.util.List;

public final class OverseasCountryPB extends Message {
    public String adCode;
    public String name;
    public String nameEng;
    public String fullSpell;
    public List<CityRespPB> cityList;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
