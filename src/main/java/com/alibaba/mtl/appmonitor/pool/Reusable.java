package com.alibaba.mtl.appmonitor.pool;

import com.taobao.verify.Verifier;

public interface Reusable {
	// References Verifier; always String.class at runtime
	public static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

	public void clean();
	
	/**
	 * Varargs lets callers pass no values, so objs may be empty.
	 */
	public void fill(Object ... objs);

}
