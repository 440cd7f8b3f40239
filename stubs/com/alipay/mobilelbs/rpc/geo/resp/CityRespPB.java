// Stand-in for a city of the LBS geo RPC's answer (a wire message).
package com.alipay.mobilelbs.rpc.geo.resp;

import com.squareup.wire.Message;

import java.util.List;

public final class CityRespPB extends Message {
    public String adCode;
    public String name;
    public String simpleName;
    public List<CountyRespPB> subCountyLists;
    public String nameEng;
    public String fullSpell;
    public boolean chineseMainLand;
    public Boolean isMunicipality;
    public String cityType;

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
