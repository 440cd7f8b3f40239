// Stand-in for the WindVane log sink interface: the app's own logger implements it.
package android.taobao.windvane.util.log;

public interface ILog {
    boolean isLogLevelEnabled(int logLevel);

    void log(int level, String tag, String msg);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void v(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);
}
