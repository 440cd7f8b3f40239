// Stand-in for the user-tracking SDK's log field names; each field's name is its key in a log's map.
package com.ut.mini.base;

public enum UTLogFieldsScheme {
    EVENTID,
    ARGS,
    USERNICK,
    USERID,
    ACCESS,
    ACCESS_SUBTYPE
}
