// Stand-in for the mini-app resource layer's download step of the prepare pipeline. No package
// server here: checking the main package downloads nothing and moves on to the next step.
package com.alibaba.ariver.resource.prepare.steps;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

public class DownloadStep {

    protected void checkMainPackage(PrepareController prepareController, PrepareContext context, PrepareCallback callback) {
        prepareController.moveToNext();
    }

    protected void unlockAndMoveToNext(PrepareController prepareController) {
        prepareController.unlock(this);
        prepareController.moveToNext();
    }

    protected void onDownloadStart(PrepareContext context) {
    }

    protected void onDownloadFinish(PrepareContext context) {
    }
}
