// Stand-in for a province of the LBS geo RPC's answer (a wire message).
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

import java.util.List;

public final class ProvinceRespPB extends Message {
    public String adCode;
    public String name;
    public String simpleName;
    public List<CityRespPB> subCityLists;
    public String nameEng;
    public Boolean isMunicipality;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
