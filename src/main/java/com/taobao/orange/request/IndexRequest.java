/*
 * Requests the config index through a synchronous mtop GET, sending the two index version strings
 * given to the constructor, and parses the returned data string into an IndexDO. MtopConvert turns
 * the raw response into an output object, with IndexMtopResponse as the target type. On any
 * failure it returns null and records a code and message in the inherited fields for the caller to
 * check.
 */
package com.taobao.orange.request;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.GlobalOrange;
import com.taobao.orange.model.IndexDO;
import com.taobao.orange.model.IndexInputDO;
import com.taobao.orange.model.IndexMtopResponse;
import com.taobao.orange.util.OLog;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * 通过mtop获取IndexDO
 */
public final class IndexRequest extends ORequest<IndexDO> {
    public String mClientAppIndexVersion;
    public String mClientVersionIndexVersion;

    public IndexRequest(String clientAppIndexVersion, String clientVersionIndexVersion) {
        mClientAppIndexVersion = clientAppIndexVersion;
        mClientVersionIndexVersion = clientVersionIndexVersion;
    }

    @Override
    public final IndexDO syncRequest() {
        IndexInputDO inputDO = new IndexInputDO();
        inputDO.clientAppIndexVersion = mClientAppIndexVersion;
        inputDO.clientVersionIndexVersion = mClientVersionIndexVersion;
        MtopResponse response = Mtop.instance(GlobalOrange.getContext()).build(inputDO, null).reqMethod(MethodEnum.GET).syncRequest();
        // An API-level success sets mIsSucess to true before the payload is examined. Only an
        // exception inside the try block sets it back to false.
        if(response.isApiSuccess()){
            mIsSucess = true;
            try{
                BaseOutDo outputDO = MtopConvert.mtopResponseToOutputDO(response, IndexMtopResponse.class);
                if(outputDO != null){
                    // The data is taken to be the JSON text. A payload of any other type throws
                    // and is reported as 8001.
                    String content = (String)outputDO.getData();
                    IndexDO indexDO = JSON.parseObject(content, IndexDO.class);
                    if(OLog.isPrintLog(OLog.Level.I)) {
                        OLog.i("IndexRequest", "syncRequest", "appindexDO",indexDO.toString());
                    }
                    return indexDO;
                }else{
                    // If conversion returns nothing, the code is 8000, the case is logged as an
                    // error and null is returned.
                    mErrorCode = 8000;
                    OLog.e("IndexRequest", "[syncRequest] outputDo is empty");
                }
            }catch (Exception e){
                mIsSucess = false;
                mErrorCode = 8001;
                mErrorMsg = e.toString();
                OLog.e("IndexRequest", "[syncRequest] String value to IndexDO failed", e);
            }
        }else{
            // On API failure the mtop response code becomes the error code. The message joins it
            // with retCode and retMsg with no separators, for example
            // "mtopResCode=500retCode=ERRretMsg=busy".
            mErrorCode = response.getResponseCode();
            StringBuffer errorBuilder = new StringBuffer();
            errorBuilder.append("mtopResCode=").append(mErrorCode).append("retCode=").append(response.getRetCode()).append("retMsg=").append(response.getRetMsg());
            mErrorMsg = errorBuilder.toString();

            OLog.e("IndexRequest", "[syncRequest] MtopResponse api do not success", "error", mErrorMsg);
        }
        return null;
    }
}
