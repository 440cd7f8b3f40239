// Stand-in for the mini-app kernel's request counter: the mtop events (count, failure, duration) a host tallies.
package com.alibaba.ariver.mtop.monitor;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVCountDispatcher extends Proxiable {
    void dispatch(MtopEvent event);

    /** subtype 1 a success, 2 a failure, 3 the duration of a success. */
    class MtopEvent {
        public int subtype;
        public long duration;
    }
}
