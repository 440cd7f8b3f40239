// Stand-in for the JS engine's log record (named only: no caller reads a field).
package com.alipay.mobile.jsengine;

public class LogData {
}
