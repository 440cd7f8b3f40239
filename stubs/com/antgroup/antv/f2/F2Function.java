// Stand-in for the F2 chart engine's callback type: the app's label and tooltip callbacks extend it.
package com.antgroup.antv.f2;

public abstract class F2Function {
    public abstract F2Config execute(String param);
}
