/*
 * Declares handling of a response object with its request arguments, an error callback and
 * optional extra values.
 */
package com.taobao.login4android.requestProxy;

import com.taobao.verify.Verifier;

public abstract interface IRemoteResponseProcessor
{
  Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

  public abstract void processResponse(Object response, Object[] requestArgs, IRemoteErrorCallback errorCallback, Object... extras);
}
