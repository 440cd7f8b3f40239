// Stand-in for the TLog SDK's log-file uploader: there is no log server here, so nothing is uploaded.
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
