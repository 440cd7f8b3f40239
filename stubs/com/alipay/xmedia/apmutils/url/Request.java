// Stand-in for the media SDK's URL request bean (no member is read here).
package com.alipay.xmedia.apmutils.url;

public class Request {
}
