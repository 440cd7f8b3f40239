/*
 * Binds a view function to the model's onQrScannerClick: call ignores every argument it receives
 * and always returns null, so the binding gets no result back.
 */
package com.alibaba.aliyun.presentationModel.record;

import org.robobinding.function.Function;

/** Calls the list model's onQrScannerClick for RecordSubjectsListModel$$PM. */
class QrScannerClickFunction implements Function {
    private final RecordSubjectsListModel$$PM pm;

    QrScannerClickFunction(RecordSubjectsListModel$$PM pm) {
        this.pm = pm;
    }

    @Override
    public Object call(Object... args) {
        pm.model.onQrScannerClick();
        return null;
    }
}
