// Stand-in for the user-tracking SDK's log transfer (its upload is not in the tree): each log goes, assembled, into the
// log store under its page and event id, where the log cache helpers read it; a null log (a flush) does nothing.
package com.ut.mini.core;

import com.ut.mini.base.UTLogFieldsScheme;
import com.ut.mini.core.loghelper.UTMCLogAssemble;
import com.ut.store.UTLog;
import com.ut.store.UTLogStoreMgr;

import java.util.Map;

public class UTMCLogTransfer {
    private static final UTMCLogTransfer INSTANCE = new UTMCLogTransfer();

    public static UTMCLogTransfer getInstance() {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void dispatch(Map<String, String> log) {
        if (log == null) {
            return;
        }
        String eventId = log.get(UTLogFieldsScheme.EVENTID.toString());
        UTLogStoreMgr.getInstance().add(new UTLog(log.get("PAGE"), null, eventId, UTMCLogAssemble.assemble(log), null));
    }
}
