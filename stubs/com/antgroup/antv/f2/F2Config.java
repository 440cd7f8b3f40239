// Stand-in for the F2 chart engine's option set: a map of named options (values, nested option sets and callbacks).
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

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Map<String, Object> options = new LinkedHashMap<>();

        public T setOption(String key, Object value) {
            options.put(key, value instanceof Builder ? ((Builder) value).build() : value);
            return (T) this;
        }

        /** A callback the chart calls with a JSON text; it is kept with the chart it belongs to. */
        public T setOption(String key, F2Chart chart, F2Function function) {
            options.put(key, function);
            if (chart != null) {
                chart.addCallback(key, function);
            }
            return (T) this;
        }

        public F2Config build() {
            return new F2Config(options);
        }
    }
}
