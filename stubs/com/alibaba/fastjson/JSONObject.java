// Stand-in for fastjson's JSONObject: an ordered Map<String, Object> with typed getters.
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backs every Map method with one inner map and hands typed reads to Binder. In this stub every
 * constructor except the one that takes a map makes a LinkedHashMap, so keys keep insertion order.
 * In fastjson, default and unordered objects use a HashMap instead.
 */
public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {
    private final Map<String, Object> map;

    public JSONObject() {
        this(16);
    }

    public JSONObject(int initialCapacity) {
        map = new LinkedHashMap<>(initialCapacity);
    }

    /**
     * The ordered flag is ignored here and the map is always a LinkedHashMap, unlike fastjson,
     * which uses a HashMap when ordered is false.
     */
    public JSONObject(boolean ordered) {
        this(16);
    }

    public JSONObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        this.map = map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JSONObject fluentPutAll(Map<? extends String, ?> m) {
        map.putAll(m);
        return this;
    }

    public JSONObject fluentRemove(Object key) {
        map.remove(key);
        return this;
    }

    public JSONObject fluentClear() {
        map.clear();
        return this;
    }

    /** A nested object; a nested map is wrapped, a string parsed. */
    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JSONObject) Binder.toJSON(value);
    }

    @SuppressWarnings("unchecked")
    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        return (JSONArray) Binder.toJSON(value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return Binder.cast(map.get(key), clazz);
    }

    public <T> T getObject(String key, Type type) {
        return Binder.cast(map.get(key), type);
    }

    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return Binder.cast(map.get(key), typeReference.getType());
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public Boolean getBoolean(String key) {
        return Binder.cast(map.get(key), Boolean.class);
    }

    public boolean getBooleanValue(String key) {
        return Binder.<Boolean>cast(map.get(key), boolean.class);
    }

    public Byte getByte(String key) {
        return Binder.cast(map.get(key), Byte.class);
    }

    public byte getByteValue(String key) {
        return Binder.<Byte>cast(map.get(key), byte.class);
    }

    public Short getShort(String key) {
        return Binder.cast(map.get(key), Short.class);
    }

    public short getShortValue(String key) {
        return Binder.<Short>cast(map.get(key), short.class);
    }

    public Integer getInteger(String key) {
        return Binder.cast(map.get(key), Integer.class);
    }

    public int getIntValue(String key) {
        return Binder.<Integer>cast(map.get(key), int.class);
    }

    public Long getLong(String key) {
        return Binder.cast(map.get(key), Long.class);
    }

    public long getLongValue(String key) {
        return Binder.<Long>cast(map.get(key), long.class);
    }

    public Float getFloat(String key) {
        return Binder.cast(map.get(key), Float.class);
    }

    public float getFloatValue(String key) {
        return Binder.<Float>cast(map.get(key), float.class);
    }

    public Double getDouble(String key) {
        return Binder.cast(map.get(key), Double.class);
    }

    public double getDoubleValue(String key) {
        return Binder.<Double>cast(map.get(key), double.class);
    }

    public BigDecimal getBigDecimal(String key) {
        return Binder.cast(map.get(key), BigDecimal.class);
    }

    public BigInteger getBigInteger(String key) {
        return Binder.cast(map.get(key), BigInteger.class);
    }

    public Date getDate(String key) {
        return Binder.cast(map.get(key), Date.class);
    }

    public java.sql.Timestamp getTimestamp(String key) {
        return Binder.cast(map.get(key), java.sql.Timestamp.class);
    }

    @Override
    public Object clone() {
        // Always copies into a LinkedHashMap, even when the object wraps another kind of map,
        // whereas fastjson copies a HashMap-backed object into a HashMap.
        return new JSONObject(new LinkedHashMap<>(map));
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
