// Stand-in for the network SDK's listeners of an asynchronous request.
package anetwork.channel;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {
    interface FinishListener extends NetworkCallBack {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }

    interface ProgressListener extends NetworkCallBack {
        void onDataReceived(NetworkEvent.ProgressEvent event, Object context);
    }

    interface ResponseCodeListener extends NetworkCallBack {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }
}
