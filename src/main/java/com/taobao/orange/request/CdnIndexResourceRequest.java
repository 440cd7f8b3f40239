/*
 * Downloads an index document from a CDN URL, checks its MD5 when one is expected and parses the
 * JSON into an IndexDO. syncRequest runs the steps and hands the HTTP fetch to syncCDN, which
 * writes any failing HTTP status into the inherited mErrorCode and mErrorMsg before returning
 * null. Every failure path returns null, and callers read the error fields to learn why. mIsSucess
 * is set true only after the content parses.
 */
package com.taobao.orange.request;

import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.util.MD5Util;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;

/**
 * 通过CDN获取IndexDO
 */
public final class CdnIndexResourceRequest extends ORequest<IndexDO> {
    public String mUrl;
    public String mMD5;

    public CdnIndexResourceRequest(String url, String md5) {
        mUrl = url;
        mMD5 = md5;
    }

    @Override
    public final IndexDO syncRequest() {
        IndexDO indexDO = null;
        // A missing URL gives error code 8003, and no request is made.
        if(StringUtil.isBlank(mUrl)){
            mErrorCode = 8003;
            return indexDO;
        }
        try {
            String content = syncCDN(mUrl);
            // Null or empty content returns null. Only code 8002 is rewritten to 8000; a code
            // syncCDN already stored, for example 503 from a failed download, stays as the final
            // error code.
            if(StringUtil.isBlank(content)){
                if(mErrorCode == 8002){
                    mErrorCode = 8000;
                }
                OLog.e("CdnIndexResourceRequest", "[syncRequest]get content from cdn is null!");
                return indexDO;
            }
            String md5 = MD5Util.md5(content);
            // With no expected MD5 the content is accepted unchecked. A mismatch sets 8004 and
            // returns null without parsing.
            if(TextUtils.isEmpty(mMD5) || md5.equals(mMD5)){
                indexDO = JSON.parseObject(content, IndexDO.class);
                mIsSucess = true;
                if(OLog.isPrintLog(OLog.Level.I)) {
                    OLog.i("CdnIndexResourceRequest", "cdn syncRequest", "appindexDO",indexDO.toString());
                }
            }else{
                mErrorCode = 8004;
                OLog.e("CdnIndexResourceRequest", "[syncRequest]get content from cdn MD5 error!");
            }

        }catch (Exception e){
            // Reached on JSON parse errors or exceptions from hashing. mIsSucess is forced to
            // false and the exception text becomes mErrorMsg.
            mIsSucess = false;
            mErrorCode = 8001;
            mErrorMsg = e.toString();
            OLog.e("CdnIndexResourceRequest", "[syncRequest] String content to IndexDO failed", e);
        }
        return indexDO;
    }

    /**
     * HTTP请求, 获取CDN上的索引文件
     */

    public final String syncCDN(String url) {
        String content = null;
        if(StringUtil.isBlank(url)){
            mErrorCode = 8003;
            return content;
        }
        if(OLog.isPrintLog(OLog.Level.I)){
            OLog.i("CdnIndexResourceRequest", "[syncCDN] cdn url:"+url);
        }
        try {
            Network networkImpl = new DegradableNetwork(GlobalOrange.getContext());
            Request request = new RequestImpl(url);
            Response result = networkImpl.syncSend(request, null);
            // With no response object the failure is only logged: the error code is unchanged and
            // the content stays null.
            if(result == null){
                OLog.e("CdnIndexResourceRequest", "[syncCDN]get content by http error,result is null!url:" + url);

            }else if(result.getStatusCode() == 200){
                // A successful reply with a null body gives "", which syncRequest treats the same
                // as null.
                content = "";
                if(result.getBytedata() != null){
                    // The charset comes from the inherited getContentType and is chosen for each
                    // response.
                    content = new String(result.getBytedata(), super.getContentType(result));
                }
            }else{
                // A non-200 status is stored directly as the error code, and mErrorMsg takes the
                // form "cdn <status>::<description>".
                mErrorCode = result.getStatusCode();
                mErrorMsg = "cdn " + result.getStatusCode()+"::"+result.getDesc();
                OLog.e("CdnIndexResourceRequest", "[syncCDN]get content from cdn failed!"
                        , "url", url
                        , "detail", mErrorMsg);

            }
        }catch (Exception e){
            // Network exceptions map to 8001, with the exception text as the message.
            mIsSucess = false;
            mErrorCode = 8001;
            mErrorMsg = e.toString();
            OLog.e("CdnIndexResourceRequest", "[syncCDN]get content from cdn exception,url:" + url + ",detail:", e);
        }
        return content;
    }
}
