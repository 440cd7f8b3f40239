/*
 * Declares a callback receiving an error report as variable untyped arguments.
 */
package com.taobao.login4android.requestProxy;

import com.taobao.verify.Verifier;

public abstract interface IRemoteErrorCallback
{
  Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

  public abstract void onError(Object... objects);
}
