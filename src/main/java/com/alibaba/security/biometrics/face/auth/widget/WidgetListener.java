/*
 * Callback a widget uses to report an error as an integer code.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import com.taobao.verify.Verifier;

public interface WidgetListener {
	Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

	public void notifyError(int code);
}
