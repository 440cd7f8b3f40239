/*
 * Downloads a URL with a GET request and writes the response body to a local file, reporting
 * through a GenericsCallback<Boolean>. The caller creates it with a URL, a file path and a login
 * flag, may add headers, and then calls start. start checks the input, wraps the URL in a
 * UrlParamSet and passes it to Mercury. When a response arrives, StreamWriteTask copies the body
 * to the file on an AsyncTask worker thread and reports the result on the main thread. Request
 * exceptions and failures are passed to the same callback.
 */
package com.alibaba.aliyun.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.network.CommonUriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Response;

public class HttpDownloader {
    private Map<String, String> headers;
    private String url;
    private String filePath;
    private boolean needLogin;


    /**
     * Static, so it holds only the target file and the callback, not the downloader.
     */
    private static class StreamWriteTask extends AsyncTask<InputStream, Void, Boolean> {
        private File targetFile;
        private GenericsCallback<Boolean> callback;
        public StreamWriteTask(File targetFile, GenericsCallback pCallback) {
            this.targetFile = targetFile;
            this.callback = pCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread. A failed write is reported as onSuccess(false), not through
            // onException.
            callback.onSuccess(result);
        }

        @Override
        protected Boolean doInBackground(InputStream... inputStreams) {
            boolean bRet = false;
            FileOutputStream fos = null;
            InputStream is = inputStreams[0];

            try {
                fos = new FileOutputStream(targetFile);
                // Copies in 1 KB chunks until read returns -1 at end of stream. A 2500-byte body
                // takes three writes of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    // 写入到本地文件
                    fos.write(buffer, 0, len);
                }
                // Set only after the whole stream has been written. Any throwable before this
                // point leaves the result false.
                bRet = true;
                Logger.warning("HttpDownloader", targetFile.getAbsolutePath() + " is successful");
            } catch (Throwable e) {
            } finally {
                // Both streams are closed whatever happened. Errors while closing are ignored and
                // do not change the result.
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (Exception e) {
                }
            }
            return bRet;
        }
    };


    public HttpDownloader(String url, String filePath, boolean isAuth) {
        this.url = url;
        this.filePath = filePath;
        this.needLogin = isAuth;
    }
    public void setHeader(Map<String, String> pHeaders) {
        this.headers = pHeaders;
    }


    /**
     * Returning true only means the request was sent, and the outcome arrives later through the
     * callback. Returning false means nothing was sent and the callback is never called.
     */
    public boolean start(GenericsCallback<Boolean> callback){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)){
            return false;
        }
        //判断url是否合法
        if(!CommonUriUtils.isUrl(url)){
            return false;
        }

        // FileOutputStream creates or truncates this file when the task runs. If the parent
        // directory is missing, the write fails and the callback gets false.
        final File targetFile = new File(filePath);
        HttpParamSet paramSet = new UrlParamSet(url, needLogin);
        // Headers apply only if setHeader was called before start.
        if(headers != null){
            paramSet.setHeaders(headers);
        }
        Mercury.getInstance().fetchData(paramSet, Conditions.make(false, false, false), new GenericsCallback<Response>() {
            @Override
            public void onSuccess(final Response pResponse) {
                //保存文件
                try {
                    // A null response or missing body is reported as an exception, not as a false
                    // result.
                    if(pResponse!=null && pResponse.body()!=null) {
                        StreamWriteTask task = new StreamWriteTask(targetFile, callback);
                        task.execute(pResponse.body().byteStream());
                    }else{
                        HandlerException e = new HandlerException("下载错误");
                        callback.onException(e);
                    }
                }catch (Exception e){
                    HandlerException ex = new HandlerException("下载错误");
                    callback.onException(ex);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                callback.onException(e);
            }

            @Override
            public void onFail(Object obj) {
                super.onFail(obj);
                callback.onFail(obj);
            }
        });

        return true;
    }

    private static class UrlParamSet extends HttpParamSet {
        private String url;

        public UrlParamSet(String url, boolean needLogin) {
            this.url = url;
            // setLogin is called only for true; otherwise HttpParamSet's default login setting
            // stays in place.
            if (needLogin) {
                setLogin(true);
            }
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getId() {
            // The URL also serves as the request's id.
            return url;
        }

        @Override
        public Type getType() {
            return Type.GET;
        }
    }
}
