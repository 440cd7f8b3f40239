// Stand-in for a node (page, session, service) of the H5 container's tree.
package com.alipay.mobile.h5container.api;

public interface H5CoreNode {
}
