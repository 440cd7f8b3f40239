// Stand-in for the Phenix image loader: a load-event listener.
package com.taobao.phenix.intf.event;

public interface IPhenixListener<T> {
    boolean onHappen(T event);
}
