// Stand-in for the Weex kit's navigation bar adapter of a page fragment (no member is called by the built code).
package com.alibaba.aliweex.hc;

public class WXNavBarAdapter {
}
