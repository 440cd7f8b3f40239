// Stand-in for the media SDK's download answer: the HTTP response, or without one the status the
// failure stands for (504 for a timeout).
package com.alipay.multimedia.network;

import org.apache.http.HttpResponse;

public class HttpResponseProxy {
    public HttpResponse httpResponse;
    public int statusCode;
}
