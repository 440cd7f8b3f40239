// Stand-in for the mini-app kernel's mtop extension point: a custom user agent, a custom mtop business
// for a request, and a cached answer for an api.
package com.alibaba.ariver.mtop.extension;

import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public interface MtopExtensionPoint extends Extension {
    String getCustomUA();

    MtopBusiness getCustomMtopBusiness(MtopRequest mtopRequest, SendMtopParams params);

    String getRequestCache(String apiName, String apiVersion, Map<String, String> data);
}
