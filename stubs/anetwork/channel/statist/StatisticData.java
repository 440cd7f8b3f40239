// Stand-in for the network SDK's statistics of a finished request.
package anetwork.channel.statist;

public class StatisticData {
    public String connectionType = "http";
    public long oneWayTime_ANet;
}
