// Stand-in for the file downloader SDK's TaskSelector: how many of the ranked tasks download at once.
package com.taobao.downloader.manager.task.help;

import com.taobao.downloader.manager.task.SingleTask;

import java.util.ArrayList;
import java.util.List;

public class TaskSelector {
    /** Downloads running side by side. */
    public static final int MAX_RUNNING = 3;

    /** The first MAX_RUNNING tasks of the ranked list. */
    public static List<SingleTask> select(List<SingleTask> ranked) {
        return new ArrayList<>(ranked.subList(0, Math.min(MAX_RUNNING, ranked.size())));
    }
}
