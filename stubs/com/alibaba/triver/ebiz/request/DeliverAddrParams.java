// Stand-in for the e-commerce kit's nearby-delivery-address request parameters.
package com.alibaba.triver.ebiz.request;

public class DeliverAddrParams {
    public double longitude;
    public double latitude;
    public long addressid;
}
