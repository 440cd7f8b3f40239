// Stand-in for the gateway's string-to-string map entry message.
package com.alipay.mfrontgw.biz.gateway.model;

public class EntryStringString {
    public String key;
    public String value;
}
