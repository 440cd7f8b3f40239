/*
 * Decodes the raw bytes of the token-invalidation reply into a new InvalidSsoTokenResponse holding
 * a success flag, a code and an info text.
 */
package com.taobao.android.ssologinwrapper.remote.invalidssotoken;

import com.taobao.android.ssologinwrapper.remote.ApiResponse;
import com.taobao.android.ssologinwrapper.remote.SsoRemoteResponse;

import org.json.JSONObject;

public class InvalidSsoTokenResponse extends SsoRemoteResponse {

    @Override
    public Object parse(byte[] data) {
        InvalidSsoTokenResponse ret = new InvalidSsoTokenResponse();
        try {
            String dataStr = new String(data, "utf-8");
            ApiResponse apiResponse = new ApiResponse();
            if(apiResponse.parseResult(dataStr).success) {
                ret.mIsSuccess = true;
                JSONObject jsonData = apiResponse.data;
            }
            // The code and info are copied whether or not the parse reported success.
            ret.mRetCode = apiResponse.errCode;
            ret.mRetInfo = apiResponse.errInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Decoding or parsing errors land here, so the result carries this code and its
            // success flag stays unset.
            ret.mRetCode = "unknow_err";
        }
        return ret;
    }
}
