// Stand-in for the container's web message: its text and the ports it carries.
package com.alipay.mobile.nebula.webview;

public class APWebMessage {
    private final String data;
    private final APWebMessagePort[] ports;

    public APWebMessage(String data) {
        this(data, null);
    }

    public APWebMessage(String data, APWebMessagePort[] ports) {
        this.data = data;
        this.ports = ports;
    }

    public String getData() {
        return data;
    }

    public APWebMessagePort[] getPorts() {
        return ports;
    }
}
