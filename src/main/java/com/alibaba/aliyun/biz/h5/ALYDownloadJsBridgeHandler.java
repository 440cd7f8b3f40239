/*
 * Lets a web page download a list of URLs into a folder the user picks, with one result event per
 * file. downloadFile parses the list into downloadItems, records the login flag and event name,
 * and opens a folder picker under request code 101002. It answers the JS callback only on a
 * parameter error. onActivityResult takes the first picked folder and fetches each item as a GET
 * request. For each response it chooses a file name, checks that the path stays inside the folder,
 * and streams the body to disk with FileSaveTask. downloadItems, needLogin, callbackEvent,
 * saveDir, fileIndex and timestamp are instance state shared by the two calls, so a second
 * downloadFile before the picker returns overwrites the first request's state.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.uikit.filepicker.FilePickerActivity;
import com.alibaba.aliyun.uikit.filepicker.Utils;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.network.HttpUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

/**
 * 下载Handler 支持保存本地 媒体
 *
 */
public class ALYDownloadJsBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Page event that receives every per-file result {"url", "ret"}; set by downloadFile,
     * defaulting to "DownloadFileResult".
     */
    public String callbackEvent;
    /**
     * Folder chosen in the picker; every saved path must resolve inside it.
     */
    public File saveDir;
    public boolean needLogin;
    public static String FILE_PREFIX = "download_";
    //当前文件序号
    public int fileIndex;
    //文件保存名称中的时间部分
    public String timestamp;
    //待下载文件列表
    public List<DownloadItem> downloadItems = new ArrayList<>();
    /**
     * Item type that also triggers a media scan after saving, matched ignoring case; any other
     * type is only saved.
     */
    public final static String MEDIA_TYPE = "media";
    public final static String COMMON_TYPE = "common";

    /**
     * 文件对象
     */
    public static class DownloadItem {
        /**
         * url is needed for a fetch; name, when set, overrides any server or generated name; type
         * decides on the media scan.
         */
        public String url;
        public String name;
        public String type;
    }

    /**
     * 下载文件列表
     */
    @ALYWVEvent
    public void downloadFile(@NonNull Map<String, String> params, WVCallBackContext callback) {
        // Numbering restarts and the timestamp is taken once per call, so generated names in one
        // batch share a timestamp and count up from 1.
        fileIndex = 0;
        updateTimestamp();
        String urlsStr = params.get("urls");
        String isLogin = params.get("isLogin");
        String cb = params.get("callBackEvent");
        if (TextUtils.isEmpty(urlsStr)) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }
        try {
            // urls must be a JSON array of objects; anything else lands in the catch. If the JSON
            // cannot be parsed, the previous list stays untouched. If a later element fails, the
            // list keeps the items added before it.
            JSONArray jsonArray = JSON.parseArray(urlsStr);
            downloadItems.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.url = item.getString("url");
                downloadItem.name = item.getString("name");
                downloadItem.type = item.getString("type");
                if (TextUtils.isEmpty(downloadItem.type)) {
                    //默认为普通下载
                    downloadItem.type = COMMON_TYPE;
                }
                downloadItems.add(downloadItem);
            }
        } catch (Exception e) {
            callback.error(WVResult.RET_PARAM_ERR);
            return;
        }

        // Login is requested only when isLogin reads as "true"; absent, empty or any other text
        // means no login.
        if (TextUtils.isEmpty(isLogin) || !Boolean.valueOf(isLogin)) {
            needLogin = false;
        } else {
            needLogin = true;
        }
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("nononsense.intent.MODE", 1);
        intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", true);
        if (!TextUtils.isEmpty(cb)) {
            callbackEvent = cb;
        } else {
            callbackEvent = "DownloadFileResult";
        }
        // The downloads start only in onActivityResult under request code 101002, and results go
        // to callbackEvent.
        activity.startActivityForResult(intent, 101002);
    }

    /**
     * Builds download_<timestamp>_<n><ext>. With no extension given, it is taken from the last dot
     * of the URL's last path segment. For example, a path ending in report.pdf gives ".pdf", and
     * the first call in a batch yields download_<timestamp>_1.pdf. A segment with no dot leaves
     * the name without a suffix. Each call increments fileIndex.
     */
    public final String generateFileName(String url, String extension) {
        if (TextUtils.isEmpty(extension)) {
            //默认url作为后缀
            String segment = Uri.parse(url).getLastPathSegment();
            int dot = segment == null ? -1 : segment.lastIndexOf(".");
            extension = dot >= 0 ? segment.substring(dot) : "";
        }
        fileIndex++;
        //格式化文件名称
        String saveName = FILE_PREFIX + timestamp + "_" + fileIndex + extension;
        if (TextUtils.isEmpty(extension)) {
            saveName = FILE_PREFIX + timestamp + "_" + fileIndex;
        }
        return saveName;
    }

    /**
     * 更新时间戳
     */
    public final void updateTimestamp() {
        //格式化时间作为文件名
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Every field but the year is padded to two
        // digits, so month 3 becomes "03" and the result reads yyyyMMddHHmmss in local time.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        timestamp = "" + year + ((month < 10) ? "0" + month : month) + ((day < 10) ? "0" + day : day) + ((hour < 10) ? "0" + hour : hour) + ((minute < 10) ? "0" + minute : minute)
                + ((second < 10) ? "0" + second : second);
    }

    /**
     * 判断文件是否位于目录内
     */
    private static boolean isInsideDir(File dir, File file) {
        // Compares canonical paths, so ".." segments and symbolic links are resolved first, and a
        // name such as "../x" returns false. The trailing separator stops a sibling folder that
        // shares the prefix, such as dl2 beside dl, from counting as inside. An IOException counts
        // as outside.
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 从Content-Disposition中读取文件名称
     */
    private static String parseDispositionName(String disposition) {
        // The lower-cased text is only used to find the key; the name is cut from the original
        // text, keeping its case. Example: attachment; filename="a b.txt"; size=3 gives a b.txt.
        // That is the text after filename= up to the next semicolon, trimmed, with one pair of
        // surrounding quotes removed. A missing key or an empty result returns null.
        int start = disposition.toLowerCase(Locale.ROOT).indexOf("filename=");
        if (start < 0) {
            return null;
        }
        String name = disposition.substring(start + "filename=".length());
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.trim();
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1);
        }
        return TextUtils.isEmpty(name) ? null : name;
    }

    /**
     * 通知失败
     */
    public final void notifyFailure(String url) {
        // Reports {"url": url, "ret": false} to the page event; errors while notifying are
        // swallowed.
        try {
            //通知下载失败
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("ret", false);
            this.webview.notifyToJs(callbackEvent, jsonObject.toString());
        } catch (Exception e) {

        }
    }

    /**
     * 保存到本地
     */
    public static class FileSaveTask extends AsyncTask<InputStream, Void, Boolean> {
        public String savePath;
        public DownloadItem item;
        public String callbackEvent;
        public AliyunWVUCWebview webview;

        public FileSaveTask(AliyunWVUCWebview webview, String savePath, DownloadItem item, String callbackEvent) {
            this.webview = webview;
            this.savePath = savePath;
            this.item = item;
            this.callbackEvent = callbackEvent;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(InputStream... params) {
            InputStream inputStream = params[0];
            FileOutputStream fileOutputStream = null;
            boolean success = false;
            try {
                fileOutputStream = new FileOutputStream(savePath);
                byte[] buffer = new byte[1024];
                // n表示实际读取到的字节长度
                int n;
                // 读取到输入流数据并保存到文件
                while ((n = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, n);
                }
                success = true;
                // Only media items are announced to the media scanner, which is asked to scan just
                // this one file.
                if (MEDIA_TYPE.equalsIgnoreCase(item.type)) {
                    //触发更新媒体库
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(Uri.fromFile(new File(savePath)));
                    AppService appService = ARouter.getInstance().navigation(AppService.class);
                    appService.getContext().sendBroadcast(scanIntent);
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
            }
            return success;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread and reports this item's url and result, then drops the
            // webview reference.
            super.onPostExecute(aBoolean);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", item.url);
                jsonObject.put("ret", aBoolean);
                this.webview.notifyToJs(callbackEvent, jsonObject.toString());
            } catch (Exception e) {

            } finally {
                webview = null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101002 is handled; a null Intent or a result other than RESULT_OK
        // sends no events.
        switch (requestCode) {
            case 101002:
                if (data == null) {
                    return;
                }
                if (Activity.RESULT_OK == resultCode) {
                    List<Uri> files = Utils.getSelectedFilesFromResult(data);
                    // Only the first selected URI is used as the save folder.
                    for (Uri uri : files) {
                        saveDir = Utils.getFileForUri(activity, uri);
                        break;
                    }
                    // An unusable folder reports failure for every non-null item, even ones with
                    // an empty URL that the loop below would skip without an event.
                    if (saveDir == null || !saveDir.exists()) {
                        //文件夹无效 通知所有文件下载失败
                        for (DownloadItem item : downloadItems) {
                            if (item == null) {
                                continue;
                            }
                            notifyFailure(item.url);
                        }
                        return;
                    }
                    for (final DownloadItem item : downloadItems) {
                        // Items with an empty URL get no request and no event.
                        if (item == null || TextUtils.isEmpty(item.url)) {
                            continue;
                        }
                        DownloadParamSet downloadParamSet = new DownloadParamSet(item.url, needLogin);
                        // Items are fetched independently; every branch below ends in
                        // notifyFailure or in a FileSaveTask result for that item.
                        Mercury.getInstance().fetchData(downloadParamSet, Conditions.make(false, false, false), new GenericsCallback<Response>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
                            public void onSuccess(Response result) {
                                // Names are chosen in this order: the page's name, then the
                                // server's Content-Disposition filename, then a generated name
                                // with an extension derived from Content-Type. Page and server
                                // names are used as given, which is why the containment check
                                // follows.
                                String dirName = saveDir.getAbsolutePath() + File.separator;
                                // 先取得Header里指定的文件名称
                                String fileName;
                                if (TextUtils.isEmpty(item.name)) {
                                    //没指定文件名称 读取服务器指定的文件名称
                                    String disposition = result.header("Content-Disposition");
                                    String type = result.header("Content-Type");
                                    String ext = HttpUtils.getFileType(type);
                                    String dispositionName = TextUtils.isEmpty(disposition) ? null : parseDispositionName(disposition);
                                    if (TextUtils.isEmpty(dispositionName)) {
                                        //服务器没接受返回 使用默认格式化的文件名称 加上后缀名
                                        fileName = dirName + generateFileName(item.url, ext);
                                    } else {
                                        fileName = dirName + dispositionName;
                                    }
                                } else {
                                    //优先使用外部指定的名称
                                    fileName = dirName + item.name;
                                }

                                // A name that resolves outside saveDir is refused, and the body is
                                // closed since nothing will read it.
                                if (!isInsideDir(saveDir, new File(fileName))) {
                                    if (result.body() != null) {
                                        result.body().close();
                                    }
                                    notifyFailure(item.url);
                                    return;
                                }

                                if (result.body() != null) {
                                    // The body stream is handed to FileSaveTask, which closes it
                                    // after copying.
                                    new FileSaveTask(webview, fileName, item, callbackEvent).execute(result.body().byteStream());
                                } else {
                                    notifyFailure(item.url);
                                }

                            }

                            @Override
                            public void onFail(Object result) {
                                super.onFail(result);
                                notifyFailure(item.url);
                            }

                            @Override
                            public void onException(HandlerException e) {
                                super.onException(e);
                                notifyFailure(item.url);
                            }
                        });

                    }

                }
            default:
                break;
        }
    }

    /**
     * A GET request for one URL; the URL also serves as the request id, and login is only switched
     * on when asked.
     */
    public static class DownloadParamSet extends HttpParamSet {

        public String url;

        public DownloadParamSet(String url, boolean isNeedLogin) {
            this.url = url;
            if (isNeedLogin) {
                setLogin(true);
            }
        }

        @Override
        public Type getType() {
            return Type.GET;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getId() {
            return url;
        }
    }
}
