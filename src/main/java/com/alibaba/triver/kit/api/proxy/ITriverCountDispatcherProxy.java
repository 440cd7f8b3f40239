/*
 * Defines the counting contract: listeners register for an int event type and receive the
 * CountEvent objects handed to dispatch. CountEvent.type takes NETWORK or MTOP, and the two
 * subclasses add a subtype and a duration.
 */
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * 底层计数信息，比如network
 */
public interface ITriverCountDispatcherProxy extends Proxiable {

    /**
     * 监听器
     */
    public interface Listener {

        /**
         * 事件处理
         * @param event
         */
        void onEvent(CountEvent event);
    }

    /**
     * 计数事件
     * 基本数据，子类为带具体信息的数据
     */
    public class CountEvent {
        public static final int NETWORK = 1;
        public static final int MTOP = 2;
        public int type;
    }

    /**
     * SumCountEvent and DurationCountEvent declare the same subtype constants, 1 to 3, and the
     * same fields, so only the class tells them apart.
     */
    public class SumCountEvent extends CountEvent {
        public static final int SUM = 1;
        public static final int ERR_SUM = 2;
        public static final int DURATION_SUM = 3;

        public int subtype;
        public long duration;
    }

    public class DurationCountEvent extends CountEvent {
        public static final int SUM = 1;
        public static final int ERR_SUM = 2;
        public static final int DURATION_SUM = 3;

        public int subtype;
        public long duration;
    }

    /**
     * 设置事件监听器
     * @param eventType
     * @param listener
     */
    void addListener(int eventType, Listener listener);

    /**
     * 分发事件
     * @param event
     */
    void dispatch(CountEvent event);
}
