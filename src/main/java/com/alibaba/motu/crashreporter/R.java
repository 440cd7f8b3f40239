package com.alibaba.motu.crashreporter;

/**
 * 符号资源ID结构类
 * 
 */
public final class R {

	
	private R() {
	}

	public static final class bool {
		private bool() {
		}

		public static final int alihaprotocol_test = 0x7f050003;
		public static final int tbrest_test = 0x7f05000a;
	}

}
