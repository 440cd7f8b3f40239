// Stand-in for the pop-layer SDK's unchecked error.
package com.alibaba.poplayer.exception;

public class PoplayerException extends RuntimeException {
    public PoplayerException(String message) {
        super(message);
    }
}
