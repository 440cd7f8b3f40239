// Stand-in for the mini-app resource layer's step interceptor: told before and after each prepare step and of a
// failure; true takes the step over.
package com.alibaba.ariver.resource.api.prepare;

public interface StepInterceptor {
    void init(PrepareContext context, PrepareCallback callback);

    boolean onError(PrepareException e, PrepareController controller);

    boolean before(PrepareStep step, PrepareController controller);

    boolean after(PrepareStep step, PrepareController controller);

    /** Told the app's model once the prepare has it (nothing to do by default). */
    default void onGetAppInfo(com.alibaba.ariver.resource.api.models.AppModel appModel) {
    }
}
