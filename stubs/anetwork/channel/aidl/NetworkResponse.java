// Stand-in for the network SDK's finished response: its status, body bytes and headers (what a prefetch holds).
package anetwork.channel.aidl;

import java.util.List;
import java.util.Map;

public class NetworkResponse {
    private final int statusCode;
    private final byte[] bytedata;
    private final Map<String, List<String>> connHeadFields;

    public NetworkResponse(int statusCode, byte[] bytedata, Map<String, List<String>> connHeadFields) {
        this.statusCode = statusCode;
        this.bytedata = bytedata;
        this.connHeadFields = connHeadFields;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }
}
