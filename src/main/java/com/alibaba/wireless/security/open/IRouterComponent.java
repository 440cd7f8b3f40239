/*
 * Declares a single native-style entry point that takes a command number plus int, string and
 * object argument arrays.
 */
package com.alibaba.wireless.security.open;

import com.taobao.verify.Verifier;

public abstract interface IRouterComponent
{
  public static final Class<?> _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

  public abstract Object doCommandNative(int command, int[] intParams, String[] stringParams, Object[] objectParams, Object[] extraParams);
}
