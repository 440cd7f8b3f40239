/*
 * Describes an observer for MTOP calls: isEnabled reports whether it should be used, and onRequest
 * and onResponse receive plain holders that describe each request and its reply.
 */
package com.alibaba.aliweex.interceptor.mtop;

import java.util.List;
import java.util.Map;

interface IMTOPInspector {

    /**
     * Check the inspector is enable or disable
     * @return true:enable / false:disable
     */
    boolean isEnabled();

    /**
     * The callback of the request
     * @param request
     */
    void onRequest(InspectorRequest request);

    /**
     * The callback of the response
     * @param response
     */
    void onResponse(InspectorResponse response);

    /**
     * A mutable holder with public fields. Its request headers map each name to a single value,
     * and toString prints api, method and headers for logging.
     */
    final class InspectorRequest {
        public String api;
        public String method;
        public Map<String, String> headers;
        public InspectorRequest(String api, String method, Map<String, String> headers) {
            this.api = api;
            this.method = method;
            this.headers = headers;
        }
        @Override
        public final String toString() {
            return "InspectorRequest{" +
                    "api='" + api + '\'' +
                    ", method='" + method + '\'' +
                    ", headers=" + headers +
                    '}';
        }
    }

    /**
     * Holds the reply to one api call: the body as a string, the status code, and headers that may
     * carry several values per name, unlike the single-valued request map.
     */
    final class InspectorResponse {
        public String api;
        public String data;
        public int statusCode;
        public Map<String, List<String>> headers;

        public InspectorResponse(String api, String data, int statusCode, Map<String, List<String>> headers) {
            this.api = api;
            this.data = data;
            this.statusCode = statusCode;
            this.headers = headers;
        }

        @Override
        public final String toString() {
            return "InspectorResponse{" +
                    "data='" + data + '\'' +
                    ", statusCode=" + statusCode +
                    ", headers=" + headers +
                    ", api='" + api + '\'' +
                    '}';
        }
    }
}
