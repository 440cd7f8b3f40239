// Stand-in for the UT analytics SDK: signs upload requests.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();

    /** The signature of a request's content digest; with no security SDK here, none. */
    default String getSign(String content) {
        return null;
    }
}
