/*
 * Receives the share target, function or extension behind a tapped board cell, plus a close event.
 */
package com.alibaba.aliyun.module.share.activity;

import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;

public interface ShareBoardListener {
	
	void share(String target);
	void function(ShareServiceParams.Function function);
	void extension(ShareServiceParams.Extension extension);
	void close();
	
}
