// Stand-in for the A/B-test SDK's push client settings (missing from the tree).
package com.alibaba.ut.abtest.push;

public class PushInitConfig {
    public String userId;
    public String userNick;
}
