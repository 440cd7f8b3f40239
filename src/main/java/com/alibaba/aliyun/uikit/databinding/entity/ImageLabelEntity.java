/*
 * Plain data holder pairing a label name with an image address.
 */
package com.alibaba.aliyun.uikit.databinding.entity;

public final class ImageLabelEntity {

	public String name;

	public String imageUrl;
}
