// Stand-in for the F2 native chart library (com.antgroup.antv.f2): a callback the chart calls with a JSON argument.
package com.antgroup.antv.f2;

public abstract class F2Function {
    public abstract F2Config execute(String param);
}
