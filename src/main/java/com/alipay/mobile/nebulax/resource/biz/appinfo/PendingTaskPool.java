package com.alipay.mobile.nebulax.resource.biz.appinfo;

import android.util.Pair;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;

import java.util.LinkedList;

/**
 * The package downloads waiting for a free slot, first in first out; a finished or cancelled URL leaves it.
 */
class PendingTaskPool {
    private final LinkedList<Pair<PackageDownloadRequest, PackageDownloadCallback>> tasks = new LinkedList<>();

    synchronized void addTask(PackageDownloadRequest request, PackageDownloadCallback callback) {
        tasks.add(new Pair<>(request, callback));
    }

    synchronized Pair<PackageDownloadRequest, PackageDownloadCallback> pollTask() {
        return tasks.poll();
    }

    synchronized void removeTask(String downloadUrl) {
        tasks.removeIf(task -> downloadUrl != null && downloadUrl.equals(task.first.getDownloadUrl()));
    }
}
