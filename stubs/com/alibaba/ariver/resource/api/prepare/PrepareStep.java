// Stand-in for the mini-app resource layer's prepare step: which step it is.
package com.alibaba.ariver.resource.api.prepare;

public interface PrepareStep {
    StepType getType();
}
