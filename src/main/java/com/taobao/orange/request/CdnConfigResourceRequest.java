/*
 * Fetches a config document over HTTP from a CDN URL, checks it against an expected MD5 and parses
 * the JSON into a ConfigDO. syncRequest drives the flow and calls syncCDN for the download. Both
 * methods record failures in the inherited mErrorCode, mErrorMsg and mIsSucess fields, which the
 * caller reads after a null result. An error code set by syncCDN can last into syncRequest's
 * result, so a non-200 HTTP status can end up as the final error code.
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
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.util.MD5Util;
import com.taobao.orange.util.OLog;
import com.taobao.orange.util.StringUtil;

/**
 * 通过CDN获取ConfigDO
 */
public final class CdnConfigResourceRequest extends ORequest<ConfigDO>{
    public String mUrl;
    public String mMD5;


    public CdnConfigResourceRequest(String url, String md5) {
        mUrl = url;
        mMD5 = md5;
    }

    @Override
    public final ConfigDO syncRequest() {
        ConfigDO configDO = null;
        // A blank URL fails at once with error code 8003, and no network call is made.
        if(StringUtil.isBlank(mUrl)){
            mErrorCode = 8003;
            return configDO;
        }
        try {
            String content = syncCDN(mUrl);
            // A null or empty download returns null here. Code 8002 is rewritten to 8000, but any
            // other code syncCDN stored is kept. Example: for a 404 reply, syncCDN sets mErrorCode
            // to 404 and mErrorMsg to "cdn 404::" plus the description, and this branch returns
            // null with both values unchanged.
            if(StringUtil.isBlank(content)){
                if(mErrorCode == 8002){
                    mErrorCode = 8000;
                }
                OLog.e("CdnConfigResourceRequest", "[syncRequest]get content from cdn is null!");
                return configDO;
            }
            String md5 = MD5Util.md5(content);
            // An empty expected MD5 skips the check and accepts any content. Otherwise the hash of
            // the decoded string must equal it exactly, including letter case.
            if(TextUtils.isEmpty(mMD5) || md5.equals(mMD5)){
                configDO = JSON.parseObject(content, ConfigDO.class);
                mIsSucess = true;
                if(OLog.isPrintLog(OLog.Level.I)) {
                    OLog.i("CdnConfigResourceRequest", "[syncRequest]", "configDO", configDO.toString());
                }
            }else{
                mErrorCode = 8004;
                OLog.e("CdnConfigResourceRequest", "[syncRequest]get content from cdn MD5 error!"
                        , "mMD5", mMD5, "md5", md5);
            }
        }catch (Exception e){
            // Covers JSON parse failures and exceptions from hashing; the result stays null and
            // the exception text becomes mErrorMsg.
            mIsSucess = false;
            mErrorCode = 8001;
            mErrorMsg = e.toString();
            OLog.e("CdnConfigResourceRequest", "[syncRequest] String content to IndexDO failed", e);
        }
        return configDO;
    }

    /**
     * HTTP请求, 获取CDN上的配置数据
     */

    public final String syncCDN(String url) {
        String content = null;
        if(StringUtil.isBlank(url)){
            mErrorCode = 8003;
            return content;
        }
        if(OLog.isPrintLog(OLog.Level.I)){
            OLog.i("CdnConfigResourceRequest", "[syncCDN] cdn url:"+url);
        }
        try {
            Network networkImpl = new DegradableNetwork(GlobalOrange.getContext());
            Request request = new RequestImpl(url);
            Response result = networkImpl.syncSend(request, null);
            // A null response is only logged. The error code is left as it was and the content
            // stays null.
            if(result == null){
                OLog.e("CdnConfigResourceRequest", "[syncCDN]get content by http error,result is null!url:" + url);

            }else if(result.getStatusCode() == 200){
                // A 200 reply with no body yields an empty string rather than null, and
                // syncRequest treats the two the same.
                content = "";
                if(result.getBytedata() != null){
                    // The bytes are decoded with the charset name that the base class's
                    // getContentType returns for this response.
                    content = new String(result.getBytedata(), super.getContentType(result));
                }
            }else{
                // The HTTP status itself becomes the error code.
                mErrorCode = result.getStatusCode();
                mErrorMsg = "cdn " + result.getStatusCode()+"::"+result.getDesc();
                OLog.e("CdnConfigResourceRequest", "[syncCDN]get content from cdn failed!"
                        , "url", url
                        , "detail", mErrorMsg);
            }
        }catch (Exception e){
            mIsSucess = false;
            mErrorCode = 8001;
            mErrorMsg = e.toString();
            OLog.e("CdnConfigResourceRequest", "[syncCDN]get content from cdn exception,url:" + url + ",detail:", e);
        }
        return content;
    }
}
