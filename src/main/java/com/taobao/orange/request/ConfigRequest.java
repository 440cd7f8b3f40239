/*
 * Fetches one named config at a given version through a synchronous mtop GET call and parses the
 * returned data string as JSON into a ConfigDO. The request object is built from mName and
 * mVersion. After sending, the response is converted to an output object whose data holds the JSON
 * text. Any failure returns null and leaves a reason in the inherited error fields.
 */
package com.taobao.orange.request;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.ConfigDO;
import com.taobao.orange.model.NameSpaceInputDO;
import com.taobao.orange.model.NameSpaceMtopResponse;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 通过mtop获取ConfigDO
 */
public final class ConfigRequest extends ORequest<ConfigDO>{
    public String mName;
    public String mVersion;

    public ConfigRequest(String name, String version) {
        mName = name;
        mVersion = version;
    }

    @Override
    public final ConfigDO syncRequest() {
        NameSpaceInputDO inputDO = new NameSpaceInputDO();
        inputDO.name = mName;
        inputDO.version = mVersion;
        MtopResponse response = Mtop.instance(GlobalOrange.getContext()).build(inputDO, null).reqMethod(MethodEnum.GET).syncRequest();
        // mIsSucess is set as soon as the API call succeeds, and it is reset to false only if
        // conversion or parsing throws.
        if(response.isApiSuccess()){
            mIsSucess = true;
            try{
                BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response, NameSpaceMtopResponse.class);
                if(outputDO != null){
                    // The payload is cast directly to String. A payload of another type throws
                    // ClassCastException and ends in the catch block with code 8001.
                    String content = (String)outputDO.getData();
                    ConfigDO configDO = JSON.parseObject(content, ConfigDO.class);
                    if(OLog.isPrintLog(OLog.Level.I)) {
                        OLog.i("ConfigRequest", "[syncRequest]", "configDO", configDO.toString());
                    }
                    return configDO;
                }else{
                    // A null conversion result sets 8000 and returns null, leaving mIsSucess true.
                    mErrorCode = 8000;
                    OLog.i("ConfigRequest", "[syncRequest] outputDo is empty");
                }
            }catch (Exception e){
                mIsSucess = false;
                mErrorCode = 8001;
                mErrorMsg = e.toString();
                OLog.e("ConfigRequest", "[syncRequest] String value to ConfigDO failed", e);
            }
        }else{
            // The mtop response code becomes the error code, and the message joins its parts with
            // no separators. Example: response code 500, retCode "ERR" and retMsg "busy" give
            // "mtopResCode=500retCode=ERRretMsg=busy".
            mErrorCode = response.getResponseCode();
            StringBuffer errorBuilder = new StringBuffer();
            errorBuilder.append("mtopResCode=").append(mErrorCode).append("retCode=").append(response.getRetCode()).append("retMsg=").append(response.getRetMsg());
            mErrorMsg = errorBuilder.toString();

            OLog.i("ConfigRequest", "[syncRequest] MtopResponse api do not success", "error", mErrorMsg);
        }
        return null;
    }
}
