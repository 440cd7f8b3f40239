// Stand-in for the Orange remote-config SDK: its server environments.
package com.taobao.orange;

public class OConstant {
    public enum ENV {
        ONLINE,
        PREPARE,
        TEST
    }
}
