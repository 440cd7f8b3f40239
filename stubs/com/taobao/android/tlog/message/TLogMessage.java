// Stand-in for the TLog SDK's remote-command channel: no commands come in here.
package com.taobao.android.tlog.message;

public class TLogMessage {
}
