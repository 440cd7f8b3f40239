// Stand-in for the gateway SDK's command channel (mtopsdk.mtop.xcommand.XcmdEventMgr): it keeps its listeners; no command is
// pushed here (no gateway channel), so none is told one.
package mtopsdk.mtop.xcommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XcmdEventMgr {
    private static final XcmdEventMgr INSTANCE = new XcmdEventMgr();
    public final List<NewXcmdListener> listeners = new CopyOnWriteArrayList<>();

    public static XcmdEventMgr getInstance() {
        return INSTANCE;
    }

    public void addNewXcmdListener(NewXcmdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNewXcmdListener(NewXcmdListener listener) {
        listeners.remove(listener);
    }
}
