// Stand-in for the APM SDK's processor-factory contract: makes one processor (or null when that kind is off).
package com.taobao.monitor.impl.processor;

public interface IProcessorFactory<T> {
    T createProcessor();
}
