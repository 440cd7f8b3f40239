// Stand-in for the mini-app kernel's marker of a proxy interface (an implementation is registered in RVProxy).
package com.alibaba.ariver.kernel.common;

public interface Proxiable {
}
