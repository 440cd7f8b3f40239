// Stand-in for the F2 native chart library (com.antgroup.antv.f2): a chart option set, built from named options and callbacks.
package com.antgroup.antv.f2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class F2Config {
    private final Map<String, Object> options;

    F2Config(Map<String, Object> options) {
        this.options = Collections.unmodifiableMap(new LinkedHashMap<>(options));
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public Object get(String key) {
        return options.get(key);
    }

    /** Options by name; a builder's subclasses return themselves from each setter. */
    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Map<String, Object> options = new LinkedHashMap<>();

        public T setOption(String key, Object value) {
            options.put(key, value instanceof Builder ? ((Builder) value).build() : value);
            return (T) this;
        }

        /** A callback option: the chart calls the function when the event happens. */
        public T setOption(String key, F2Chart chart, F2Function function) {
            options.put(key, function);
            return (T) this;
        }

        public F2Config build() {
            return new F2Config(options);
        }
    }
}
