// Stand-in for the analytics SDK's upload request codec: the server's answer format is the SDK's own and not in the
// tree, so an answer is kept as its text and counts as accepted (code 0).
package com.alibaba.analytics.core.sync;

import java.nio.charset.StandardCharsets;

public class BizRequest {
    public static Object responseData;

    public static int parseResult(byte[] body) {
        responseData = body == null ? null : new String(body, StandardCharsets.UTF_8);
        return 0;
    }
}
