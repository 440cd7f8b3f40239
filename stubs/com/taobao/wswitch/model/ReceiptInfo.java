// Stand-in for the config-switch SDK's receipt record (group, version, time, id, extra), as the receipt file stores it.
package com.taobao.wswitch.model;

public class ReceiptInfo {
    public String g;
    public Long v;
    public Long t;
    public Long i;
    public String e;
}
