// Stand-in for fastjson's PropertyPreFilter: decides, by name, which bean properties are written.
package com.alibaba.fastjson.serializer;

public interface PropertyPreFilter extends SerializeFilter {
    boolean apply(JSONSerializer serializer, Object object, String name);
}
