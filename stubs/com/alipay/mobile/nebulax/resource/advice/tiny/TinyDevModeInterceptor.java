// Stand-in for the mini-app container's developer-mode prepare step for tiny apps: no developer tools
// connect here, so it takes over no step.
package com.alipay.mobile.nebulax.resource.advice.tiny;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;

public class TinyDevModeInterceptor implements StepInterceptor {
    @Override
    public void init(PrepareContext context, PrepareCallback callback) {
    }

    @Override
    public boolean onError(PrepareException e, PrepareController controller) {
        return false;
    }

    @Override
    public boolean before(PrepareStep step, PrepareController controller) {
        return false;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController controller) {
        return false;
    }
}
