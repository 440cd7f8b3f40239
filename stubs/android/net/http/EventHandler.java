// Stand-in for the platform's old HTTP stack's request event contract (android.net.http, gone from the SDK levels
// here): only its name is used by the web view's request queue interceptor.
package android.net.http;

public interface EventHandler {
}
