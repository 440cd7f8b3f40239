/*
 * Carries a call's outcome as public fields, filled through a Builder whose setters each return
 * the builder for chaining.
 */
package com.alipay.mobile.aompfavorite.common;

/**
 * The favourites RPC helpers' answer: whether the call succeeded, its codes and message, and the data it
 * carries. Made through its builder.
 */
public class FavoriteResponse<T> {
    public boolean success;
    public String resultCode;
    public int resultIntCode;
    public String resultMsg;
    public T resultData;

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Each builder owns one response from the start; create hands out that same object, so a
     * setter called after create still changes it.
     */
    public static class Builder {
        private final FavoriteResponse<Object> response = new FavoriteResponse<>();

        public Builder setSuccess(boolean success) {
            response.success = success;
            return this;
        }

        public Builder setResultCode(String resultCode) {
            response.resultCode = resultCode;
            return this;
        }

        public Builder setResultIntCode(int resultIntCode) {
            response.resultIntCode = resultIntCode;
            return this;
        }

        public Builder setResultMsg(String resultMsg) {
            response.resultMsg = resultMsg;
            return this;
        }

        public Builder setResultData(Object resultData) {
            response.resultData = resultData;
            return this;
        }

        /**
         * The cast is unchecked, so T must match what setResultData got, or a ClassCastException
         * shows up where resultData is read.
         */
        @SuppressWarnings("unchecked")
        public <T> FavoriteResponse<T> create() {
            return (FavoriteResponse<T>) response;
        }
    }
}
