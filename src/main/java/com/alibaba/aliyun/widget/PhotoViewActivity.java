/*
 * Shows one remote image full screen. The launch helpers pass a URL and optional request headers
 * as Intent extras, with the headers flattened into a JSON string, and onCreate reads them back.
 * It then prepares a cache directory, shows a cancellable horizontal progress dialog and starts
 * the download. downloadImage names the cached file after the MD5 of the URL and reuses it if
 * present; otherwise it streams the response to that file on OkHttp's thread and reports progress.
 * The image is then decoded downsampled into the PhotoView. The volatile cancelled flag links the
 * dialog's cancel button on the UI thread to the download loop.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonProgressDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.text.EncodeUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends AliyunBaseActivity {

    public String url;
    public Map<String,String> headers;
    /**
     * Volatile because the cancel button writes it on the UI thread while OkHttp's callback thread
     * reads it once per chunk.
     */
    public volatile boolean cancelled = false;
    public PhotoView photoView;
    public OkHttpClient httpClient;
    public CommonProgressDialog progressDialog;
    /**
     * Filled in by ensureCacheDir; it stays null until onCreate calls that.
     */
    public String picDir = null;

    public static void launch(Activity container, String url) {
        Intent intent = new Intent(container, PhotoViewActivity.class);
        intent.putExtra("url_", url);
        container.startActivity(intent);
    }

    /**
     * An Intent cannot carry a Map directly, so the headers travel as a JSON string. A null or
     * empty map adds no extra, which leaves headers null in onCreate.
     */
    public static void launch(Activity container, String url, Map<String, String> headers) {
        Intent intent = new Intent(container, PhotoViewActivity.class);
        intent.putExtra("url_", url);
        if(headers != null && headers.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            for(Map.Entry<String,String> entry : headers.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            intent.putExtra("headers_", jsonObject.toJSONString());
        }
        container.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            url = intent.getStringExtra("url_");
            try {
                String headersTmp = intent.getStringExtra("headers_");
                if(!TextUtils.isEmpty(headersTmp)) {
                    // Any parse failure is swallowed, so a malformed extra just means the request
                    // goes out without headers.
                    headers = JSON.parseObject(headersTmp, new TypeReference<HashMap<String,String>>() {
                    });
                }
            } catch (Exception ignored) {}
        }

        setContentView(R.layout.activity_photo_view);
        photoView = (PhotoView) findViewById(R.id.photo_view);

        // On failure a toast is shown and the screen stays empty; no client or dialog is created.
        if (!ensureCacheDir()) {
            AliyunUI.showNewToast("图片存储路径错误", 2);
            return;
        }

        httpClient = new OkHttpClient();

        progressDialog = new CommonProgressDialog(PhotoViewActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("图片加载中...");
        // Dismissing with back does not set cancelled; only the button below does, so only the
        // button stops the download.
        progressDialog.setCancelable(true);
        // A max of 100 makes the progress a percentage, and the null number format hides the
        // "current/max" text.
        progressDialog.setMax(100);

        progressDialog.setProgressNumberFormat(null);
        progressDialog.setIndeterminate(false);

        progressDialog.setButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download loop sees this at its next chunk, stops writing and deletes the
                // partial file.
                cancelled = true;
                UiKitUtils.dismissDialogSafe(progressDialog);
            }
        });

        progressDialog.show();

        // The callback fires on the network thread, so each progress value is posted to the UI
        // thread.
        downloadImage(url, picDir, new ProgressCallBack() {
            @Override
            public void onProgress(long total, long downLoadLength) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            // A finished download maps to exactly 100; otherwise, for example, 512
                            // of 2048 bytes gives 51200 / 2048 = 25.
                            if (downLoadLength == total) {
                                progressDialog.setProgress(100);
                            } else {
                                int progress = ((int) (downLoadLength * 100 / total));
                                progressDialog.setProgress(progress);
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * picDir sits under the app's internal files directory. The method returns false when the
     * external storage state is not MEDIA_MOUNTED or when the directory cannot be created.
     */
    public final boolean ensureCacheDir() {
        picDir = getFilesDir() + "/" + "pic";
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        File pic = new File(picDir);
        if (!pic.exists()) {
            if (!pic.mkdirs()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a generic failure toast and closes the progress dialog.
     */
    public final void showLoadFailure(String fail) {
        AliyunUI.showNewToast("图片加载失败", 2);
        UiKitUtils.dismissDialogSafe(progressDialog);
    }

    /**
     * Receives the response's reported length and the running byte count, and is called on the
     * download thread after every chunk.
     */
    public interface ProgressCallBack {

        void onProgress(long total, long downLoadLength);
    }

    public final void downloadImage(final String url, String dir, final ProgressCallBack callBack) {
        final String fileName = EncodeUtils.MD5(url);
        final File file = new File(dir, fileName);
        // A cache hit calls onDownloaded directly on the calling thread, with no network request.
        if (file.exists()) {
            onDownloaded(file);
            return;
        }

        Request.Builder builder = new Request.Builder().url(this.url);
        builder.method("GET", null);
        if(headers != null && headers.size() > 0) {
            for(Map.Entry<String,String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        // enqueue runs the request on OkHttp's own threads, so both callbacks below run off the UI
        // thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyLoadFailure(PhotoViewActivity.this, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status closes the body and reports failure before any file is
                    // created; the finally block still runs.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        notifyLoadFailure(PhotoViewActivity.this, "下载失败");
                        return;
                    }
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    // The flag is polled once per 1 KB chunk. The failure path removes the
                    // partial file.
                    while ((len = is.read(buf)) != -1 && !isCancelled(PhotoViewActivity.this)) {
                        sum += len;
                        fos.write(buf, 0, len);
                        callBack.onProgress(total, sum);
                    }
                    fos.flush();
                    // After the loop this check tells normal end-of-stream apart from
                    // cancellation. A cancelled download deletes its partial file so the cache
                    // check in downloadImage will not treat it as a finished image.
                    if (!isCancelled(PhotoViewActivity.this)) {
                        notifyDownloaded(PhotoViewActivity.this, file);
                    } else {
                        file.delete();
                        notifyLoadFailure(PhotoViewActivity.this, "取消下载");
                    }
                    // 下载完成
                } catch (IOException e) {
                    // Deleting here keeps a truncated file from being shown as cached the next
                    // time this URL opens.
                    file.delete();
                    notifyLoadFailure(PhotoViewActivity.this, "下载失败");
                } finally {
                    // Both streams are closed on every path, including the early return, and
                    // errors while closing are ignored.
                    try {
                        if(is != null) {
                            is.close();
                        }
                        if(fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes at a sample
     * size equal to the smaller of the rounded height and width ratios to the screen. For a
     * 4000x3000 image on a 1080x1920 screen, the height ratio is round(3000/1920) = 2 and the
     * width ratio is round(4000/1080) = 4, so the image decodes at half size, 2000x1500.
     */
    public final void showScaledImage(final File imageFile) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // Calculate inSampleSize
        final int height = options.outHeight;
        final int width = options.outWidth;
        final WindowManager wm = getWindowManager();
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        final int screenHeight = wm.getDefaultDisplay().getHeight();

        int inSampleSize = 1;

        // An image that fits within the screen decodes at full size with inSampleSize 1.
        if (height > screenHeight || width > screenWidth) {
            final int heightRatio = Math.round((float) height / (float) screenHeight);
            final int widthRatio = Math.round((float) width / (float) screenWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        options.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The full decode and setImageBitmap run inside the runnable on the UI thread, because
        // this method may be called from the network thread.
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options));
            }
        });
    }

    /**
     * The dialog is dismissed even when the file is missing, so the screen never stays blocked on
     * the progress dialog.
     */
    public final void onDownloaded(File imageFile) {
        if (imageFile != null && imageFile.exists()) {
            showScaledImage(imageFile);
        }

        UiKitUtils.dismissDialogSafe(progressDialog);
    }

    /**
     * Static entry points that the anonymous OkHttp callback uses to reach this activity's state.
     */
    public static boolean isCancelled(PhotoViewActivity activity) {
        return activity.cancelled;
    }

    public static void notifyDownloaded(final PhotoViewActivity activity, final File imageFile) {
        activity.onDownloaded(imageFile);
    }

    public static void notifyLoadFailure(final PhotoViewActivity activity, final String fail) {
        activity.showLoadFailure(fail);
    }

}
