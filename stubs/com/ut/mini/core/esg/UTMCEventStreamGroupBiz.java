// Stand-in for the user-tracking SDK's event-stream grouping (its strategy comes from a config server that is not
// here): a host names the streams an event id belongs to; an event named nowhere belongs to no stream. As an online
// configuration business it asks for no settings.
package com.ut.mini.core.esg;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.core.onlineconf.core.UTMCOnlineConfBiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UTMCEventStreamGroupBiz extends UTMCOnlineConfBiz {
    private static final UTMCEventStreamGroupBiz INSTANCE = new UTMCEventStreamGroupBiz();
    private final Map<String, List<String>> streams = new HashMap<>();

    public static UTMCEventStreamGroupBiz getInstance() {
        return INSTANCE;
    }

    public synchronized void putStream(String eventId, String streamName) {
        streams.computeIfAbsent(eventId, k -> new ArrayList<>()).add(streamName);
    }

    public synchronized void clear() {
        streams.clear();
    }

    public synchronized List<String> calStreamNames(Map<String, String> fields) {
        List<String> names = streams.get(fields.get(UTLogFieldsScheme.EVENTID.toString()));
        return names == null ? new ArrayList<>() : new ArrayList<>(names);
    }

    @Override
    public void onConfigurationArrive(String confName, String confContent) {
    }

    @Override
    public List<String> returnRequiredConfigurationNameList() {
        return Collections.emptyList();
    }
}
