// Stand-in for the update SDK's module update timeline (com.taobao.update.bundle.history.UpdateTimeLine): the version
// updated from and when the app restarted.
package com.taobao.update.bundle.history;

public class UpdateTimeLine {
    public String lastversion;
    public long reboottime;
}
