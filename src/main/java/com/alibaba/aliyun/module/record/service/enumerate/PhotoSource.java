/*
 * Enumerates the two photo sources, gallery and camera.
 */
package com.alibaba.aliyun.module.record.service.enumerate;

public enum PhotoSource {
    GALLERY, CAMERA;

    /**
     * Builds a fresh array on each call.
     */
    public static PhotoSource[] getAll() {
        return new PhotoSource[]{GALLERY, CAMERA};
    }
}
