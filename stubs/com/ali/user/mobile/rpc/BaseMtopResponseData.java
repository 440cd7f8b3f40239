// Stand-in for the login SDK's gateway response payload base (com.ali.user.mobile.rpc.BaseMtopResponseData): an RPC response
// that the gateway stand-in can parse into.
package com.ali.user.mobile.rpc;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BaseMtopResponseData<T> extends RpcResponse<T> implements IMTOPDataObject {
}
