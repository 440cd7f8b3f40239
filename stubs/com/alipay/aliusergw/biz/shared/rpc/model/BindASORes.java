// Stand-in for the account gateway's try-bind result model; nothing reads its fields.
package com.alipay.aliusergw.biz.shared.rpc.model;

public class BindASORes {
}
