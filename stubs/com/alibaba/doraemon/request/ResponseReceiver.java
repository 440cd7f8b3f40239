// Stand-in for the runtime kit's request response receiver contract (a request keeps the one it is given).
package com.alibaba.doraemon.request;

public interface ResponseReceiver {
}
