// Stand-in for fastjson's SerializeFilter: marker of the filters that toJSONString takes.
package com.alibaba.fastjson.serializer;

public interface SerializeFilter {
}
