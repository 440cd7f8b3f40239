// Stand-in for the gateway SDK's per-request network properties: the api type and the open app key.
package mtopsdk.mtop.domain;

public class MtopNetworkProp {
    public ApiTypeEnum apiType;
    public boolean isInnerOpen;
    public String openAppKey;
}
