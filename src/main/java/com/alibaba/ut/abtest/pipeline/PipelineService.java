/*
 * Contract with one operation that runs a queued proxy request and returns a Response.
 */
package com.alibaba.ut.abtest.pipeline;

public interface PipelineService {
    Response executeRequest(ProxyRequestQueue requestQueue);
}
