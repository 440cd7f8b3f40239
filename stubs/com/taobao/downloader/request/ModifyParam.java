// Stand-in for the file downloader SDK's ModifyParam: new terms for a running request (null keeps the old one).
package com.taobao.downloader.request;

public class ModifyParam {
    public Integer network;
    public Boolean foreground;
    public Integer callbackCondition;

    void applyTo(Param param) {
        if (network != null) {
            param.network = network;
        }
        if (foreground != null) {
            param.foreground = foreground;
        }
        if (callbackCondition != null) {
            param.callbackCondition = callbackCondition;
        }
    }

    /** Puts the new terms into a request's param. */
    public static void apply(ModifyParam modify, Param param) {
        if (modify != null && param != null) {
            modify.applyTo(param);
        }
    }
}
