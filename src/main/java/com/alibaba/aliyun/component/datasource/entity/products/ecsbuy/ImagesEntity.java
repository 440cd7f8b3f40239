/*
 * Groups the image lists: common images arranged by system, plus customer and shared image
 * details.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import java.util.List;

public class ImagesEntity {
    public List<ImageSystemEntity> commonImageSystems;
    public List<ImageDetailEntity> customerImages;
    public List<ImageDetailEntity> sharedImages;
}
