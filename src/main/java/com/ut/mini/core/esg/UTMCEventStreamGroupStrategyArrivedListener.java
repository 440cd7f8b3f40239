/*
 * Declares one listener callback that takes no arguments and returns nothing, so a call carries
 * only the notification itself.
 */
package com.ut.mini.core.esg;

import com.taobao.verify.Verifier;

public interface UTMCEventStreamGroupStrategyArrivedListener {
	// References Verifier; always String.class at runtime
	public static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

	public void onEventStreamGroupStrategyArrived();
}
