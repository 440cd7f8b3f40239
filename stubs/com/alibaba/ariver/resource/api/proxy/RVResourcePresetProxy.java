// Stand-in for the mini-app resource layer's contract for apps and packages shipped with the host.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.InputStream;
import java.util.Map;

public interface RVResourcePresetProxy extends Proxiable {
    /** Opens a preset package's bytes when they are needed. */
    interface InputStreamGetter {
        InputStream onGetInputStream();
    }

    /** A package shipped with the host: its app, version and the way to read it. */
    class PresetPackage {
        private final String appId;
        private final String version;
        private final InputStreamGetter getter;

        public PresetPackage(String appId, String version, InputStreamGetter getter) {
            this.appId = appId;
            this.version = version;
            this.getter = getter;
        }

        public String getAppId() {
            return appId;
        }

        public String getVersion() {
            return version;
        }

        public InputStream getInputStream() {
            return getter == null ? null : getter.onGetInputStream();
        }
    }

    Map<String, AppModel> getPresetAppInfos();

    Map<String, PresetPackage> getPresetPackage();
}
