// Stand-in for the mini-app clipboard ability's host text handler type (the hosts here give none).
package com.alibaba.ariver.commonability.device.jsapi.clipboard;

public interface ClipboardTextHandler {
}
