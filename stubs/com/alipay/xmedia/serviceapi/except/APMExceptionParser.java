// Stand-in for the media SDK's exception-to-code parser contract; none is registered.
package com.alipay.xmedia.serviceapi.except;

public interface APMExceptionParser {
    int parseException(Throwable e);
}
