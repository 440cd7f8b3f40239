/*
 * Batches log strings in memory and uploads each batch from a dedicated low-priority handler
 * thread. The first non-empty call to sendLog(String) starts that thread. Each call appends to a
 * shared StringBuilder until the controller's isFitToUpload reports that size, entry count or
 * elapsed time calls for a flush; the buffer is then posted as a message. The handler encrypts and
 * gzips the text with zip, then POSTs it as multipart form data through the private
 * sendLog(byte[]), retrying up to the controller's retry count. mCount counts batches posted but
 * not yet finished, and when it exceeds 8 new batches are dropped; a stopped controller or all
 * retries failing stops the controller and reports through TLogResponseUtils.
 */
package com.taobao.tao.log.collect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.tao.log.TLogInitializer;
import com.taobao.tao.log.TLogResponseUtils;
import com.taobao.tao.log.TLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RealTimeUploaderManager {

    /**
     * The fully qualified class name, used as the log tag by every Log call here.
     */
    static final String TAG = RealTimeUploaderManager.class.getName();

    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private HttpClient mHttpClient;
    /**
     * Endpoint for every upload POST; it is fixed once the object exists.
     */
    private String mPath = "https://logs.example/push2.do";
    /**
     * Counts batch messages handed to the handler and not yet finished. It is incremented on the
     * caller's thread and decremented on the handler thread, each time under this instance's lock;
     * volatile so the mCount > 8 check reads the latest value.
     */
    volatile int mCount = 0;
    /**
     * Guards the lazy creation of the handler thread; set only after mHandler exists.
     */
    private boolean isInited = false;

    /**
     * 上一次上传时间
     */
    private long mPreTime = -1;
    /**
     * 当前队列消息的条数
     */
    private int mCurrentNum = 0;

    /**
     * 缓存需要发送到服务器的消息内容
     */
    private StringBuilder mBuffer = new StringBuilder();

    /**
     * 控制是否上传
     */
    RealTimeUploadController mController = RealTimeUploadController.getInstance();

    /**
     * @return 单例
     */
    public static RealTimeUploaderManager getInstance() {
        // Holder idiom: INSTANCE is built when SingletonHolder is first loaded, which happens on
        // the first getInstance call.
        return SingletonHolder.INSTANCE;
    }

    private RealTimeUploaderManager() {

    }

    /**
     * @return 当前channal需不需要关闭了，true表示stop
     */
    public boolean isRealTimeChannalOver() {
        // Reads the same stop flag the handler sets after failed retries or when it finds the
        // channel already stopped.
        return mController.isStop();
    }

    /**
     * 给服务器上传消息，经过一次缓存
     * 
     * @param value 需要发送到服务器的logValue
     * @return true记录缓冲成功 false抛弃了这条记录
     */
    public boolean sendLog(String value) {

        // Null or empty values count as accepted without touching the buffer or starting the
        // thread.
        if (TextUtils.isEmpty(value)) {
            return true;
        }

        // Runs only on the first non-empty call. mPreTime is set to now, so the first flush
        // interval is measured from initialisation.
        if (!isInited) {
            mHandlerThread = new HandlerThread("realtime-uploader", Process.THREAD_PRIORITY_LOWEST);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper()) {

                @Override
                public final void handleMessage(Message msg) {
                    // Only message code 1 is handled; any other code is ignored and leaves mCount
                    // unchanged.
                    switch (msg.what) {
                        case 1:
                            final String msgValue = (String) msg.obj;

                            // Uploads only when not stopped and the network condition holds. If
                            // stopped with network, it replies and stops; without network the
                            // batch is discarded silently.
                            if (!mController.isStop() && mController.isSatisfyNetworkCondition()) {
                                // 如果控制没有停止并且满足网络 则尝试发送

                                for (int i = 0; i < mController.getRetryTimes(); i++) {
                                    // Each attempt re-runs zip on the same text, so encryption and
                                    // compression repeat per try.
                                    Log.i(TAG, "[realtimeupload] start sendLog \uff1a" + i);
                                    byte[] result = zip(msgValue);
                                    boolean success = sendLog(result);
                                    Log.i(TAG, "[realtimeupload] the sendLog return is : " + success);
                                    if (success) {
                                        // On success the count is released here and the early
                                        // return skips the decrement below, so each batch is
                                        // released once.
                                        synchronized (RealTimeUploaderManager.this) { mCount--; }
                                        Log.i(TAG, "[realtimeupload] sendLog sucessed!");
                                        // return发送 成功
                                        return;
                                    }
                                }

                                // 重试都失败后停止
                                mController.stop();
                                // Reached when every attempt failed, or when getRetryTimes is zero
                                // or less so the loop never ran.
                                TLogResponseUtils.sendResponse(12, "Three time retry failed", "9",
                                        mController.getParams(), false, null);

                            } else if (mController.isSatisfyNetworkCondition()) {
                                // 已经停止且满足网络条件，回复结束并停止
                                TLogResponseUtils.sendResponse(12, "", "0", mController.getParams(), true, null);
                                mController.stop();
                            }
                            // Releases the pending count for the failure, already-stopped and
                            // no-network paths.
                            synchronized (RealTimeUploaderManager.this) { mCount--; }
                            break;
                    }
                }
            };
            isInited = true;
            mPreTime = System.currentTimeMillis();
        }

        long realTime = System.currentTimeMillis();

        // The check uses buffer length in chars, entry count and milliseconds since the last
        // flush, all taken before appending value. The value that triggers a flush therefore opens
        // the next batch.
        if (mController.isFitToUpload(mBuffer.length(), mCurrentNum, realTime - mPreTime)) {
            // 到了触发上传的条件
            if (mCount > 8) {
                Log.e(TAG, "delete mseeage!");
                // 清空缓存
                mCurrentNum = 0;
                mPreTime = System.currentTimeMillis();
                mBuffer.setLength(0);
                return false;

            } else {

                Log.i(TAG, "send message");
                // 缓存满了，或者上传周期到了，应该上传
                Message message = Message.obtain();
                message.what = 1;
                // The buffer is copied to a String before it is cleared, so the handler works on
                // its own text.
                message.obj = mBuffer.toString();
                mHandler.sendMessage(message);
                // Counted as pending only after the message is queued.
                synchronized (this) { mCount++; }
                // 重置缓冲数
                mBuffer.setLength(0);
                mCurrentNum = 0;
                mPreTime = System.currentTimeMillis();
                // 将本次log记录到新的buffer中
                mBuffer.append(value);
                mCurrentNum++;
            }
        } else {
            // 将本次log记录到buffer中
            mBuffer.append(value);
            mCurrentNum++;
        }
        return true;
    }

    /**
     * @param content 需要上传到服务器的消息内容
     * @return true服务器返回200 false上传失败
     */
    @SuppressWarnings("deprecation")
    private boolean sendLog(byte[] content) {

        boolean success = false;
        // The boundary, CRLF and "--" pieces build the multipart body by hand, and the same
        // boundary goes into the Content-Type header.
        String boundary = "****************fD4fH3gL0hK7aI6";
        String end = "\r\n";
        String twoHyphens = "--";

        if (content == null) {
            return false;
        }

        HttpPost httpRequest = new HttpPost(mPath);
        // Socket timeout of 30000 ms, set through the HttpClient parameter key.
        httpRequest.getParams().setParameter("http.socket.timeout", 30000);
        httpRequest.setHeader("Content-Type", "multipart/form-data" + "; boundary=" + boundary);

        ByteArrayOutputStream os = null;

        try {
            os = new ByteArrayOutputStream();

            // appkey
            StringBuilder sb0 = new StringBuilder();
            // Each text field is a boundary line, a disposition header, a blank line, then the
            // UTF-8 URL-encoded value and CRLF; getBytes uses the platform default charset.
            sb0.append(twoHyphens + boundary + end);
            sb0.append("Content-Disposition: form-data; name=\"appkey\"" + end);
            sb0.append(end);
            sb0.append(URLEncoder.encode(TLogInitializer.getAppkey(), "utf-8") + end);
            os.write(sb0.toString().getBytes());

            // appversion
            StringBuilder sb1 = new StringBuilder();
            sb1.append(twoHyphens + boundary + end);
            sb1.append("Content-Disposition: form-data; name=\"appversion\"" + end);
            sb1.append(end);
            sb1.append(URLEncoder.encode(TLogInitializer.getAppVersion(), "utf-8") + end);
            os.write(sb1.toString().getBytes());

            // platform
            StringBuilder sb2 = new StringBuilder();
            sb2.append(twoHyphens + boundary + end);
            sb2.append("Content-Disposition: form-data; name=\"platform\"" + end);
            sb2.append(end);
            sb2.append(URLEncoder.encode("Android", "utf-8") + end);
            os.write(sb2.toString().getBytes());

            // utdid
            StringBuilder sb3 = new StringBuilder();
            sb3.append(twoHyphens + boundary + end);
            sb3.append("Content-Disposition: form-data; name=\"utdid\"" + end);
            sb3.append(end);

            sb3.append(URLEncoder.encode(TLogInitializer.getUTDID(), "utf-8") + end);
            os.write(sb3.toString().getBytes());

            // user
            StringBuilder sb4 = new StringBuilder();
            sb4.append(twoHyphens + boundary + end);
            sb4.append("Content-Disposition: form-data; name=\"user\"" + end);
            sb4.append(end);
            // A null or empty nick is sent as an empty field, because URLEncoder.encode throws on
            // null.
            String userNick = TLogInitializer.getUserNick();
            if (TextUtils.isEmpty(userNick)) {
                userNick = "";
            }
            sb4.append(URLEncoder.encode(userNick, "utf-8") + end);
            os.write(sb4.toString().getBytes());

            // content 具体内容
            StringBuilder split = new StringBuilder();
            split.append(twoHyphens + boundary + end);
            // The file part carries the zipped binary as-is, declared as octet-stream with a fixed
            // file name.
            split.append("Content-Disposition: form-data; name=\"content\"; filename=\"1.log\"" + end);
            split.append("Content-Type: application/octet-stream" + end);
            split.append(end);
            os.write(split.toString().getBytes());

            byte[] bb = content;
            os.write(bb);
            os.write(end.getBytes());

            // 最后一行
            byte[] end_data = (twoHyphens + boundary + twoHyphens + end).getBytes();
            os.write(end_data);

            ByteArrayEntity entity = new ByteArrayEntity(os.toByteArray());
            httpRequest.setEntity(entity);

            // The client is created on first upload and reused; uploads run on the handler thread.
            if (mHttpClient == null) {
                mHttpClient = new DefaultHttpClient();
            }

            HttpResponse response = mHttpClient.execute(httpRequest);

            // Only status 200 counts as success. The response body is read and logged in both
            // branches.
            if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {

                success = true;
                HttpEntity resEntity = response.getEntity();

                if (resEntity != null) {
                    String retSrc = EntityUtils.toString(resEntity, "UTF-8");
                    Log.i(TAG, "[requestByHttpPost] sucessed and HttpPost result is \uff1a" + retSrc);
                }

            } else {

                if (response != null) {
                    HttpEntity resEntity = response.getEntity();
                    if (resEntity != null) {
                        String retSrc = EntityUtils.toString(resEntity, "UTF-8");
                        Log.i(TAG, "[requestByHttpPost] failed and HttpPost result is \uff1a" + retSrc);
                    }
                    Log.i(TAG, "[requestByHttpPost] HttpPost failed!");
                }
                success = false;
            }
            return success;

        } catch (Exception ex) {
            // Any exception, including network errors or encoding failures, is logged and falls
            // through to return false.
            ThrowableExtension.printStackTrace(ex);

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }

        return false;
    }

    /**
     * @param content 需要被压缩的数据
     * @return 使用tlog加密然后压缩之后的数据
     */
    final static public byte[] zip(String content) {

        // Null input gives null, which sendLog(byte[]) treats as a failed attempt.
        if (content == null) {
            return null;
        }

        GZIPOutputStream gzip = null;
        ByteArrayOutputStream bos = null;
        byte[] resultByte = null;

        try {

            // Encrypts first and then gzips the encrypted bytes; a null result from encryption
            // gives null.
            byte[] tmpByte = TLogUtils.encryptNoB64(content.getBytes());

            if (tmpByte == null) {
                return resultByte;
            }

            bos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bos);
            gzip.write(tmpByte);
            // finish writes the gzip trailer, so toByteArray returns a complete stream.
            gzip.finish();
            resultByte = bos.toByteArray();

        } catch (IOException e) {

        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }

        // Null if encryption returned null or an IOException occurred.
        return resultByte;
    }

    /*
     * 静态内部类
     */
    private static final class SingletonHolder {
        /**
         * The single instance, created by the private constructor.
         */
        private static final RealTimeUploaderManager INSTANCE = new RealTimeUploaderManager();
    }
}
