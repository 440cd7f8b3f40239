// Stand-in for the network SDK's connection: the status code and response headers of a finished request.
package anetwork.channel.aidl;

import android.os.RemoteException;
import java.util.List;
import java.util.Map;

public interface Connection {
    int getStatusCode() throws RemoteException;

    Map<String, List<String>> getConnHeadFields() throws RemoteException;
}
