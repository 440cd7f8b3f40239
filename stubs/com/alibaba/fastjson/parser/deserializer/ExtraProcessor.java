// Stand-in for fastjson's ExtraProcessor: told of each JSON key that no bean property takes.
package com.alibaba.fastjson.parser.deserializer;

public interface ExtraProcessor {
    void processExtra(Object object, String key, Object value);
}
