/*
 * Declares invoking a named API, with a processor for the response and a callback for errors.
 */
package com.taobao.login4android.requestProxy;

import com.taobao.verify.Verifier;

public abstract interface IRemoteInvoker
{
  Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

  public abstract void invoke(String api, IRemoteResponseProcessor responseProcessor, IRemoteErrorCallback errorCallback);
}
