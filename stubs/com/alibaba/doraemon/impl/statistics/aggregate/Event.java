// Stand-in for the runtime kit's statistics Event: a named event of a module, with its start time.
package com.alibaba.doraemon.impl.statistics.aggregate;

public class Event {
    public String mModuleName;
    public String mEventName;
    public long mStart;

    public Event(String moduleName, String eventName) {
        mModuleName = moduleName;
        mEventName = eventName;
        mStart = System.currentTimeMillis();
    }
}
