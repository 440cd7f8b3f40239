// Stand-in for the file downloader SDK's Param: who downloads, into which folder, and on which terms.
package com.taobao.downloader.request;

public class Param {
    public String bizId;
    public String fileStorePath;
    /** Networks a download may use, as a mask of the network types (1 metered Wi-Fi, 2 another network, 4 unmetered Wi-Fi); 7 any. */
    public int network = 7;
    /** Higher goes first. */
    public int priority;
    public boolean foreground;
    /** When a file fails: 0 or 1 report it, 2 keep it for another try. */
    public int callbackCondition;
    /** Ask the listener when the network holds the request back. */
    public boolean askIfNetLimit;
    /** A file already there (same size and MD5) counts as done. */
    public boolean useCache = true;
    /** 1 through the system download service, otherwise the SDK's own downloader. */
    public int downloadStrategy;
}
