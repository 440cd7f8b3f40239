// Stand-in for the network SDK's contract of a cache writer fed by a streamed HTTP response.
package com.alipay.mobile.common.netsdkextdependapi.nwcache;

public interface NwCacheStreamWriter {
    void writeContentSegment(byte[] chunkData, int start, int length);

    void onChunkedEncodingEnd();

    void close();
}
