// Stand-in for the crash-report SDK's Options: named options kept by key, the base of its property set.
package com.alibaba.motu.crashreporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class Options<T extends Options.Option> {

    public static class Option {
        public final String key;
        public Object value;
        public final boolean ref;

        public Option(String key, Object value, boolean ref) {
            this.key = key;
            this.value = value;
            this.ref = ref;
        }

        public Option(String key, Object value) {
            this(key, value, false);
        }
    }

    protected final Map<String, T> mData = new LinkedHashMap<>();
    private final boolean overwrite;

    /** overwrite: whether adding an option whose key is present replaces the one held. */
    public Options(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public void add(T option) {
        if (option == null || option.key == null) {
            return;
        }
        if (overwrite || !mData.containsKey(option.key)) {
            mData.put(option.key, option);
        }
    }

    public T getOption(String key) {
        return mData.get(key);
    }

    public Object getValue(String key) {
        T option = mData.get(key);
        return option == null ? null : option.value;
    }
}
