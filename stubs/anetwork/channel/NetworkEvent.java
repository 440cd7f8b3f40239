// Stand-in for the network SDK's events of an asynchronous request: a chunk of the body, and the end.
package anetwork.channel;

import anetwork.channel.statist.StatisticData;

public interface NetworkEvent {
    interface ProgressEvent {
        int getSize();

        byte[] getBytedata();
    }

    interface FinishEvent {
        int getHttpCode();

        String getDesc();

        StatisticData getStatisticData();
    }
}
