package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.triver.inside.impl.TransportService;

/**
 * The kit's transport for the container's HTTP requests and package downloads. The tree holds no network library
 * of the kit's own, so requests and downloads go through the plain URL connection transport.
 */
public class TriverTransportImpl extends TransportService {
}
