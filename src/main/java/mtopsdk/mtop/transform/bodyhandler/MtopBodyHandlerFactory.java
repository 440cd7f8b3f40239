/*
 * Builds the body handler for an MTOP request, gzip-compressing the body when a positive threshold
 * is reached and a header map is supplied, and writing the matching content-length and
 * content-encoding into that map.
 */
package mtopsdk.mtop.transform.bodyhandler;

import anetwork.channel.IBodyHandler;

import java.util.Map;

import mtopsdk.common.util.MtopUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.network.DefaultBodyHandlerImpl;

/**
 * MTOP请求体IBodyHandler对象的工厂类封装
 * 
 */
public class MtopBodyHandlerFactory {
    
    private static final String TAG = "mtopsdk.MtopBodyHandlerFactory";
    
    /**
     * Returns null for a null or empty body and a DefaultBodyHandlerImpl otherwise. The caller's
     * requestHeaders map is changed in place only when gzip succeeds.
     */
    public static IBodyHandler createGzipBodyHandler(byte[] bodydata, int threshold, Map<String,String> requestHeaders){
        IBodyHandler bodyHandler = null;
        if(bodydata == null || bodydata.length == 0){
            bodyHandler = null;
        }else {
            int bodylength = bodydata.length;
            // With threshold 1024, a 2048-byte body is compressed, while a 1000-byte body is sent
            // as is. A threshold of zero or below turns compression off.
            if(threshold > 0 && requestHeaders != null && bodylength >= threshold) {
                //gzip
                byte [] gizpedBodyData = MtopUtils.gzip(bodydata);
                if(gizpedBodyData != null){
                    requestHeaders.put("content-length",String.valueOf(gizpedBodyData.length));
                    requestHeaders.put("content-encoding","gzip");
                    bodyHandler = new DefaultBodyHandlerImpl(gizpedBodyData);
                    if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG,"[createBodyHandler]bodydata length="+bodylength+";gziped bodylength="+gizpedBodyData.length);
                    }
                }else {
                    // When gzip returns null, the raw bytes are sent and the headers are left
                    // untouched.
                    bodyHandler = new DefaultBodyHandlerImpl(bodydata);
                    if(TBSdkLog.isLogEnable(TBSdkLog.LogEnable.DebugEnable)) {
                        TBSdkLog.d(TAG,"[createBodyHandler] gzip bodydata failed. ");
                    }
                }
            }else {
                bodyHandler = new DefaultBodyHandlerImpl(bodydata);
            }
        }
        
        return bodyHandler;
    }
}
