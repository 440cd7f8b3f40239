/*
 * Unchecked exception carrying a numeric error code alongside its message. CipherDB copies both
 * into a CipherDBError.
 */
package com.taobao.android.cipherdb;

/*
 * The exception class exposed to outside
 */
public class CipherDBException extends RuntimeException {
	/**
	 * Stays 0 when either constructor without a code is used.
	 */
	private int errorCode;

	public CipherDBException() {
		super();
	}

	public CipherDBException(String message) {
		super(message);
	}

	public CipherDBException(int err, String message) {
		super(message);
		this.errorCode = err;
	}

	public CipherDBException(int err, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = err;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
