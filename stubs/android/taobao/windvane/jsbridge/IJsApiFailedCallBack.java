// Stand-in for WindVane's failure callback of a native plugin call.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
