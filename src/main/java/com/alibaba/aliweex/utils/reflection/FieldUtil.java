/*
 * Reflection helpers that find a field by name and then read or write it, printing and swallowing
 * access errors. getField first walks the class and its superclasses for a declared field of any
 * visibility. If none matches, it tries the public fields of every interface that getAllInterfaces
 * gathers, and it makes whatever it finds accessible. The value helpers build on getField and
 * return null or do nothing when the lookup or the access fails.
 */
package com.alibaba.aliweex.utils.reflection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class FieldUtil {
  /**
   * Returns null for a null type. Otherwise it returns the interfaces of the class, of its
   * superclasses and their superinterfaces, without duplicates and in first-seen order.
   */
  public static List<Class<?>> getAllInterfaces(Class<?> type) {
    if(type == null) {
      return null;
    }
    LinkedHashSet<Class<?>> res = new LinkedHashSet<>();
    collectInterfaces(type, res);
    return new ArrayList<>(res);
  }

  /**
   * Recurses into an interface only when add reports it as new, so a shared superinterface is
   * expanded once and diamond-shaped hierarchies still end.
   */
  public static void collectInterfaces(Class<?> type, HashSet<Class<?>> res) {
    for(Class<?> s=type; s!=null; s=s.getSuperclass()) {
      for(Class<?> i : s.getInterfaces()) {
        boolean f = res.add(i);
        if(f) {
          collectInterfaces(i, res);
        }
      }
    }
  }

  public static String toMemberKey(Class<?> type, String name) {
    return type.toString() + "#" + name;
  }

  public static Class getClass(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e) {
      return null;
    }
  }

  public static Field getField(Class<?> type, String name) {
    Class<?> s = type;
    Field f = null;

    while(s != null) {
      try{
        f = s.getDeclaredField(name);
        f.setAccessible(true);
        return f;
      } catch(NoSuchFieldException e) {
        s = s.getSuperclass();
      }
    }

    // Reached only after the superclass walk fails. Class.getField finds only public fields, so
    // only interface constants can match here.
    List<Class<?>> interfaces = getAllInterfaces(type);
    for(Class<?> i : interfaces) {
      try {
        f = i.getField(name);
        f.setAccessible(true);
        return f;
      } catch(NoSuchFieldException e) {
      }
    }

    return null;
  }

  /**
   * Returns null both when the field holds null and when access or the target type fails, so
   * callers cannot tell these cases apart.
   */
  public static Object getFieldValue(Object target, Field f) {
    try {
      return f.get(target);
    } catch(IllegalAccessException e) {
      e.printStackTrace();
    } catch(IllegalArgumentException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static Object getStaticFieldValue(Class<?> target, String name) {
    Field f = getField(target, name);
    return f == null ? null : getFieldValue(null, f);
  }

  public static void setFieldValue(Object target, Field f, Object value) {
    try{
      f.set(target, value);

    } catch(IllegalAccessException e) {
      e.printStackTrace();
    } catch(IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  public static void setStaticFieldValue(Class<?> type, String name, Object value) {
    Field f = getField(type, name);
    if(f == null) {
      return;
    }
    setFieldValue(null, f, value);
  }
}
