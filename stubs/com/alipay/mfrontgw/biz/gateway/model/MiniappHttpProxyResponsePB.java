// Stand-in for the mini-app HTTP proxy gateway's response message (named only: no caller reads a field).
package com.alipay.mfrontgw.biz.gateway.model;

public class MiniappHttpProxyResponsePB {
}
