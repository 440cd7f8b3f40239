// Stand-in for the runtime kit's request service base: the request queue is absent, so the service offers nothing.
package com.alibaba.doraemon.impl.request;

public abstract class BaseRequestArtifact {
}
