// Stand-in for fastjson's JSONException: text that does not parse, or a value that does not fit its type.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
        super();
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
