/*
 * Runs on its own thread to fill a local cache file for one music stream, updating a shared state
 * object that reader threads wait on. run first prepares: it marks the session started, pulls
 * player settings, and then tries a completed cached file, then a partial cache (data file plus
 * chunk bitmap), and issues a HEAD request only when the shared state reports an empty cache file.
 * It then fetches missing 64 KB chunks with ranged requests, writing each at its offset and
 * marking it cached, while chunks already on disk only advance the range start. Each exit from the
 * chunk loop saves the bitmap and closes the file, and every exit from run notifies readers and
 * marks the session finished.
 */
package com.alipay.multimedia.apxmmusic;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileQueryResult;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.framework.service.ext.security.AuthService;
import com.alipay.multimedia.common.config.item.PlayerConf;
import com.alipay.multimedia.common.logging.MLog;
import com.alipay.multimedia.network.HttpResponseProxy;
import com.alipay.multimedia.network.NetDownloader;
import com.alipay.multimedia.utils.CacheUtils;
import com.alipay.multimedia.utils.HttpdUtils;
import com.alipay.multimedia.utils.MusicUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.BitSet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

class MusicProducer implements Runnable {
    private static final String TAG = "MusicProducer";
    private static final MLog logger = MusicUtils.getPlayLogger(TAG);

    private final MusicShareData mMusicShareData;
    private NetDownloader mDownloader = null;
    /**
     * Holds exactly one chunk; it is reused for every chunk and filled from offset zero each time.
     */
    private final byte[] mDownloadBuffer = new byte[65536];
    /**
     * Opened lazily on the first chunk write and closed and nulled by closeDownloadFile when the
     * loop ends.
     */
    private RandomAccessFile mDownloadRandomFile;
    /**
     * Taken from the Location header of a 301 or 302 HEAD reply; once set, every chunk request
     * uses it instead of the URL from the shared state.
     */
    private String mRedirectUrl;
    /**
     * Zero makes the first refresh always allowed, because the current time minus zero exceeds
     * five minutes.
     */
    private long mRefreshSessionTime = 0;

    public MusicProducer(MusicShareData musicShareData) {
        mMusicShareData = musicShareData;
    }

    /**
     * The finally block runs initBitmapCount and notifyInit even when init throws, so threads
     * waiting for initialisation are released; a failure is recorded as HTTP status 500.
     */
    private void prepare() {
        try {
            mMusicShareData.markSessionInit();
            mMusicShareData.pullPlayerConf();
            init();
        } catch (Throwable e) {
            logger.e("init error.e=" + e.getMessage());
            mMusicShareData.refreshHttpStatus(500);
        } finally {
            mMusicShareData.initBitmapCount();
            mMusicShareData.notifyInit();
        }
    }

    /**
     * When the player configuration allows background free login, the auth call gets a Bundle
     * asking for direct auth with a login source; otherwise the plain rpcAuth overload is used.
     */
    private void rpcAuth() {

        AuthService authService = (AuthService) HttpdUtils.findServiceByInterface(AuthService.class.getName());
        if (mMusicShareData.getPlayerConf().supportBgFreeLoginAuth()) {
            logger.d("rpcAuth> free login");
            Bundle bundle = new Bundle();
            bundle.putBoolean("directAuth", true);
            bundle.putString("LoginSource", "APMultiMedia");
            authService.rpcAuth(bundle);
        } else {
            authService.rpcAuth();
        }
    }

    /**
     * The cookie for the gateway URL is read before and after auth only for logging; the refresh
     * time is stamped after rpcAuth returns, so the five-minute throttle counts from then.
     */
    private void refreshSession() {
        String url = ReadSettingServerUrl.getInstance().getGWFURL(HttpdUtils.getApplicationContext());
        final CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        logger.i("before refreshSession.fileId=" + mMusicShareData.getFileId() + ",cookie=" + cookie);
        rpcAuth();
        mRefreshSessionTime = System.currentTimeMillis();
        cookie = cookieManager.getCookie(url);
        logger.i("after refreshSession.fileId=" + mMusicShareData.getFileId() + ",cookie=" + cookie);
    }

    // A session refresh is allowed at most once every five minutes.
    private boolean canRefreshSession() {
        // The comparison is strict: after a refresh at time T, a call at T + 300000 ms returns
        // false and one at T + 300001 ms returns true.
        return System.currentTimeMillis() - mRefreshSessionTime > 5 * 60 * 1000;
    }

    private void createDownloader() {
        // Created once and reused for the HEAD request and all chunk requests; it is built from
        // the shared-state URL, and a redirect URL is passed per call instead.
        if (mDownloader == null) {
            mDownloader = new NetDownloader(mMusicShareData.getUrl(), mMusicShareData.getFileId());
        }
    }

    /**
     * Status defaults to 500 when no response arrives; length stays -1 and type null unless found
     * in the headers. At most one redirect is followed.
     */
    private void getFileInfoFromNet() {
        int status = 500;
        long contentLength = -1;
        String contentType = null;
        long start = System.currentTimeMillis();
        HttpResponse response = mDownloader.getHead();
        if (response != null && response.getStatusLine() != null) {
            status = response.getStatusLine().getStatusCode();
        }
        // response is non-null here, since a 301 or 302 status could only have come from it.
        if (status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_MOVED_TEMP) {
            Header[] headers = response.getAllHeaders();
            logger.i("getFileInfoFromNet redirect.headers=" + headers);
            if (headers != null) {
                for (Header value : headers) {
                    if ("Location".equalsIgnoreCase(value.getName())) {
                        mRedirectUrl = value.getValue();
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(mRedirectUrl)) {
                // If this second HEAD gives no response, status keeps the redirect code from the
                // first reply.
                response = mDownloader.getHead(mRedirectUrl);
                if (response != null && response.getStatusLine() != null) {
                    status = response.getStatusLine().getStatusCode();
                }
            }
        }
        // Headers are only parsed for a successful status; otherwise the shared state receives the
        // status with length -1.
        if (HttpdUtils.isRequestSuccess(status)) {
            Header[] allHeaders = response.getAllHeaders();

            if (allHeaders != null) {
                for (Header value : allHeaders) {
                    logger.i("getFileInfoFromNet.headers.key=" + value.getName() + ",value=" + value.getValue());
                    if ("Content-Range".equalsIgnoreCase(value.getName())) {
                        String str = value.getValue();
                        if (!TextUtils.isEmpty(str)) {
                            // The total length follows the slash in "bytes start-end/total".
                            String[] range = str.split("/");
                            if (range.length > 1) {
                                try {
                                    // For "bytes 0-1/5000000" the split gives "5000000", so
                                    // contentLength is 5000000; a total of "*" fails to parse, is
                                    // logged, and leaves -1. Length comes only from Content-Range
                                    // here, not Content-Length.
                                    contentLength = Long.parseLong(range[1]);
                                } catch (Throwable t) {
                                    logger.e("parse contentLength error.e=" + t + ",value=" + str);
                                }
                            }
                        }
                    } else if ("Content-Type".equalsIgnoreCase(value.getName())) {
                        contentType = value.getValue();
                    }
                }
            }
        }
        long costTime = System.currentTimeMillis() - start;
        logger.i("getFileInfoFromNet.status=" + status + ",contentLength=" + contentLength + ",contentType=" + contentType + ",costTime=" + costTime + this);
        // Called on every path, so the shared state always records the final status, even a
        // failure.
        mMusicShareData.initDownloadInfo(status, contentLength, contentType);
    }

    private void tryVisitNet() {
        // The network is only consulted when no cached bytes exist; on a 401, the session is
        // refreshed and the HEAD repeated once, but only if the throttle allows.
        if (mMusicShareData.isEmptyCacheFile()) {
            logger.i("temp cache also not exist.");
            createDownloader();
            getFileInfoFromNet();
            if (mMusicShareData.checkHttpStatus(HttpURLConnection.HTTP_UNAUTHORIZED)
                    && canRefreshSession()) {
                refreshSession();

                getFileInfoFromNet();
            }
        } else {
            logger.i("init from temp cache.");
        }
    }

    // The bitmap file holds a BitSet marking which chunks of the cache file are already downloaded.
    private void handleValidCache(File cacheFile, File cacheBitmapFile) {
        File file = cacheFile;
        File fileBitMap = cacheBitmapFile;
        ObjectInputStream inObj = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(fileBitMap);
            inObj = new ObjectInputStream(fis);
            BitSet bitSet = (BitSet) inObj.readObject();
            // The cache is accepted when the file reaches at least the start of the last marked
            // chunk. Example: highest set bit 3 gives length 4, so the file must be at least 3 *
            // 65536 = 196608 bytes. An empty BitSet has length 0 and always passes.
            if (bitSet != null && (bitSet.length() - 1) * 65536 <= file.length()) {
                mMusicShareData.refreshDownloadInfo(bitSet, cacheFile, HttpURLConnection.HTTP_OK);
            } else {
                handleInvalidCache(file, fileBitMap);
            }

        } catch (Throwable e) {
            logger.e("init from cache exp=" + e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (inObj != null) {
                    inObj.close();
                }
            } catch (Throwable e2) {
                logger.e("close inputstream exp=" + e2);
            }
        }
    }

    /**
     * Both files are removed together, so a data file is never kept without its bitmap or the
     * reverse.
     */
    private void handleInvalidCache(File cacheFile, File cacheBitmapFile) {
        File file = cacheFile;
        File fileBitMap = cacheBitmapFile;
        if (file.exists()) {
            file.delete();
        }
        if (fileBitMap.exists()) {
            fileBitMap.delete();
        }
    }

    private void tryInitFromCache() {
        String cacheKey = mMusicShareData.getCachePathSegment();
        String cacheFileBase = HttpdUtils.getCacheDir();
        File cacheFileBaseFile = new File(cacheFileBase);
        // Files matching this cache key are cleared through CacheUtils before the current data and
        // bitmap pair is examined.
        CacheUtils.deleteAllCacheFileIncludeKey(cacheKey, cacheFileBaseFile);
        String cachePath = mMusicShareData.getCachePath();
        String cacheBitmapFilePath = mMusicShareData.getBitmapCachePath();
        File cacheFile = new File(cachePath);
        File bitmapFile = new File(cacheBitmapFilePath);
        // A partial cache is only usable when both the data file and its bitmap exist.
        if (cacheFile.exists() && bitmapFile.exists()) {
            handleValidCache(cacheFile, bitmapFile);
        } else {
            handleInvalidCache(cacheFile, bitmapFile);
        }
    }

    private void init() {
        APFileQueryResult queryResult = mMusicShareData.obtainCacheResult();
        logger.i("query file cache result=" + queryResult + this);
        // A successful query with a path means the whole file is cached, so the partial cache and
        // the network are skipped entirely.
        if (queryResult != null && queryResult.success && !TextUtils.isEmpty(queryResult.path)) {
            mMusicShareData.refreshDownloadInfo(new File(queryResult.path), HttpURLConnection.HTTP_OK);
        } else {
            try {
                // A failure while reading the partial cache is logged and does not stop the
                // network attempt that follows.
                tryInitFromCache();
            } catch(Exception e){
                logger.e("tryInitFromCache.exp=" + e);
            }
            tryVisitNet();
        }
    }

    @Override
    public void run() {
        prepare();
        try {
            try {
                // These early returns happen before the inner try, so they skip saveDownloadEnv
                // and closeDownloadFile; the outer finally still notifies readers and marks the
                // session finished.
                if (mMusicShareData.finishDownloadAllChunk()) {
                    logger.d(" all data chunk have already cached before downloading");
                    return;
                }

                if (mMusicShareData.isFinished()) {
                    logger.d(" finished 1");
                    return;
                }

                // Stops when the server was not reached or the content length is not positive,
                // since chunk ranges need a known length.
                if (tryVisitNetFailed()) {
                    logger.e("state wrong.mStatus=" + mMusicShareData.getHttpStatus()
                            + ", mContentLength=" + mMusicShareData.getInnerContentLength() + this);
                    return;
                }

                try {
                    // Download the file chunk by chunk (64 KB each) into the cache file.
                    while (mMusicShareData.hasChunk()) {
                        if (mMusicShareData.isFinished()) {
                            logger.d(" finished 2");
                            break;
                        }
                        int downloadIndex = mMusicShareData.getDownloadChunkIndex();
                        // With size control off, the producer runs ahead without waiting;
                        // otherwise it blocks while the chunk index is above the allowed range,
                        // until woken, finished, or an error is set.
                        if(mMusicShareData.getPlayerConf() != null && !mMusicShareData.getPlayerConf().isNeedDownloadSizeCtrl()){
                            if(mMusicShareData.errHappen()) {
                                break;
                            }
                        }else {
                            while (mMusicShareData.aboveDownloadChunkRange(downloadIndex)) {
                                if (mMusicShareData.isFinished() || mMusicShareData.errHappen()) {
                                    break;
                                }
                                mMusicShareData.waitForDownload();
                            }
                            if (mMusicShareData.errHappen()) {
                                break;
                            }
                        }

                        if (mMusicShareData.isFinished()) {
                            logger.d(" finished 3");
                            break;
                        }

                        // Byte offset of the chunk, e.g. index 3 starts at 3 * 65536 = 196608.
                        long start = downloadIndex * 65536;
                        boolean isCached = mMusicShareData.isCached(downloadIndex);
                        if (!isCached) {
                            String url = mMusicShareData.getUrl();
                            if (!TextUtils.isEmpty(mRedirectUrl)) {
                                url = mRedirectUrl;
                            }
                            createDownloader();

                            // end is inclusive and clamped to the last byte: for length 200000 and
                            // index 3, end goes from 262143 to 199999, a 3392-byte request.
                            long end = start + 65536 - 1;
                            if (end > mMusicShareData.getInnerContentLength() - 1) {
                                end = mMusicShareData.getInnerContentLength() - 1;
                            }

                            long downloadTime = 0;
                            long startTime = System.currentTimeMillis();
                            final HttpResponseProxy responseProxy = mDownloader.download(url, start, end);
                            final HttpResponse httpResponse = responseProxy.httpResponse;
                            int status = -500;
                            int len = 0;
                            if (httpResponse != null && httpResponse.getStatusLine() != null) {
                                status = httpResponse.getStatusLine().getStatusCode();
                            }
                            if (HttpdUtils.isRequestSuccess(status)) {
                                InputStream is = null;
                                try {
                                    is = httpResponse.getEntity().getContent();
                                    // A single read may return fewer bytes than asked, so reads
                                    // continue until the chunk buffer is full or the stream ends.
                                    while (true) {
                                        int read = is.read(mDownloadBuffer, len, 65536 - len);
                                        if (read != -1) {
                                            len += read;
                                            if (len >= 65536) {
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    downloadTime = System.currentTimeMillis() - startTime;

                                    // Only a full chunk or one ending exactly at the content
                                    // length is accepted: 3392 + 196608 = 200000 passes in the
                                    // example above, while any other short read ends the loop.
                                    if (len != 65536 && len + start != mMusicShareData.getInnerContentLength()) {
                                        logger.e("get music data error.len=" + len);
                                        break;
                                    }
                                    // The range start may already sit inside this chunk, so only
                                    // bytes past it are counted. Example: range start 65636, start
                                    // 65536, len 65536 gives offset 100 and an increase of 65436,
                                    // reaching 131072.
                                    int offsetLen = (int) (mMusicShareData.getRangeStart() - start);
                                    mMusicShareData.incrRangeStart(len - offsetLen);

                                    // Finished is checked before opening the file and again after
                                    // seeking, so a stop request skips the disk write.
                                    if (mMusicShareData.isFinished()) {
                                        logger.d(" finished 4");
                                        break;
                                    }

                                    try {
                                        if (mDownloadRandomFile == null) {
                                            mDownloadRandomFile = new RandomAccessFile(mMusicShareData.getCacheFile(), "rw");
                                        }
                                        mDownloadRandomFile.seek(start);
                                        if (mMusicShareData.isFinished()) {
                                            logger.d(" finished 5");
                                            break;
                                        }
                                        mDownloadRandomFile.write(mDownloadBuffer, 0, len);
                                        // The chunk is marked only after its bytes are written, so
                                        // the bitmap never claims data that is not on disk.
                                        mMusicShareData.setCache(downloadIndex);
                                    } catch (Throwable e) {
                                        mMusicShareData.refreshHttpStatus(500);
                                        logger.e("write file exp=" + e.getMessage());
                                        break;
                                    }
                                } catch (IOException e) {
                                    mMusicShareData.refreshHttpStatus(500);
                                    logger.e("download io exp=" + e.getMessage());
                                    break;
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            logger.e("close inputstream exp=" + e.getMessage());
                                        }
                                    }
                                }
                            } else {
                                // On a 401 with the throttle open, the session is refreshed and
                                // the loop continues with this chunk still unmarked instead of
                                // ending.
                                if (status == HttpURLConnection.HTTP_UNAUTHORIZED && canRefreshSession()) {
                                    refreshSession();
                                } else {
                                    // No response with a proxy status of 504 is recorded as
                                    // behaviour 11 and status 11; any other failure is behaviour 8
                                    // with the real status. Both end the loop.
                                    if (httpResponse == null && responseProxy.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                                        mMusicShareData.setBehaviorResult(11);
                                        status = 11;
                                    } else {
                                        mMusicShareData.setBehaviorResult(8);
                                    }
                                    mMusicShareData.setBehaviorStatus(status);
                                    mMusicShareData.refreshHttpStatus(status);
                                    logger.e("piece " + downloadIndex + " status=" + status);
                                    break;
                                }
                            }
                            logger.i("download music data.index=" + downloadIndex + ",downloadTime=" + downloadTime + ", totalPieces=" + mMusicShareData.getBitmapCount() + this);
                            // Wakes readers after each downloaded chunk, and also after a session
                            // refresh.
                            mMusicShareData.notifyRead();
                        } else {
                            // A chunk already on disk still advances the range start to the end
                            // of that chunk.
                            long chunkEnd = Math.min(start + 65536, mMusicShareData.getInnerContentLength());
                            // Example: length 200000, chunk 3 cached, range start 196608 gives
                            // chunkEnd 200000 and an increase of 3392.
                            mMusicShareData.incrRangeStart((int) (chunkEnd - mMusicShareData.getRangeStart()));
                            logger.i("download music data.index=" + downloadIndex + " cached. totalPieces=" + mMusicShareData.getBitmapCount() + this);
                        }
                    }
                } finally {
                    // Runs on every exit from the chunk loop, including breaks and exceptions, so
                    // the bitmap is saved and the file handle closed.
                    mMusicShareData.notifyRead();
                    saveDownloadEnv();
                    closeDownloadFile();
                }
            } catch (Throwable e) {
                // Any unexpected exception is recorded as status 500 so readers see a failure
                // instead of waiting on a live session.
                mMusicShareData.refreshHttpStatus(500);
                logger.e("exp happen exp=" + e.getMessage());
            }
        } finally {
            // Runs even on the early returns above, so readers are always woken and the session is
            // always marked finished.
            mMusicShareData.notifyRead();
            mMusicShareData.markSessionFinished();
        }
        logger.i("download thread end....");

    }

    private boolean tryVisitNetFailed() {
        // True when the server was not reached or the content length is not greater than zero.
        return !mMusicShareData.visitServerSuccess() || !mMusicShareData.gtZeroContentLength();
    }

    private void closeDownloadFile() {
        HttpdUtils.safeCloseFile(mDownloadRandomFile);
        mDownloadRandomFile = null;
    }

    private void saveDownloadEnv() {
        logger.d("saveDownloadEnv~~~");
        mMusicShareData.updateBitmapFile();
        if (mMusicShareData.finishDownloadAllChunk()) {
            // The bitmap is always written; the file is handed to the cache only when all chunks
            // are present, keyed by file id or, if that is empty, by the cache key.
            CacheUtils.saveToCache(TextUtils.isEmpty(mMusicShareData.getFileId()) ? mMusicShareData.getCacheKey() : mMusicShareData.getFileId(),mMusicShareData.getCacheFile(), checkDownloadFile());
        }
    }

    private boolean checkDownloadFile() {
        File cacheFile = mMusicShareData.getCacheFile();
        PlayerConf playerConf = mMusicShareData.getPlayerConf();
        // The length check runs only when the configuration enables it and the length is positive;
        // a null or missing file passes, otherwise file size must equal the content length.
        // Without a configuration the result is true.
        if (playerConf != null && playerConf.checkDownloadFile() &&
                mMusicShareData.gtZeroContentLength()) {
            return cacheFile == null || !cacheFile.exists() ||
                    mMusicShareData.getInnerContentLength() == cacheFile.length();
        }
        return true;
    }

}
