// Stand-in for the mini-app resource layer's prepare failure: its code and message.
package com.alibaba.ariver.resource.api.prepare;

public class PrepareException extends Exception {
    private final String code;

    public PrepareException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
