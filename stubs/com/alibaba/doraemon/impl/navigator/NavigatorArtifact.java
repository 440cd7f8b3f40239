// Stand-in for the runtime kit's navigator artifact: nothing calls it beyond creating it.
package com.alibaba.doraemon.impl.navigator;

public class NavigatorArtifact {
}
