// Stand-in for Weex's parser of one CSS-like function in a value ("blur(4px)"): the arguments of the function
// named, each mapped.
package com.taobao.weex.utils;

import java.util.ArrayList;
import java.util.List;

public class SingleFunctionParser<V> {
    public interface FlatMapper<V> {
        V map(String raw);
    }

    private final String source;
    private final FlatMapper<V> mapper;

    public SingleFunctionParser(String source, FlatMapper<V> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    public List<V> parse(String functionName) {
        String s = source.trim();
        if (!s.startsWith(functionName + "(") || !s.endsWith(")")) {
            throw new IllegalArgumentException("not " + functionName + ": " + source);
        }
        List<V> result = new ArrayList<>();
        for (String arg : s.substring(functionName.length() + 1, s.length() - 1).split(",")) {
            if (!arg.trim().isEmpty()) {
                result.add(mapper.map(arg.trim()));
            }
        }
        return result;
    }
}
