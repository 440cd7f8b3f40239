// Stand-in for fastjson's parser and serializer: JSON text through Gson's reader/writer, beans by their properties.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class Binder {
    private Binder() {
    }

    // ---------------------------------------------------------------- text to tree

    /** JSONObject, JSONArray, String, Number, Boolean or null; empty text gives null. */
    static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            JsonElement element = JsonParser.parseReader(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("syntax error, unexpected text after the value: " + text);
            }
            return fromTree(element);
        } catch (JsonParseException | IOException | IllegalStateException | NumberFormatException e) {
            throw new JSONException("syntax error: " + e.getMessage(), e);
        }
    }

    private static Object fromTree(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                object.put(entry.getKey(), fromTree(entry.getValue()));
            }
            return object;
        }
        if (e.isJsonArray()) {
            JSONArray array = new JSONArray();
            for (JsonElement item : e.getAsJsonArray()) {
                array.add(fromTree(item));
            }
            return array;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return number(p.getAsString());
        }
        return p.getAsString();
    }

    /** Integer, Long or BigInteger for whole numbers, BigDecimal for the rest. */
    private static Number number(String s) {
        if (s.indexOf('.') >= 0 || s.indexOf('e') >= 0 || s.indexOf('E') >= 0) {
            return new BigDecimal(s);
        }
        BigInteger b = new BigInteger(s);
        if (b.bitLength() < 32) {
            return b.intValue();
        }
        if (b.bitLength() < 64) {
            return b.longValue();
        }
        return b;
    }

    // ---------------------------------------------------------------- object to text / tree

    static String toJSONString(Object value, boolean pretty, SerializeFilter filter) {
        StringWriter out = new StringWriter();
        write(value, out, pretty, filter);
        return out.toString();
    }

    static void write(Object value, Writer out, boolean pretty, SerializeFilter filter) {
        try {
            JsonWriter w = new JsonWriter(out);
            w.setLenient(true);
            w.setHtmlSafe(false);
            if (pretty) {
                w.setIndent("\t");
            }
            write(value, w, filter, new IdentityHashMap<Object, Boolean>());
            w.flush();
        } catch (IOException e) {
            throw new JSONException("write error", e);
        }
    }

    static void write(Object value, JsonWriter w, SerializeFilter filter, IdentityHashMap<Object, Boolean> open) throws IOException {
        if (value == null) {
            w.nullValue();
            return;
        }
        if (value instanceof String || value instanceof Character) {
            w.value(value.toString());
            return;
        }
        if (value instanceof Boolean) {
            w.value((Boolean) value);
            return;
        }
        if (value instanceof Number) {
            if ((value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite()))
                    || (value instanceof Float && (((Float) value).isNaN() || ((Float) value).isInfinite()))) {
                w.nullValue();
            } else {
                w.value((Number) value);
            }
            return;
        }
        if (value instanceof Enum) {
            w.value(((Enum<?>) value).name());
            return;
        }
        if (value instanceof Date) {
            w.value(((Date) value).getTime());
            return;
        }
        if (value instanceof Calendar) {
            w.value(((Calendar) value).getTimeInMillis());
            return;
        }
        if (value instanceof byte[]) {
            w.value(Base64.getEncoder().encodeToString((byte[]) value));
            return;
        }
        if (isPlainText(value.getClass())) {
            w.value(value instanceof Class ? ((Class<?>) value).getName() : value.toString());
            return;
        }
        // A value that is already being written higher up (a cycle) comes out as null here.
        // fastjson by default writes a {"$ref":...} reference for it instead.
        if (open.containsKey(value)) {
            w.nullValue();
            return;
        }
        open.put(value, Boolean.TRUE);
        try {
            if (value instanceof Map) {
                w.beginObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (e.getValue() == null) {
                        continue;
                    }
                    String key = String.valueOf(e.getKey());
                    // Only a PropertyPreFilter is applied, and any other kind of SerializeFilter
                    // is ignored here. fastjson also applies name, value and property filters. The
                    // filter is also handed a new JSONSerializer, not the serializer doing the
                    // writing, which is what fastjson passes.
                    if (filter instanceof PropertyPreFilter && !((PropertyPreFilter) filter).apply(new JSONSerializer(), value, key)) {
                        continue;
                    }
                    w.name(key);
                    write(e.getValue(), w, filter, open);
                }
                w.endObject();
            } else if (value instanceof Collection) {
                w.beginArray();
                for (Object item : (Collection<?>) value) {
                    write(item, w, filter, open);
                }
                w.endArray();
            } else if (value.getClass().isArray()) {
                w.beginArray();
                for (int i = 0, n = Array.getLength(value); i < n; i++) {
                    write(Array.get(value, i), w, filter, open);
                }
                w.endArray();
            } else {
                w.beginObject();
                for (Prop p : info(value.getClass()).written) {
                    if (filter instanceof PropertyPreFilter && !((PropertyPreFilter) filter).apply(new JSONSerializer(), value, p.name)) {
                        continue;
                    }
                    Object v = p.get(value);
                    if (v != null) {
                        w.name(p.name);
                        write(v, w, filter, open);
                    }
                }
                w.endObject();
            }
        } finally {
            open.remove(value);
        }
    }

    private static boolean isPlainText(Class<?> c) {
        return c == Class.class || c == java.util.UUID.class || c == java.net.URI.class || c == java.net.URL.class
                || c == Locale.class || c == java.io.File.class || c == java.util.regex.Pattern.class
                || java.util.TimeZone.class.isAssignableFrom(c) || java.nio.charset.Charset.class.isAssignableFrom(c)
                || c == StringBuilder.class || c == StringBuffer.class;
    }

    /** Maps become JSONObject, collections and arrays JSONArray, beans JSONObject of their properties. */
    static Object toJSON(Object value) {
        if (value == null || value instanceof JSON) {
            return value;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character
                || value instanceof Date) {
            return value;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof byte[] || value instanceof Calendar || isPlainText(value.getClass())) {
            return parse(toJSONString(value, false, null));
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.add(toJSON(item));
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                array.add(toJSON(Array.get(value, i)));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Prop p : info(value.getClass()).written) {
            Object v = p.get(value);
            if (v != null) {
                object.put(p.name, toJSON(v));
            }
        }
        return object;
    }

    // ---------------------------------------------------------------- tree to typed values

    static <T> T cast(Object value, Type type) {
        return cast(value, type, null);
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object value, Type type, ExtraProcessor extra) {
        return (T) cast(value, type, new HashMap<TypeVariable<?>, Type>(), extra);
    }

    private static Object cast(Object value, Type type, Map<TypeVariable<?>, Type> env, ExtraProcessor extra) {
        type = resolve(type, env);
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (value == null) {
                return null;
            }
            if (value instanceof String && !String.class.equals(raw)) {
                if (((String) value).isEmpty()) {
                    return null;
                }
                value = parse((String) value);
            }
            if (Collection.class.isAssignableFrom(raw)) {
                return toCollection(value, raw, args[0], extra);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(value, raw, args[0], args[1], extra);
            }
            return toBean(value, raw, pt, extra);
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return toArray(value, component, extra);
        }
        if (type instanceof WildcardType) {
            return cast(value, ((WildcardType) type).getUpperBounds()[0], env, extra);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return cast(value, bounds.length > 0 ? bounds[0] : Object.class, env, extra);
        }
        Class<?> c = (Class<?>) type;
        if (c.isPrimitive()) {
            return primitive(value, c);
        }
        if (value == null) {
            return null;
        }
        if (c == Object.class) {
            return value;
        }
        if (c == String.class) {
            return value instanceof String ? value : (value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString());
        }
        if (c == Integer.class || c == Long.class || c == Short.class || c == Byte.class || c == Float.class
                || c == Double.class || c == Boolean.class || c == Character.class) {
            if (value instanceof String && (((String) value).isEmpty() || "null".equalsIgnoreCase((String) value))) {
                return null;
            }
            return primitive(value, unbox(c));
        }
        if (c == BigDecimal.class) {
            return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
        }
        if (c == BigInteger.class) {
            return value instanceof BigInteger ? value : new BigDecimal(value.toString()).toBigInteger();
        }
        if (c.isEnum()) {
            return toEnum(value, c);
        }
        if (Date.class.isAssignableFrom(c)) {
            Date d = toDate(value);
            if (d == null || c == Date.class) {
                return d;
            }
            if (c == java.sql.Timestamp.class) {
                return new java.sql.Timestamp(d.getTime());
            }
            if (c == java.sql.Date.class) {
                return new java.sql.Date(d.getTime());
            }
            return d;
        }
        if (c == JSONObject.class || c == JSON.class && value instanceof Map) {
            if (value instanceof JSONObject) {
                return value;
            }
            if (value instanceof String) {
                return JSON.parseObject((String) value);
            }
            if (value instanceof Map) {
                return new JSONObject((Map<String, Object>) value);
            }
            return toJSON(value);
        }
        if (c == JSONArray.class || c == JSON.class) {
            if (value instanceof JSONArray) {
                return value;
            }
            if (value instanceof String) {
                return JSON.parseArray((String) value);
            }
            if (value instanceof List) {
                return new JSONArray((List<Object>) value);
            }
            return toJSON(value);
        }
        if (c.isArray()) {
            if (c == byte[].class && value instanceof String) {
                return Base64.getDecoder().decode((String) value);
            }
            if (value instanceof String) {
                value = parse((String) value);
            }
            return toArray(value, c.getComponentType(), extra);
        }
        if (value instanceof String && !c.isInstance(value)) {
            if (((String) value).isEmpty()) {
                return null;
            }
            value = parse((String) value);
        }
        if (Collection.class.isAssignableFrom(c)) {
            return toCollection(value, c, Object.class, extra);
        }
        if (Map.class.isAssignableFrom(c)) {
            if (c.isInstance(value) && (c.isAssignableFrom(JSONObject.class) || !(value instanceof JSONObject))) {
                return value;
            }
            return toMap(value, c, String.class, Object.class, extra);
        }
        if (c.isInstance(value) && !(value instanceof Map)) {
            return value;
        }
        return toBean(value, c, null, extra);
    }

    private static Type resolve(Type type, Map<TypeVariable<?>, Type> env) {
        if (type instanceof TypeVariable && env.containsKey(type)) {
            return env.get(type);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Type[] args = pt.getActualTypeArguments().clone();
            boolean changed = false;
            for (int i = 0; i < args.length; i++) {
                Type r = resolve(args[i], env);
                changed |= r != args[i];
                args[i] = r;
            }
            return changed ? TypeToken.getParameterized(pt.getRawType(), args).getType() : type;
        }
        if (type instanceof GenericArrayType) {
            Type component = resolve(((GenericArrayType) type).getGenericComponentType(), env);
            if (component instanceof Class) {
                return Array.newInstance((Class<?>) component, 0).getClass();
            }
            return TypeToken.getArray(component).getType();
        }
        return type;
    }

    private static Class<?> unbox(Class<?> c) {
        if (c == Integer.class) return int.class;
        if (c == Long.class) return long.class;
        if (c == Short.class) return short.class;
        if (c == Byte.class) return byte.class;
        if (c == Float.class) return float.class;
        if (c == Double.class) return double.class;
        if (c == Boolean.class) return boolean.class;
        return char.class;
    }

    private static Object primitive(Object value, Class<?> c) {
        if (c == boolean.class) {
            if (value == null) {
                return false;
            }
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() == 1;
            }
            String s = value.toString().trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equalsIgnoreCase(s) || s.isEmpty()
                    || "null".equalsIgnoreCase(s)) {
                return false;
            }
            throw new JSONException("can not cast to boolean, value : " + value);
        }
        if (c == char.class) {
            if (value == null) {
                return '\0';
            }
            if (value instanceof Character) {
                return value;
            }
            String s = value.toString();
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        Number n;
        if (value == null) {
            n = 0;
        } else if (value instanceof Number) {
            n = (Number) value;
        } else if (value instanceof Boolean) {
            n = (Boolean) value ? 1 : 0;
        } else {
            String s = value.toString().trim().replace(",", "");
            if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                n = 0;
            } else {
                try {
                    n = new BigDecimal(s);
                } catch (NumberFormatException e) {
                    throw new JSONException("can not cast to " + c.getName() + ", value : " + value);
                }
            }
        }
        if (c == int.class) return n.intValue();
        if (c == long.class) return n.longValue();
        if (c == short.class) return n.shortValue();
        if (c == byte.class) return n.byteValue();
        if (c == float.class) return n.floatValue();
        return n.doubleValue();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Object value, Class<?> c) {
        if (value instanceof Number) {
            Object[] constants = c.getEnumConstants();
            int i = ((Number) value).intValue();
            return i >= 0 && i < constants.length ? constants[i] : null;
        }
        String s = value.toString();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Enum.valueOf((Class) c, s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String s = value.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            return new Date(Long.parseLong(s));
        }
        for (String format : DATE_FORMATS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException | IllegalArgumentException ignored) {
                // next format
            }
        }
        throw new JSONException("can not cast to Date, value : " + value);
    }

    private static Object toArray(Object value, Type component, ExtraProcessor extra) {
        if (value == null) {
            return null;
        }
        Collection<?> items = asCollection(value);
        Class<?> raw = rawClass(component);
        Object array = Array.newInstance(raw, items.size());
        int i = 0;
        for (Object item : items) {
            Array.set(array, i++, cast(item, component, extra));
        }
        return array;
    }

    private static Collection<?> asCollection(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        throw new JSONException("can not cast to a collection, value : " + value);
    }

    @SuppressWarnings("unchecked")
    private static Object toCollection(Object value, Class<?> raw, Type item, ExtraProcessor extra) {
        Collection<Object> out;
        if (raw.isAssignableFrom(JSONArray.class) && item == Object.class && raw != Collection.class && raw != Iterable.class) {
            out = new JSONArray();
        } else if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            if (SortedSet.class.isAssignableFrom(raw)) {
                out = new TreeSet<>();
            } else if (Set.class.isAssignableFrom(raw)) {
                out = raw == HashSet.class ? new HashSet<>() : new LinkedHashSet<>();
            } else {
                out = new ArrayList<>();
            }
        } else {
            out = (Collection<Object>) newInstance(raw);
        }
        for (Object o : asCollection(value)) {
            out.add(cast(o, item, extra));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Object value, Class<?> raw, Type keyType, Type valueType, ExtraProcessor extra) {
        Map<Object, Object> out;
        if (raw.isAssignableFrom(JSONObject.class) && keyType == String.class && valueType == Object.class) {
            out = (Map<Object, Object>) (Map<?, ?>) new JSONObject();
        } else if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            if (SortedMap.class.isAssignableFrom(raw)) {
                out = new TreeMap<>();
            } else if (ConcurrentMap.class.isAssignableFrom(raw)) {
                out = new ConcurrentHashMap<>();
            } else {
                out = new LinkedHashMap<>();
            }
        } else {
            out = (Map<Object, Object>) newInstance(raw);
        }
        if (!(value instanceof Map)) {
            value = toJSON(value);
            if (!(value instanceof Map)) {
                throw new JSONException("can not cast to a map, value : " + value);
            }
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            out.put(cast(e.getKey(), keyType, extra), cast(e.getValue(), valueType, extra));
        }
        return out;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    private static Object toBean(Object value, Class<?> c, ParameterizedType type, ExtraProcessor extra) {
        if (!(value instanceof Map)) {
            throw new JSONException("can not cast to " + c.getName() + ", value : " + value);
        }
        if (c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
            throw new JSONException("can not make an instance of " + c.getName());
        }
        Map<TypeVariable<?>, Type> env = typeEnv(c, type);
        Object bean = newInstance(c);
        BeanInfo info = info(c);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            String key = String.valueOf(e.getKey());
            Prop p = info.forKey(key);
            if (p == null) {
                if (extra != null) {
                    extra.processExtra(bean, key, e.getValue());
                }
                continue;
            }
            Object outer = OUTER.get();
            OUTER.set(bean);
            Object v;
            try {
                v = cast(e.getValue(), p.readType(), env, extra);
            } finally {
                OUTER.set(outer);
            }
            p.set(bean, v);
        }
        return bean;
    }

    /** The bean whose property is being read: a non-static member class's instance is made inside it, as fastjson does. */
    private static final ThreadLocal<Object> OUTER = new ThreadLocal<>();

    private static Map<TypeVariable<?>, Type> typeEnv(Class<?> c, ParameterizedType type) {
        Map<TypeVariable<?>, Type> env = new HashMap<>();
        if (type != null) {
            TypeVariable<?>[] vars = c.getTypeParameters();
            Type[] args = type.getActualTypeArguments();
            for (int i = 0; i < vars.length && i < args.length; i++) {
                env.put(vars[i], args[i]);
            }
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            Type sup = k.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Class<?> raw = (Class<?>) ((ParameterizedType) sup).getRawType();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    env.put(vars[i], resolve(args[i], env));
                }
            }
        }
        return env;
    }

    private static Object newInstance(Class<?> c) {
        try {
            if (c.isMemberClass() && !Modifier.isStatic(c.getModifiers()) && c.getEnclosingClass().isInstance(OUTER.get())) {
                Constructor<?> inner = c.getDeclaredConstructor(c.getEnclosingClass());
                inner.setAccessible(true);
                return inner.newInstance(OUTER.get());
            }
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                return UnsafeAllocator.INSTANCE.newInstance(c);
            } catch (Exception unsafe) {
                throw new JSONException("can not make an instance of " + c.getName(), unsafe);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new JSONException("can not make an instance of " + c.getName(), e);
        }
    }

    // ---------------------------------------------------------------- bean properties

    private static final Map<Class<?>, BeanInfo> INFOS = new ConcurrentHashMap<>();

    static BeanInfo info(Class<?> c) {
        BeanInfo info = INFOS.get(c);
        if (info == null) {
            info = new BeanInfo(c);
            INFOS.put(c, info);
        }
        return info;
    }

    /** One bean property: its JSON name and how it is read from / written into the bean. */
    static final class Prop {
        String name;
        Method getter;
        Method setter;
        Field field;
        boolean written = true;
        boolean read = true;

        Object get(Object bean) {
            try {
                if (getter != null) {
                    return getter.invoke(bean);
                }
                return field.get(bean);
            } catch (ReflectiveOperationException e) {
                throw new JSONException("get property " + name + " of " + bean.getClass().getName() + " error", e);
            }
        }

        void set(Object bean, Object value) {
            try {
                if (setter != null) {
                    if (value == null && setter.getParameterTypes()[0].isPrimitive()) {
                        return;
                    }
                    setter.invoke(bean, value);
                } else if (field != null) {
                    if (value == null && field.getType().isPrimitive()) {
                        return;
                    }
                    field.set(bean, value);
                }
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new JSONException("set property " + name + " of " + bean.getClass().getName() + " error", e);
            }
        }

        Type readType() {
            return setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
        }
    }

    /** The properties of a bean class: public getters and fields are written; setters and fields are read. */
    static final class BeanInfo {
        final List<Prop> written = new ArrayList<>();
        final Map<String, Prop> readByName = new HashMap<>();
        final Map<String, Prop> readByLooseName = new HashMap<>();

        BeanInfo(Class<?> c) {
            Map<String, Prop> out = new TreeMap<>();
            for (Method m : c.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.getReturnType() == void.class
                        || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                String prop = propertyOf(m.getName(), m.getReturnType());
                if (prop == null) {
                    continue;
                }
                Field f = field(c, prop);
                if (f != null && Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                JSONField a = annotation(m, f);
                if (a != null && !a.serialize()) {
                    continue;
                }
                Prop p = new Prop();
                p.getter = m;
                p.name = a != null && !a.name().isEmpty() ? a.name() : prop;
                m.setAccessible(true);
                out.put(prop, p);
            }
            for (Field f : fields(c)) {
                if (!Modifier.isPublic(f.getModifiers()) || out.containsKey(f.getName())) {
                    continue;
                }
                JSONField a = f.getAnnotation(JSONField.class);
                if (a != null && !a.serialize()) {
                    continue;
                }
                Prop p = new Prop();
                p.field = f;
                p.name = a != null && !a.name().isEmpty() ? a.name() : f.getName();
                out.put(f.getName(), p);
            }
            // Written properties are ordered by JSON name alone. fastjson sorts by a @JSONField
            // ordinal first and by name only after that.
            Map<String, Prop> byJsonName = new TreeMap<>();
            for (Prop p : out.values()) {
                byJsonName.put(p.name, p);
            }
            written.addAll(byJsonName.values());

            // read side: setters first, then fields
            Map<String, Prop> in = new LinkedHashMap<>();
            for (Method m : c.getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1 || n.length() < 4 || !n.startsWith("set")) {
                    continue;
                }
                String prop = decapitalize(n.substring(3));
                Field f = field(c, prop);
                JSONField a = annotation(m, f);
                if (a != null && !a.deserialize()) {
                    in.put(prop, null);
                    continue;
                }
                if (in.containsKey(prop)) {
                    continue;
                }
                Prop p = new Prop();
                p.setter = m;
                p.name = a != null && !a.name().isEmpty() ? a.name() : prop;
                m.setAccessible(true);
                in.put(prop, p);
            }
            // Every non-static field without a setter is filled from the JSON, private ones
            // included. fastjson fills non-public fields only when Feature.SupportNonPublicField
            // is enabled.
            for (Field f : fields(c)) {
                if (in.containsKey(f.getName())) {
                    continue;
                }
                JSONField a = f.getAnnotation(JSONField.class);
                if (a != null && !a.deserialize()) {
                    continue;
                }
                if (f.getName().startsWith("this$") || f.getName().startsWith("$")) {
                    continue;
                }
                Prop p = new Prop();
                p.field = f;
                p.name = a != null && !a.name().isEmpty() ? a.name() : f.getName();
                in.put(f.getName(), p);
            }
            for (Prop p : in.values()) {
                if (p == null) {
                    continue;
                }
                readByName.put(p.name, p);
                readByLooseName.put(loose(p.name), p);
            }
        }

        Prop forKey(String key) {
            Prop p = readByName.get(key);
            return p != null ? p : readByLooseName.get(loose(key));
        }
    }

    /** Fields of the class and its superclasses (nearest first), static ones left out, made accessible. */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || !seen.add(f.getName())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                } catch (RuntimeException e) {
                    continue;
                }
                list.add(f);
            }
        }
        return list;
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                return k.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look further up
            }
        }
        return null;
    }

    private static JSONField annotation(Method m, Field f) {
        JSONField a = m.getAnnotation(JSONField.class);
        if (a == null && f != null) {
            a = f.getAnnotation(JSONField.class);
        }
        return a;
    }

    private static String propertyOf(String method, Class<?> type) {
        if (method.startsWith("get") && method.length() > 3) {
            return decapitalize(method.substring(3));
        }
        if (method.startsWith("is") && method.length() > 2 && (type == boolean.class || type == Boolean.class)) {
            return decapitalize(method.substring(2));
        }
        return null;
    }

    private static String decapitalize(String s) {
        if (s.isEmpty() || (s.length() > 1 && Character.isUpperCase(s.charAt(0)) && Character.isUpperCase(s.charAt(1)))) {
            return s;
        }
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** The name with case, '_' and '-' ignored, as keys are matched when no property has the exact name. */
    private static String loose(String name) {
        return name.replace("_", "").replace("-", "").toLowerCase(Locale.ROOT);
    }
}
