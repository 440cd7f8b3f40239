// Stand-in for the update SDK's update sources (com.taobao.update.datasource.UpdateSourceType): SCAN, an update
// asked for by hand (a scanned or typed address).
package com.taobao.update.datasource;

public class UpdateSourceType {
    public static final String SCAN = "scan";
}
