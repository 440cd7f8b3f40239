// Stand-in for the APM SDK's page-visibility console: shows a line of measurement info.
package com.taobao.monitor.impl.data.newvisible;

public interface IConsole {
    void showInfo(String info);
}
