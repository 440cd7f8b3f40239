// Stand-in for WindVane's UC network request (android.taobao.windvane.extra.uc.AliRequestAdapter): its URL and event handler.
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

/**
 * Holds only URL and handler; WindVane's adapter also runs the request.
 */
public class AliRequestAdapter implements IRequest {
    private EventHandler eventHandler;
    private final String url;

    public AliRequestAdapter(EventHandler eventHandler, String url) {
        this.eventHandler = eventHandler;
        this.url = url;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
