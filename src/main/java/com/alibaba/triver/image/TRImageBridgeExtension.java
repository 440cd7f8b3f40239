/*
 * Provides image bridge actions built on AriverImageExtension. imageViewer turns each requested
 * image entry into a decoded local path and opens a viewer through ProxyRequestQueue, reporting
 * results to the caller's bridge callback through an ImageViewerResponder. chooseImage keeps the
 * parent behaviour.
 */
package com.alibaba.triver.image;

import com.alibaba.ariver.commonability.file.proxy.FileProxyHolder;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.image.viewer.ImageViewerResponder;
import com.taobao.android.miniimage.AriverImageExtension;
import com.taobao.android.pissarro.album.entities.MediaImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TRImageBridgeExtension extends AriverImageExtension {

    @Override
    @ActionFilter
    public void imageViewer(@BindingApiContext ApiContext apiContext, @BindingParam("images") String[] images,
                            @BindingParam("init") int current, @BindingRequest JSONObject request,
                            @BindingCallback BridgeCallback bridgeCallback) {

        ImageViewerResponder responder = new ImageViewerResponder(bridgeCallback, apiContext.getActivity());
        // A negative start index ends the call with a JSON response that carries only a msg field,
        // and the viewer is not opened.
        if (current < 0) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("msg", "the value of current is smaller than 0");
            bridgeCallback.sendJSONResponse(jsonObject);
            return;
        }

        List<MediaImage> list = new ArrayList<>();
        String[] paths = new String[images.length];
        int index = 0;
        for (String image : images) {
            MediaImage mi = new MediaImage();
            String path = image;
            try {
                // An entry may be a JSON object whose u field names the image. If parsing fails,
                // the raw string is used as the path; a parsed object with no u field gives null.
                path = JSON.parseObject(image).getString("u");
            } catch (Throwable throwable) {
                //ignore throwable
            }
            // paths keeps the decoded values in the same order as images, so current still points
            // at the same image.
            path = FileProxyHolder.get().decodeToPath(path);
            paths[index++] = path;
            mi.setPath(path);
            list.add(mi);
        }
        // The path array is serialized and parsed again to produce the fastjson JSONArray the
        // viewer queue takes; the start index is passed on unchanged.
        ProxyRequestQueue.openViewer(responder, JSONArray.parseArray(JSON.toJSONString(paths)), current);
    }

    /**
     * Re-declares the bridge action with ActionFilter and Remote and hands all of the work to the
     * parent implementation.
     */
    @ActionFilter
    @Remote
    public void chooseImage(
        @BindingApiContext ApiContext apiContext,
        @BindingParam("sourceType") String[] sourceType,
        @BindingParam("sizeType") String[] sizeType,
        @BindingParam("count") int count,
        @BindingRequest JSONObject request,
        @BindingCallback BridgeCallback callback) {
        super.chooseImage(apiContext,sourceType,sizeType,count,request,callback);
    }


}
