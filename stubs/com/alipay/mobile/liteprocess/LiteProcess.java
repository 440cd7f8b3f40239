// Stand-in for a running lite process of the mini-app container; none run here.
package com.alipay.mobile.liteprocess;

public class LiteProcess {
}
