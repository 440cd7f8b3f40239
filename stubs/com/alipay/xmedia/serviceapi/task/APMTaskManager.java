// Stand-in for the media SDK's task manager contract (no member is called here); none is registered.
package com.alipay.xmedia.serviceapi.task;

public interface APMTaskManager {
}
