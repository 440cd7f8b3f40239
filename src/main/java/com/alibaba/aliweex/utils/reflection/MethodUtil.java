/*
 * Reflection helpers that call a method by name, using the arguments' runtime classes to pick the
 * overload. argTypesOf turns the arguments into a class array, and findDeclaredMethod looks for an
 * exact match among the class's own declared methods and makes it accessible. invokeWithArgs then
 * calls it, printing failures and returning null.
 */
package com.alibaba.aliweex.utils.reflection;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodUtil {
  public static final Class<?>[] emptyTypes = {};

  public static Method findDeclaredMethod(Class<?> type, String name, Class<?>[] argTypes) {
    Method m = null;
    if(type == null || TextUtils.isEmpty(name)) {
      return null;
    }

    try {
      m = type.getDeclaredMethod(name, argTypes);
      m.setAccessible(true);
    } catch( NoSuchMethodException e) {
      e.printStackTrace();
    }

    return m;
  }

  public static Object invokeWithArgs(Object target, Method m, Object... args) {
    try {
      return m.invoke(target, args);

    } catch(IllegalAccessException e) {
      e.printStackTrace();
    } catch(InvocationTargetException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Each entry is the exact runtime class, so a boxed Integer argument does not match an int
   * parameter. A null argument gives a null entry.
   */
  public static Class<?>[] argTypesOf(Object... args) {
    if(args == null) {
      return null;
    }
    if(args.length == 0) {
      return emptyTypes;
    }

    Class<?>[] res = new Class<?>[args.length];
    for(int i=0; i<args.length; ++i) {
      res[i] = args[i] == null ? null : args[i].getClass();
    }
    return res;
  }

  public static Object invokeMethod(Object target, String name, Object... args) {
    Method m;
    Class<?>[] argTypes;

    argTypes = argTypesOf(args);
    // Finds only methods declared on the target's own class, not inherited ones, and target must
    // be non-null.
    m = findDeclaredMethod(target.getClass(), name, argTypes);
    if(m == null) {
      return null;
    }

    return invokeWithArgs(target, m, args);
  }

  public static Object invokeStaticMethod(Class target, String name, Object... args) {
    Method m;
    Class<?>[] argTypes;

    argTypes = argTypesOf(args);
    m = findDeclaredMethod(target, name, argTypes);
    if(m == null) {
      return null;
    }
    return invokeWithArgs(null, m, args);
  }
}
