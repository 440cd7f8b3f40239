// Stand-in for the older request class of the mtop business layer (com.taobao.tao.remotebusiness.RemoteBusiness): an MtopBusiness
// that remembers the request type and output class it was started with.
package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;

public class RemoteBusiness extends MtopBusiness {
    public Class<?> clazz;
    private int requestType;

    protected RemoteBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    @Override
    public void startRequest(int requestType, Class<?> outputClass) {
        this.requestType = requestType;
        this.clazz = outputClass;
        super.startRequest(requestType, outputClass);
    }

    public int getRequestType() {
        return requestType;
    }
}
