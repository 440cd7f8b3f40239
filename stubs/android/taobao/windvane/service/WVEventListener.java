// Stand-in for the WindVane event listener interface.
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext context, Object... args);
}
