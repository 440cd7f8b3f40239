// Stand-in for WindVane's description of one plugin call: plugin name, action and its JSON parameters.
package android.taobao.windvane.jsbridge;

public class WVCallMethodContext {
    public String objectName;
    public String methodName;
    public String params;
}
