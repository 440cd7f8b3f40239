// Stand-in for WindVane's success callback of a native plugin call.
package android.taobao.windvane.jsbridge;

public interface IJsApiSucceedCallBack {
    void succeed(String result);
}
