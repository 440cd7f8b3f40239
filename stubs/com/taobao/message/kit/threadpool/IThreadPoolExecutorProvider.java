// Stand-in for the messaging kit's IThreadPoolExecutorProvider: the host's thread-pool provider.
package com.taobao.message.kit.threadpool;

public interface IThreadPoolExecutorProvider {
}
