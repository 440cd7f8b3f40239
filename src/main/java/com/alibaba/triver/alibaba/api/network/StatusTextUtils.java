/*
 * Maps an HTTP status code, given as its decimal text, to its reason phrase. The static block
 * fills the table once when the class loads, and after that it is only read, so getStatusText
 * needs no setup call. A code that is not in the table yields an empty string rather than null.
 */
package com.alibaba.triver.alibaba.api.network;

import java.util.HashMap;
import java.util.Map;

/** The HTTP reason phrase of a status code, for the network API's {@code statusText}; an unknown code has none. */
public class StatusTextUtils {
    /**
     * Keyed by the code's text, not an int, so callers must pass exactly the digits: "404"
     * matches, but " 404" or "0404" find nothing.
     */
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        String[][] texts = {
                {"100", "Continue"}, {"101", "Switching Protocols"},
                {"200", "OK"}, {"201", "Created"}, {"202", "Accepted"}, {"203", "Non-Authoritative Information"},
                {"204", "No Content"}, {"205", "Reset Content"}, {"206", "Partial Content"},
                {"300", "Multiple Choices"}, {"301", "Moved Permanently"}, {"302", "Found"}, {"303", "See Other"},
                {"304", "Not Modified"}, {"307", "Temporary Redirect"}, {"308", "Permanent Redirect"},
                {"400", "Bad Request"}, {"401", "Unauthorized"}, {"402", "Payment Required"}, {"403", "Forbidden"},
                {"404", "Not Found"}, {"405", "Method Not Allowed"}, {"406", "Not Acceptable"},
                {"407", "Proxy Authentication Required"}, {"408", "Request Timeout"}, {"409", "Conflict"},
                {"410", "Gone"}, {"411", "Length Required"}, {"412", "Precondition Failed"},
                {"413", "Payload Too Large"}, {"414", "URI Too Long"}, {"415", "Unsupported Media Type"},
                {"416", "Range Not Satisfiable"}, {"417", "Expectation Failed"}, {"429", "Too Many Requests"},
                {"500", "Internal Server Error"}, {"501", "Not Implemented"}, {"502", "Bad Gateway"},
                {"503", "Service Unavailable"}, {"504", "Gateway Timeout"}, {"505", "HTTP Version Not Supported"},
        };
        for (String[] text : texts) {
            TEXTS.put(text[0], text[1]);
        }
    }

    public static String getStatusText(String code) {
        String text = TEXTS.get(code);
        // An unknown code and a null code both make HashMap.get return null, which becomes "", so
        // callers never receive null.
        return text != null ? text : "";
    }
}
