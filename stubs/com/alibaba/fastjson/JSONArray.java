// Stand-in for fastjson's JSONArray: a List<Object> with typed getters.
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Unlike fastjson's JSONArray, which also implements RandomAccess, this stub does not, so code
 * that tests for RandomAccess treats it as a sequential list.
 */
public class JSONArray extends JSON implements List<Object>, Cloneable, Serializable {
    private final List<Object> list;

    public JSONArray() {
        list = new ArrayList<>();
    }

    public JSONArray(int initialCapacity) {
        list = new ArrayList<>(initialCapacity);
    }

    public JSONArray(List<Object> list) {
        if (list == null) {
            throw new IllegalArgumentException("list is null.");
        }
        this.list = list;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object e) {
        return list.add(e);
    }

    public JSONArray fluentAdd(Object e) {
        list.add(e);
        return this;
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<?> c) {
        return list.addAll(c);
    }

    public JSONArray fluentAddAll(Collection<?> c) {
        list.addAll(c);
        return this;
    }

    @Override
    public boolean addAll(int index, Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(int index) {
        Object value = list.get(index);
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
    public JSONArray getJSONArray(int index) {
        Object value = list.get(index);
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

    public <T> T getObject(int index, Class<T> clazz) {
        return Binder.cast(list.get(index), clazz);
    }

    public <T> T getObject(int index, Type type) {
        return Binder.cast(list.get(index), type);
    }

    public String getString(int index) {
        Object value = list.get(index);
        return value == null ? null : value.toString();
    }

    public Boolean getBoolean(int index) {
        return Binder.cast(list.get(index), Boolean.class);
    }

    public boolean getBooleanValue(int index) {
        return Binder.<Boolean>cast(list.get(index), boolean.class);
    }

    public Integer getInteger(int index) {
        return Binder.cast(list.get(index), Integer.class);
    }

    public int getIntValue(int index) {
        return Binder.<Integer>cast(list.get(index), int.class);
    }

    public Long getLong(int index) {
        return Binder.cast(list.get(index), Long.class);
    }

    public long getLongValue(int index) {
        return Binder.<Long>cast(list.get(index), long.class);
    }

    public Double getDouble(int index) {
        return Binder.cast(list.get(index), Double.class);
    }

    public double getDoubleValue(int index) {
        return Binder.<Double>cast(list.get(index), double.class);
    }

    public Float getFloat(int index) {
        return Binder.cast(list.get(index), Float.class);
    }

    public float getFloatValue(int index) {
        return Binder.<Float>cast(list.get(index), float.class);
    }

    public BigDecimal getBigDecimal(int index) {
        return Binder.cast(list.get(index), BigDecimal.class);
    }

    public Date getDate(int index) {
        return Binder.cast(list.get(index), Date.class);
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<>(list.size());
        for (Object item : list) {
            out.add(Binder.<T>cast(item, clazz));
        }
        return out;
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<>(list));
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || list.equals(obj);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
