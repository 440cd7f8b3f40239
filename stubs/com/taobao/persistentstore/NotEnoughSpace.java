// Stand-in for the persistent store's disk-full error (com.taobao.persistentstore.NotEnoughSpace).
package com.taobao.persistentstore;

public class NotEnoughSpace extends Exception {
    public NotEnoughSpace(String message) {
        super(message);
    }
}
