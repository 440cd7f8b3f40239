// Stand-in for the mini-app runtime's timing log (com.taobao.windmill.log): only its type is named.
package com.taobao.windmill.log;

public class TimingLogger {
}
