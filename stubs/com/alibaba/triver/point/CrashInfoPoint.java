// Stand-in for the mini-app kit's crash-info extension point: the running app's version and template for crash reports.
package com.alibaba.triver.point;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface CrashInfoPoint extends Extension {
    void setMiniVersion(String version);

    void setTemplateId(String templateId);
}
