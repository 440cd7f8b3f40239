// Stand-in for the mini-app resource layer's prepare steps, in the order an app is prepared.
package com.alibaba.ariver.resource.api.prepare;

public enum StepType {
    SETUP, UPDATE, OFFLINE, START
}
