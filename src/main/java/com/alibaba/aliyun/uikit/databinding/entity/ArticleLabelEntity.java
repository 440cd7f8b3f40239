/*
 * Label holder whose JSON keys tagName and tagUrl map onto the name and url fields.
 */
package com.alibaba.aliyun.uikit.databinding.entity;

import com.alibaba.fastjson.annotation.JSONField;

public final class ArticleLabelEntity {

	@JSONField(name = "tagName")
	public String name;

	@JSONField(name = "tagUrl")
	public String url;

}
