// Stand-in for the UT analytics SDK: signs upload requests.
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
