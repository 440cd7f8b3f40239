// Stand-in for the Phenix image loader: a load-event listener. Its events share one type, PhenixEvent, which
// listeners written raw take.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T extends PhenixEvent> {
    boolean onHappen(T event);
}
