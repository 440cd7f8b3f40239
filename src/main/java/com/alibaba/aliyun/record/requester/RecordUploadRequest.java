package com.alibaba.aliyun.record.requester;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;

/**
 * Uploads filing photos of an ICP filing (multipart: the image files and these public fields). It
 * goes to the page's upload address when one is given; otherwise to the filing upload address that
 * the setting record.upload.url names (this machine by default).
 */
public class RecordUploadRequest extends HttpParamSet {
    public String imgType;
    public String icpNumber;
    public String ispId;
    public String uploadUrl;

    @Override
    public String getId() {
        return getUrl() + "#" + icpNumber + "#" + imgType;
    }

    @Override
    public String getUrl() {
        if (!TextUtils.isEmpty(uploadUrl)) {
            return uploadUrl;
        }
        return System.getProperty("record.upload.url", "http://localhost/record/upload");
    }
}
