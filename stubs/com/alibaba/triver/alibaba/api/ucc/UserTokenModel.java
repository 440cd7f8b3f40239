// Stand-in for the mini-app kit's answer model of the user-token request (mtop.alibaba.ucc.taobao.apply.usertoken).
package com.alibaba.triver.alibaba.api.ucc;

public class UserTokenModel {
    public String userToken;
}
