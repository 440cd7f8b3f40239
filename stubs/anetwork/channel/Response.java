// Stand-in for the network SDK's answer (anetwork.channel.Response): status, headers, body and the status text.
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface Response {
    int getStatusCode();

    Map<String, List<String>> getConnHeadFields();

    byte[] getBytedata();

    String getDesc();
}
