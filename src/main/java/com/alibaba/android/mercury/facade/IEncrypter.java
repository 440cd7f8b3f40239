/*
 * Contract for a pluggable cipher that turns strings into bytes and back, tagged with a scheme
 * version.
 */
package com.alibaba.android.mercury.facade;

import android.content.Context;

public interface IEncrypter {
	public void init(Context context);

	public byte[] encrypt(String src);

	public String decrypt(byte[] src);

	/**
	 * 加密方案版本号
	 */
	public String getVersion();
}
