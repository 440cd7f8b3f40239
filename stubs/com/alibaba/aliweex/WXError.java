// Stand-in for the Weex kit's error result of a navigation-bar call.
package com.alibaba.aliweex;

public class WXError {
    public String result;
    public String message;
}
