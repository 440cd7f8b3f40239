// Stand-in for the mini-app container's prepare check of a tiny app's framework package: the framework
// comes with the container here, so it takes over no step.
package com.alipay.mobile.nebulax.resource.advice.tiny;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;

public class NebulaTinyCheckAppXInterceptor implements StepInterceptor {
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
