// Stand-in for mtop's ProtocolEnum: whether a request goes over plain or secure HTTP.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTP("http://"),
    HTTPSECURE("https://");

    private final String protocol;

    ProtocolEnum(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }
}
