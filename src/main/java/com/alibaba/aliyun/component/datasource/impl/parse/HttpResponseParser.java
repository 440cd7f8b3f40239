/*
 * Turns a raw OkHttp Response into the requested type. A null or non-successful response is logged
 * and rethrown as a HandlerException. When the requested type is Response itself, the response is
 * returned as is. When it is InputStream, the body's byte stream is returned. Any other type is
 * read from the body text by fastjson.
 */
package com.alibaba.aliyun.component.datasource.impl.parse;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.facade.Ctype;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.mercury.facade.IParse;
import com.alibaba.android.mercury.facade.annotations.Component;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.Response;

@Component(index = 2, type = Ctype.Parser)
public class HttpResponseParser implements IParse {
    @Override
    public void init() {
    }

    @Override
    public <T> T parse(IParamSet param, int tId, Object resp, Type type) {
        // resp must be an OkHttp Response; the cast below sits outside the try, so any other
        // object fails with a ClassCastException rather than a HandlerException.
        if (null == resp) {
            throw new HandlerException("Response is null!");
        }
        T rs = null;
        Response response = (Response) resp;
        if (!response.isSuccessful()) {
            Logger.error("http_", "请求失败，Ret信息 - Code=" + response.code() + "Msg=" + response.message());
            // The message joins code and text with no separator, so a 404 with message "Not Found"
            // becomes "404Not Found".
            throw new HandlerException(response.code() + response.message());
        }
        try {
            if (type instanceof Class && ((Class) type) == Response.class) {
                return (T) response;
            } else if (type instanceof Class && ((Class) type) == InputStream.class) {
                // The stream comes straight from the open body, so reading and closing it is left
                // to the caller.
                return (T) response.body().byteStream();
            } else {
                // string() reads the whole body into memory; parse errors and body read errors are
                // both wrapped by the catch below.
                rs = JSON.parseObject(response.body().string(), type);

            }
        } catch (Exception ex) {
            Logger.error("http_", "请求解析失败，Msg=" + ex);
            throw new HandlerException("请求解析失败，Msg=" + ex);
        }
        return rs;
    }

    @Override
    public void before(Object obj) {

    }

    @Override
    public void after(Object obj) {

    }

}
