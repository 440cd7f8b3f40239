// Stand-in for the media SDK's disk-usage contract of its file cache: a cached file is touched when used.
package com.taobao.taobaoavsdk.cache.library.file;

import java.io.File;
import java.io.IOException;

public interface DiskUsage {
    void touch(File file) throws IOException;
}
