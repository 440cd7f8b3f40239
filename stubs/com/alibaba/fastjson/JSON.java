// Stand-in for fastjson's JSON: parses text to JSONObject/JSONArray/beans and writes objects as JSON text.
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.serializer.SerializeFilter;

import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike fastjson's JSON, which implements JSONAware and JSONStreamAware, this stub implements
 * neither interface, so instanceof checks against those types do not match these objects.
 */
public abstract class JSON {

    public static Object parse(String text) {
        return Binder.parse(text);
    }

    public static JSONObject parseObject(String text) {
        Object value = Binder.parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        Object json = Binder.toJSON(value);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return Binder.cast(Binder.parse(text), clazz);
    }

    public static <T> T parseObject(String text, Type type) {
        return Binder.cast(Binder.parse(text), type);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return Binder.cast(Binder.parse(text), type.getType());
    }

    public static <T> T parseObject(String text, Type type, ExtraProcessor processor) {
        return Binder.cast(Binder.parse(text), type, processor);
    }

    public static <T> T parseObject(byte[] bytes, Type type) {
        return bytes == null ? null : parseObject(new String(bytes, StandardCharsets.UTF_8), type);
    }

    public static JSONArray parseArray(String text) {
        Object value = Binder.parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>(array.size());
        for (Object item : array) {
            list.add(Binder.<T>cast(item, clazz));
        }
        return list;
    }

    public static String toJSONString(Object object) {
        return Binder.toJSONString(object, false, null);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return Binder.toJSONString(object, prettyFormat, null);
    }

    public static String toJSONString(Object object, SerializeFilter filter) {
        return Binder.toJSONString(object, false, filter);
    }

    public static void writeJSONStringTo(Object object, Writer writer) {
        Binder.write(object, writer, false, null);
    }

    /** Maps become JSONObject, collections and arrays JSONArray, beans JSONObject of their properties. */
    public static Object toJSON(Object javaObject) {
        return Binder.toJSON(javaObject);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return Binder.cast(json, clazz);
    }

    public String toJSONString() {
        return Binder.toJSONString(this, false, null);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return Binder.cast(this, clazz);
    }

    public <T> T toJavaObject(Type type) {
        return Binder.cast(this, type);
    }

    public <T> T toJavaObject(TypeReference<T> typeReference) {
        return Binder.cast(this, typeReference.getType());
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
