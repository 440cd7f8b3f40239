package com.alibaba.aliyun.record.requester;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;

/**
 * Uploads a photo of a filing order (multipart: the image files and these public fields) to the
 * page's upload address; with none given, to the address the setting record.upload.url names
 * (this machine by default).
 */
public class NewRecordUploadRequest extends HttpParamSet {
    public String orderCode;
    public String imgFileType;
    public String imgId;
    public String baOrderId;
    private final String uploadUrl;

    public NewRecordUploadRequest(String orderCode, String imgFileType, String uploadUrl) {
        this.orderCode = orderCode;
        this.imgFileType = imgFileType;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public String getId() {
        return getUrl() + "#" + orderCode + "#" + imgFileType;
    }

    @Override
    public String getUrl() {
        if (!TextUtils.isEmpty(uploadUrl)) {
            return uploadUrl;
        }
        return System.getProperty("record.upload.url", "http://localhost/record/upload");
    }
}
