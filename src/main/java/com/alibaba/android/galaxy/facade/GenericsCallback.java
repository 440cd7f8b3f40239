package com.alibaba.android.galaxy.facade;

import com.alibaba.android.galaxy.exception.HandlerException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Result callback of a request; T is the type the parser turns the answer into, read from the
 * subclass's type argument by getType().
 */
public abstract class GenericsCallback<T> {

    public void onSuccess(T result) {
    }

    public void onFail(Object result) {
    }

    public void onException(HandlerException exception) {
    }

    /**
     * The type bound to T by the subclass chain, or Object when it is left open.
     */
    public Type getType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> clazz = getClass();
        while (clazz != null && clazz != GenericsCallback.class) {
            Type sup = clazz.getGenericSuperclass();
            Class<?> raw = sup instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) sup).getRawType() : (Class<?>) sup;
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    Type arg = args[i];
                    bound.put(vars[i], arg instanceof TypeVariable && bound.containsKey(arg) ? bound.get(arg) : arg);
                }
            }
            clazz = raw;
        }
        Type t = bound.get(GenericsCallback.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }
}
