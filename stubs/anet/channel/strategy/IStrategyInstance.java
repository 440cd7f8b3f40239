// Stand-in for the network SDK's connection strategy (host and scheme choice).
package anet.channel.strategy;

public interface IStrategyInstance {
    /** The URL with the scheme the strategy would use; a URL without scheme ("//host/path") gets https. */
    String getFormalizeUrl(String url);
}
