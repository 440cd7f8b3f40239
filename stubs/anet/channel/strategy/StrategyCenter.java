// Stand-in for the network SDK's strategy centre: no strategies are loaded from a server, so a URL
// keeps its own scheme and a scheme-less one gets https.
package anet.channel.strategy;

public class StrategyCenter {
    private static final IStrategyInstance INSTANCE = new IStrategyInstance() {
        @Override
        public String getFormalizeUrl(String url) {
            if (url != null && url.startsWith("//")) {
                return "https:" + url;
            }
            return url;
        }
    };

    public static IStrategyInstance getInstance() {
        return INSTANCE;
    }
}
