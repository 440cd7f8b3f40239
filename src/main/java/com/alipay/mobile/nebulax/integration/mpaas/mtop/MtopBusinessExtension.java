/*
 * Supplies the mtop extension point with a custom MtopBusiness built on a chosen Mtop instance.
 * The lifecycle hooks do nothing, and the UA and cache hooks return null. getCustomMtopBusiness
 * returns null while a config switch is on. Otherwise it takes the Mtop instance from the
 * framework's MtopService when an account site is given, or else the "INNER" or "OPEN" named
 * instance depending on the app group.
 */
package com.alipay.mobile.nebulax.integration.mpaas.mtop;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.extension.MtopExtensionPoint;
import com.alipay.android.phone.mobilesdk.mtop.MtopService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class MtopBusinessExtension implements MtopExtensionPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public String getCustomUA() {
        return null;
    }

    @Override
    public MtopBusiness getCustomMtopBusiness(MtopRequest mtopRequest, SendMtopParams params) {
        // The flag defaults to false, so a custom business is built unless the config sets it.
        if (RVProxy.get(RVConfigService.class).getConfigBoolean("h5_downgradeSendMtop", false)) {
            RVLogger.d("NebulaX.AriverIntMtopBusinessExtension", "getCustomMtopBusiness return from h5_downgradeSendMtop");
            return null;
        }

        Mtop mtop;
        // A null site and an empty site are treated alike and both fall through to the app-group
        // choice.
        if (!TextUtils.isEmpty(params.accountSite)) {
            RVLogger.d("NebulaX.AriverIntMtopBusinessExtension", "getMtopInstance get from site: " + params.accountSite);
            MtopService mtopService = (MtopService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(
                    MtopService.class.getName());

            mtop = mtopService.getMtopFromSite(params.accountSite);
        } else {
            // The match ignores case, and a null group fails it, so that case selects "OPEN".
            if ("AliApp".equalsIgnoreCase(RVProxy.get(RVEnvironmentService.class).getAppGroup())) {
                mtop = Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            } else {
                mtop = Mtop.instance("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            }
        }

        if (mtop == null) {
            return null;
        }
        // The ttid comes from the chosen instance's own config.
        return MtopBusiness.build(mtop, mtopRequest, mtop.getMtopConfig().ttid);
    }

    @Override
    public String getRequestCache(String apiName, String apiVersion, Map<String, String> data) {
        return null;
    }
}
