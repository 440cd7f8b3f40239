/*
 * Subclass that fixes RpcResponse's type parameter to AliyunCenterUrl and adds no members of its
 * own.
 */
package com.ali.user.mobile.rpc.h5;

import com.ali.user.mobile.rpc.RpcResponse;

public class MtopAliYunAccountCenterUrlResponseData extends RpcResponse<AliyunCenterUrl> {
}
