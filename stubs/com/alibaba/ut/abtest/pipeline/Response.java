// Stand-in for the A/B-test SDK's server answer (missing from the tree).
package com.alibaba.ut.abtest.pipeline;

public class Response {
    public boolean success;
    public int code;
    public String message;
    public Object data;
}
