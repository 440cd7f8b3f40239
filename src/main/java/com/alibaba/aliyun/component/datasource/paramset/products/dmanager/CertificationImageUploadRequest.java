/*
 * Carries an image, its type and a checksum for the uploadAuthImage call. getId joins the current
 * user id, the API name and the checksum, so two uploads from one user get different ids only when
 * their checksums differ.
 */
package com.alibaba.aliyun.component.datasource.paramset.products.dmanager;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.account.AccountHolder;

public class CertificationImageUploadRequest extends MtopParamSet {

    public String image;

    public String type;

    public String checksum;

    public CertificationImageUploadRequest(String image, String type, String checksum) {
        this.image = image;
        this.type = type;
        this.checksum = checksum;
    }


    @Override
    public String getApiName() {
        return "mtop.aliyun.mobile.domain.uploadAuthImage";
    }

    @Override
    public String getId() {
        return AccountHolder.mProvider.getUserId() + getApiName() + checksum;
    }

}
