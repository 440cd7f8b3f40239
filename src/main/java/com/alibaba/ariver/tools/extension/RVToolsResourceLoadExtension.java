/*
 * Feeds resource-loading events into the ResourceMonitor singleton and reports each finished
 * response to the tools manager as a RESOURCE_INFO message. Response headers are recorded under
 * the URL carried in a marker header, and load requests are only observed. When a response ends,
 * the monitor's ResourceInfo for that URL is tagged with the current page and serialized into a
 * JSON object for dispatch. The page comes from setNode and is kept in a field.
 */
package com.alibaba.ariver.tools.extension;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.extensions.ReceivedHeaderPoint;
import com.alibaba.ariver.engine.api.extensions.ResourceResponseInfo;
import com.alibaba.ariver.engine.api.extensions.ResourceResponsePoint;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.resource.ResourceInfo;
import com.alibaba.ariver.tools.core.resource.ResourceMonitor;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationMessage;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class RVToolsResourceLoadExtension implements ReceivedHeaderPoint,
        ResourceResponsePoint, ResourceLoadPoint, NodeAware<Page> {

    private static final String LOG_TAG = "RVTools:ResourceLoadExtension";

    /**
     * Last page passed to setNode, null until then; its URI is used to tag resources.
     */
    private Page mCurrentPage;

    @Override
    public void onReceivedResponseHeader(Map<String, List<String>> headerFields) {
        // Stays empty unless the marker header is present, in which case the first value of that
        // header is used.
        String associateUrl = "";
        if (headerFields.containsKey("RVToolsAssociateUrlForResponseHeader")) {
            associateUrl = headerFields.get("RVToolsAssociateUrlForResponseHeader").get(0);
        }
        ResourceMonitor.getInstance().onReceiveResponseHeader(associateUrl, headerFields);
    }

    @Override
    public void onResourceResponse(ResourceResponseInfo responseInfo) {
        ResourceMonitor.getInstance().onResourceResponse(responseInfo);
        // Looked up only after the monitor has handled the response; null means no record exists
        // for this URL, and then nothing is sent.
        ResourceInfo resourceInfo = ResourceMonitor.getInstance().getResourceInfo(responseInfo.mUrl);
        if (mCurrentPage != null && resourceInfo != null) {
            resourceInfo.setPageUrl(mCurrentPage.getPageURI());
        }
        if (resourceInfo != null) {
            notifyServerResourceLoadFinish(resourceInfo);
        } else {
            RVLogger.d(LOG_TAG, "onResourceResponse, no resourceInfo found");
        }
    }

    @Override
    public Resource load(ResourceLoadContext loadContext) {
        ResourceMonitor.getInstance().onLoadResource(loadContext);
        // Returning null means this extension supplies no resource and only records the request.
        return null;
    }

    @Override
    public Resource loadGlobalResource(String bizType) {
        ResourceMonitor.getInstance().onLoadGlobalResource(bizType, false, true);
        return null;
    }

    /**
     * Builds the message from the manager's current page URL plus the resource's URL, status code
     * and two flags; the MIME type and the two header maps are added only when non-empty.
     */
    private void notifyServerResourceLoadFinish(final ResourceInfo resourceInfo) {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        if (rvToolsManager == null) {
            RVLogger.d(LOG_TAG, "notifyServerResourceLoadFinish, no RVToolsManager found");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageUrl", rvToolsManager.getCurrentPageUrl());
        jsonObject.put("resourceUrl", resourceInfo.getUrl());
        jsonObject.put("status code", resourceInfo.getStatusCode());
        jsonObject.put("isMainDoc", resourceInfo.isMainDoc());
        jsonObject.put("isOffLineResource", resourceInfo.isOffLineResource());

        if (!TextUtils.isEmpty(resourceInfo.getMimeType())) {
            jsonObject.put("MimeType", resourceInfo.getMimeType());
        }
        if (resourceInfo.getRequestHeader() != null && resourceInfo.getRequestHeader().size() > 0) {
            jsonObject.put("request header", resourceInfo.getRequestHeader());
        }
        if (resourceInfo.getResponseHeader() != null && resourceInfo.getResponseHeader().size() > 0) {
            jsonObject.put("response header", resourceInfo.getResponseHeader());
        }
        // Overwrites the pageUrl written above, so the page recorded on the resource wins over the
        // manager's current page when both exist.
        if (!TextUtils.isEmpty(resourceInfo.getPageUrl())) {
            jsonObject.put("pageUrl", resourceInfo.getPageUrl());
        }
        rvToolsManager.dispatchOperationMessage(OperationMessage.obtain(MessageType.RESOURCE_INFO, jsonObject));
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void setNode(WeakReference<Page> node) {
        // Keeps a strong reference taken from the weak one; it is null if the page was already
        // collected.
        mCurrentPage = node.get();
    }
}
