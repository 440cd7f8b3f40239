// Stand-in for the mini-app resource layer's prepare controller that runs the steps (none runs here).
package com.alibaba.ariver.resource.api.prepare;

public interface PrepareController {
}
