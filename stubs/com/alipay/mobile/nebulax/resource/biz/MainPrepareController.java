// Stand-in for the mini-app container's main-process prepare controller: the app's context, its callback and the
// interceptors told of the steps. No resource engine runs the steps here.
package com.alipay.mobile.nebulax.resource.biz;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;

import java.util.List;

public class MainPrepareController implements PrepareController {
    private final PrepareContext prepareContext;
    private final PrepareCallback prepareCallback;
    private List<StepInterceptor> interceptors;

    public MainPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        this.prepareContext = prepareContext;
        this.prepareCallback = prepareCallback;
    }

    @Override
    public void setInterceptors(List<StepInterceptor> interceptors) {
        this.interceptors = interceptors;
    }
}
