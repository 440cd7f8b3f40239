// Stand-in for the Unicorn engine's cache of warmed-up engines (io.unicorn.embedding.engine.FlutterEngineCache): no
// engine runs here, so it holds none.
package io.unicorn.embedding.engine;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public Object get(String engineId) {
        return null;
    }
}
