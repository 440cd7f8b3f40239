// Stand-in for the user-tracking SDK's stored log record: the page, event id, content and sampled id of one log,
// and the key the store gives it.
package com.ut.store;

public class UTLog {
    public String key;
    public final String pageName;
    public final String arg;
    public final String eventId;
    public final String content;
    public final String sampledId;

    public UTLog(String pageName, String arg, String eventId, String content, String sampledId) {
        this.pageName = pageName;
        this.arg = arg;
        this.eventId = eventId;
        this.content = content;
        this.sampledId = sampledId;
    }

    public String getContent() {
        return content;
    }
}
