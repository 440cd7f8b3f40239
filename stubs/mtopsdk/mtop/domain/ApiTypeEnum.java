// Stand-in for the gateway SDK's api types: an ordinary api or an open-platform (ISV) one.
package mtopsdk.mtop.domain;

public enum ApiTypeEnum {
    ISV_OPEN_API
}
