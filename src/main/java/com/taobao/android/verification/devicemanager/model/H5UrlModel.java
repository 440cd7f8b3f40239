/*
 * Holds a single string field, h5Url; it is the payload type of MtopDMFetchUrlResponseData.
 */
package com.taobao.android.verification.devicemanager.model;

public class H5UrlModel {
    public String h5Url;
}
