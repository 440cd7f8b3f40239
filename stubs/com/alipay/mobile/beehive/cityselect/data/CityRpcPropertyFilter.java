// Stand-in for the city cache's JSON filter: writes a geo RPC answer's data fields, not the wire message's
// own bookkeeping (its serialized size and unknown fields).
package com.alipay.mobile.beehive.cityselect.data;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

public class CityRpcPropertyFilter implements PropertyPreFilter {
    @Override
    public boolean apply(JSONSerializer serializer, Object object, String name) {
        return !"serializedSize".equals(name) && !"unknownFields".equals(name);
    }
}
