// Stand-in for the login SDK's API facade (com.taobao.login4android.api.Login): the signed-in user's picture link. The
// sign-in stand-in keeps no picture, so there is none.
package com.taobao.login4android.api;

public class Login {
    public static String getHeadPicLink() {
        return null;
    }
}
