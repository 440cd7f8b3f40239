/*
 * Numeric result codes marking an account as already bound or not bound.
 */
package com.ali.user.mobile.common.api;

public interface ResultCode {
	public final static int HAS_BOUND = 13033;
	public final static int HAS_NOT_BIND = 13034;
}
