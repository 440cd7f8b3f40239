/*
 * Decode result that adds a hiddenData string, set only by the three-argument constructor, to
 * MaResult's type and content; exist tests it through StringUtils.isEmpty.
 */
package com.taobao.ma.qr.common.result;

import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.util.StringUtils;

public class MaTBAntiFakeResult extends MaResult{
	public String hiddenData;

	public  MaTBAntiFakeResult(MaType type, String content) {
		super(type, content);
	}
	
	public boolean exist(){
		return !StringUtils.isEmpty(hiddenData);
	}
	
	public MaTBAntiFakeResult(MaType type, String content, String hiddenData) {
		this(type, content);
		this.hiddenData = hiddenData;
	}

	public String getHiddenData() {
		return hiddenData;
	}
}
