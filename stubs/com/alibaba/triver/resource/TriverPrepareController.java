// Stand-in for the mini-app kit's prepare controller: the app's context and the callback told of the steps. No
// resource engine runs the steps here.
package com.alibaba.triver.resource;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

public class TriverPrepareController implements PrepareController {
    private final PrepareContext prepareContext;
    private final PrepareCallback prepareCallback;

    public TriverPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        this.prepareContext = prepareContext;
        this.prepareCallback = prepareCallback;
    }
}
