// Stand-in for the file downloader SDK's SingleTask: one file to fetch (its item, folder and terms) and how it ended.
package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

public class SingleTask {
    public Item item;
    public Param param;
    public String storeDir;
    public String storeFilePath;
    public boolean success;
    /** 0 not run yet; 10/11 done (11 found in the cache); negative a failure (-16 cancelled, -17 paused). */
    public int errorCode;
    public String errorMsg;

    public SingleTask() {
    }

    public SingleTask(Item item, Param param) {
        this.item = item;
        this.param = param;
        this.storeDir = param == null ? null : param.fileStorePath;
    }

    /** The same file: the same URL into the same folder. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SingleTask)) {
            return false;
        }
        SingleTask other = (SingleTask) o;
        return item != null && other.item != null && java.util.Objects.equals(item.url, other.item.url)
                && java.util.Objects.equals(storeDir, other.storeDir);
    }

    @Override
    public int hashCode() {
        return item == null ? 0 : java.util.Objects.hash(item.url, storeDir);
    }

    @Override
    public String toString() {
        return "SingleTask{" + (item == null ? null : item.url) + ", success=" + success + ", errorCode=" + errorCode + "}";
    }
}
