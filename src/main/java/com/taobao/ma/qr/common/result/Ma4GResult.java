/*
 * Decode result that adds an optional signature string to the type and content held by MaResult;
 * the two-argument constructor leaves it null.
 */
package com.taobao.ma.qr.common.result;

import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class Ma4GResult extends MaResult{
    
	public String signature;
	
	public String getSignature() {
		return signature;
	}

	public Ma4GResult(MaType type, String content) {
		super(type, content);
	}
	
	public Ma4GResult(MaType type, String content, String signature) {
		this(type, content);
		this.signature = signature;
	}
}
