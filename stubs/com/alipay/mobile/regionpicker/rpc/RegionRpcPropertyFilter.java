// Stand-in for the region cache's JSON filter: writes a geo RPC answer's data fields, not the wire
// message's own bookkeeping (its serialized size and unknown fields).
package com.alipay.mobile.regionpicker.rpc;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;

public class RegionRpcPropertyFilter implements PropertyPreFilter {
    @Override
    public boolean apply(JSONSerializer serializer, Object object, String name) {
        return !"serializedSize".equals(name) && !"unknownFields".equals(name);
    }
}
