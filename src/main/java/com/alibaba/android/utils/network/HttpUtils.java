/*
 * Maps a MIME content type to a dotted file extension through one fixed table. getFileType is a
 * plain exact-key lookup, and any type the table lacks gives null.
 */
package com.alibaba.android.utils.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * The table is public and mutable, so entries that other code puts here change what
     * getFileType returns. The keys are unique, but several types share one extension, so the
     * table cannot be read backwards from extension to type.
     */
    public static Map<String, String> ContentTypeTable = new HashMap<String, String>(){{
        put("application/x-abiword", ".abw");
        put("application/x-freearc", ".arc");
        put("application/vnd.amazon.ebook", ".azw");
        put("application/x-bzip", ".bz");
        put("application/x-bzip2", ".bz2");
        put("application/x-csh", ".csh");
        put("application/msword", ".doc");
        put("application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx");
        put("application/vnd.ms-fontobject", ".eot");
        put("application/epub+zip", ".epub");
        put("application/java-archive", ".jar");
        put("application/json", ".json"); //JSON format
        // Only "application/javascript" gives ".mjs", while "text/javascript" gives ".js". The
        // extension therefore depends on which of the two types the server sends.
        put("application/javascript", ".mjs"); //ECMAScript modules
        put("application/vnd.apple.installer+xml", ".mpkg"); //Apple Installer Package
        put("application/vnd.oasis.opendocument.presentation", ".odp"); //OpenDocument presentation document
        put("application/vnd.oasis.opendocument.spreadsheet", ".ods"); //OpenDocument spreadsheet document
        put("application/vnd.oasis.opendocument.text", ".odt"); //OpenDocument text document
        put("application/ogg", ".ogx"); //ogg
        put("application/pdf", ".pdf"); //Adobe Portable Document Format (PDF)
        put("application/vnd.ms-powerpoint", ".ppt");
        put("application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx");
        put("application/x-rar-compressed", ".rar");
        put("application/rtf", ".rtf");
        put("application/x-sh", ".sh");
        put("application/x-shockwave-flash", ".swf");
        put("application/x-tar", ".tar");
        put("application/vnd.visio", ".vsd");
        put("application/xhtml+xml", ".xhtml");
        put("application/vnd.ms-excel", ".xls");
        put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx");
        put("application/xml", ".xml");
        put("application/vnd.mozilla.xul+xml", ".xul");
        put("application/zip", ".zip");
        put("application/x-7z-compressed", ".7z");
        put("font/otf", ".otf");
        put("font/ttf", ".ttf");
        put("font/woff", ".woff");
        put("font/woff2", ".woff2");
        put("text/h323", ".323"); //text/h323
        put("text/asa", ".asa"); //text/asa
        put("text/asp", ".asp"); //text/asp
        // This gives the same ".xml" as "application/xml".
        put("text/xml", ".xml"); //text/xml
        put("text/css", ".css");
        put("text/csv", ".csv");
        put("text/html", ".html");
        put("text/calendar", ".ics");
        put("text/javascript", ".js");
        put("text/plain", ".txt");
        put("audio/x-mei-aac", ".acp");
        put("audio/aiff", ".aif");
        put("audio/basic", ".au");
        put("audio/aac", ".aac");
        put("audio/midi", ".mid");
        // Both MIDI spellings map to ".mid".
        put("audio/x-midi", ".mid");
        put("audio/mpeg", ".mp3");
        put("audio/ogg", ".oga");
        put("audio/wav", ".wav");
        put("audio/webm", ".weba");
        put("audio/3gpp", ".3gp"); // If it doesn't contain video
        put("audio/3gpp2", ".3g2"); // If it doesn't contain video
        put("video/x-msvideo", ".avi");
        put("video/mpeg", ".mpeg");
        put("video/ogg", ".ogv");
        put("video/webm", ".webm");
        // This shares ".3gp" with audio/3gpp, and video/3gpp2 shares ".3g2" with audio/3gpp2. A
        // saved file's extension alone therefore does not tell audio from video.
        put("video/3gpp", ".3gp"); // If it contains video
        put("video/3gpp2", ".3g2");
        put("video/mp4", ".mp4");
        put("image/bmp", ".bmp");
        put("image/gif", ".gif");
        put("image/vnd.microsoft.icon", ".ico");
        put("image/jpeg", ".jpeg");
        put("image/png", ".png");
        put("image/svg+xml", ".svg");
        put("image/tiff", ".tif");
        put("image/webp", ".webp");
    }};

    /**
     * Matching is case-sensitive and needs the whole string, so "text/html; charset=utf-8" or
     * "Text/HTML" gives null rather than ".html".
     */
    public static String getFileType(String contentType) {
        // Null or empty input returns null without touching the table.
        if (TextUtils.isEmpty(contentType)) { return null; }
        return ContentTypeTable.get(contentType);
    }

}
