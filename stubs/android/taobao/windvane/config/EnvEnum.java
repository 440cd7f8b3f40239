// Stand-in for the WindVane web container: the server environments it can point at.
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE,
    PRE,
    DAILY
}
