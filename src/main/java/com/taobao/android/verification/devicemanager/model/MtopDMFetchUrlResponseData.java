/*
 * Binds RpcResponse to an H5UrlModel payload and adds no members of its own.
 */
package com.taobao.android.verification.devicemanager.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopDMFetchUrlResponseData extends RpcResponse<H5UrlModel> {

}
