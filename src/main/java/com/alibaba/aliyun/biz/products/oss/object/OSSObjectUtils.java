/*
 * Static helpers for the object browser and the transfer records. They wrap directory prefixes as
 * object summaries, turn OSSTask lists into a JSON string and back, and pull file names and
 * extensions out of paths and content URIs. They also sort files into types by extension and build
 * thumbnail style keys. buildJson and parseJson form a pair: one writes an object holding a "list"
 * array with one entry per task, and the other reads the same keys back into new tasks. The
 * isValid* methods pass the result of getFileSuffix into the same extension checks that the
 * is*BySuffix methods use.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.model.OSSObjectSummary;

import java.util.ArrayList;
import java.util.List;

public class OSSObjectUtils {

    /**
     * 类型：目录
     * */
    public static final String OSSTYPE_DIR = "type_dir";

    /**
     * 目录集合转成对象集合
     * */
    public static List<OSSObjectSummary> Dir2Object(List<String> dirs, String bucketName) {
        // Builds one summary per prefix string, keeping input order; each gets the given bucket,
        // the prefix as its key, size 0, type OSSTYPE_DIR and an empty storage class.
        List<OSSObjectSummary> list = new ArrayList<>();
        for (String dir : dirs) {
            OSSObjectSummary obj = new OSSObjectSummary();
            obj.setBucketName(bucketName);
            obj.setKey(dir);
            obj.setSize(0);
            obj.setType(OSSTYPE_DIR);
            obj.setStorageClass("");
            list.add(obj);
        }
        return list;
    }

    /**
     * 构建任务记录json
     * @param dataList 记录数据
     * @return json字符串
     * */
    public static String buildJson(List<com.alibaba.aliyun.biz.products.oss.object.OSSTask> dataList) {
        // Stays empty if anything below throws, a null list included, so callers get "" rather
        // than partial JSON.
        String json = "";
        try {
            JSONObject jObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (com.alibaba.aliyun.biz.products.oss.object.OSSTask task : dataList) {
                JSONObject dObj = new JSONObject();
                // Null strings are written as "", so every entry has all ten keys and parseJson
                // reads them back as "" rather than null; taskHandler and listener are not stored,
                // so a restored task has neither.
                dObj.put("taskType", task.taskType);
                dObj.put("taskTime", task.taskTime);
                dObj.put("httpEndPoint", task.httpEndPoint == null? "" : task.httpEndPoint);
                dObj.put("bucketName", task.bucketName == null? "" : task.bucketName);
                dObj.put("objectKey", task.objectKey == null? "" : task.objectKey);
                dObj.put("localFile", task.localFile == null? "" : task.localFile);
                dObj.put("uriString", task.uriString == null ? "" : task.uriString);
                dObj.put("status", task.status);
                dObj.put("total", task.total);
                dObj.put("finished", task.finished);
                jsonArray.add(dObj);
            }
            // Result shape is {"list":[{...},...]}; an empty input list gives {"list":[]}.
            jObj.put("list", jsonArray);
            json = jObj.toString();
        } catch (Exception e) {
            //ignore
        }
        return json;
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.txt" gives "c.txt"; a path with no slash,
     * with its only slash at index 0 ("/c.txt"), or ending in a slash ("dir/") comes back
     * unchanged, and null or empty gives "".
     */
    public static String getFileNameByFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf("/");
        if (index > 0 && index < fileName.length() - 1) {
            fileName = fileName.substring(index + 1);
        }
        return fileName;
    }

    /**
     * 获取Uri对应文件的文件名
     */
    public static String getFileNameByUri(Context context, Uri uri) {
        // With a null context or URI it returns "" without querying.
        if (context != null && uri != null) {
            ContentResolver resolver = context.getContentResolver();
            // Queries all columns and reads DISPLAY_NAME from the first row; the finally block
            // closes the cursor whether the read succeeds or throws.
            Cursor fileCursor = resolver.query(uri, null, null, null, null);
            try {
                int nameIndex = fileCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                fileCursor.moveToFirst();
                return fileCursor.getString(nameIndex);
            } finally {
                if (fileCursor != null) {
                    fileCursor.close();
                }
            }
        }

        return "";
    }

    /**
     * 获取文件名后缀（扩展名）
     * 如果没有后缀，返回null
     * @param name 文件名（对象名）
     */
    public static String getFileSuffix(String name) {
        if(TextUtils.isEmpty(name)) {
            return null;
        } else {
            // Takes the text after the last dot and keeps its case: "photo.JPG" gives "JPG",
            // "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", while "archive." or a name with no
            // dot gives null.
            int pos = name.lastIndexOf(".");
            return pos >= 0 && pos != name.length() - 1 ?name.substring(pos + 1):null;
        }
    }

    /**
     * 判断文件是否是指定的图片文件<br/>
     * @param suffix 文件后缀
     * 根据文件名后缀判断
     */
    public static boolean isImageFileBySuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }

        // Compares ignoring case on both sides, so the letter case of the suffix never decides the
        // match.
        for (String OSS_SUFFIX : OssHelper.IMAGE_SUFFIX) {
            if (OSS_SUFFIX.equalsIgnoreCase(suffix)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断音频文件<br/>
     * @param suffix 文件后缀
     * 根据文件名后缀判断
     */
    public static boolean isAudioFileBySuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        // Lowercases only the suffix before calling contains on AUDIO_SUFFIX, unlike the image
        // check, which ignores case on both sides.
        return OssHelper.AUDIO_SUFFIX.contains(suffix.toLowerCase());
    }

    /**
     * 判断视频文件<br/>
     * @param suffix 文件名后缀
     */
    public static boolean isVideoFileBySuffix(String suffix) {
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }
        // Same lowercase-then-contains lookup as the audio check, against VIDEO_SUFFIX.
        return OssHelper.VIDEO_SUFFIX.contains(suffix.toLowerCase());
    }

    /**
     * 判断文件是否是word类型
     */
    public static boolean isWordFileBySuffix(String suffix) {
        // Only "doc", in any letter case, counts; the xls, ppt and pdf checks below each follow
        // the same single-extension rule.
        if (!TextUtils.isEmpty(suffix) && "doc".equalsIgnoreCase(suffix)) {
            return true;
        }
        return false;
    }

    /**
     * 判断文件是否是excel类型
     */
    public static boolean isExcelFileBySuffix(String suffix) {
        if (!TextUtils.isEmpty(suffix) && "xls".equalsIgnoreCase(suffix)) {
            return true;
        }
        return false;
    }

    /**
     * 判断文件是否是PPT类型
     */
    public static boolean isPPTFileBySuffix(String suffix) {
        if (!TextUtils.isEmpty(suffix) && "ppt".equalsIgnoreCase(suffix)) {
            return true;
        }
        return false;
    }

    /**
     * 判断文件是否是PDF类型
     */
    public static boolean isPdfFileBySuffix(String suffix) {
        if (!TextUtils.isEmpty(suffix) && "pdf".equalsIgnoreCase(suffix)) {
            return true;
        }
        return false;
    }

    /**
     * 获取图片视频缩略图样式，gif格式不追加restStyle
     *
     * @param suffix:文件名
     * @param key:图片视频地址
     * @param prefix:缩略图地址前缀
     * @param restStyle:缩略样式
     */
    public static String getImageStyle(String suffix, String key, String prefix, String restStyle) {
        // Here suffix is a whole file name; its extension after the last dot decides the result,
        // so with key "k", prefix "P" and restStyle "R", a suffix of "a.png" gives "kPR" and
        // "b.GIF" gives "kP", and a bare "gif" with no dot still gets "R" appended.
        StringBuffer styleKey = new StringBuffer();
        styleKey.append(key);
        styleKey.append(prefix);
        if (!TextUtils.isEmpty(suffix)) {
            int pos = suffix.lastIndexOf(".");
            if (pos >= 0 && pos != suffix.length() - 1) {
                suffix = suffix.substring(pos + 1);
                if ("gif".equalsIgnoreCase(suffix)) {
                    return styleKey.toString();
                }
            }
        }
        styleKey.append(restStyle);
        return styleKey.toString();
    }

    /**
     * Same result as isVideoFileBySuffix(getFileSuffix(filePath)); a path with no extension or
     * ending in a dot gives false.
     */
    public static boolean isValidVideo(String filePath){
        String fileSuffix = getFileSuffix(filePath);
        if (TextUtils.isEmpty(fileSuffix)) {
            return false;
        }
        return OssHelper.VIDEO_SUFFIX.contains(fileSuffix.toLowerCase());
    }

    /**
     * Same result as isImageFileBySuffix(getFileSuffix(filePath)); for example "dir/pic.JPEG" is
     * checked as "JPEG", ignoring case.
     */
    public static boolean isValidImage(String filePath){
        String fileSuffix = getFileSuffix(filePath);
        if (TextUtils.isEmpty(fileSuffix)) {
            return false;
        }

        for (String OSS_SUFFIX : OssHelper.IMAGE_SUFFIX) {
            if (OSS_SUFFIX.equalsIgnoreCase(fileSuffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same result as isPdfFileBySuffix(getFileSuffix(filePath)).
     */
    public static boolean isValidPdf(String filePath){
        String fileSuffix = getFileSuffix(filePath);
        if (TextUtils.isEmpty(fileSuffix)) {
            return false;
        }

        if ("pdf".equalsIgnoreCase(fileSuffix)) {
            return true;
        }
        return false;
    }

    /**
     * 解析任务记录json
     * @param jString 任务字符串
     * @return 记录数据集合
     * */
    public static List<com.alibaba.aliyun.biz.products.oss.object.OSSTask> parseJson(String jString) {
        // Returns null, not an empty list, when anything fails. That covers unparseable text, a
        // missing or non-array "list", and an entry with no taskTime, because getLong gives null
        // and unboxing it into the long field throws. Missing int and long values otherwise read
        // as 0 and missing strings as null.
        List<com.alibaba.aliyun.biz.products.oss.object.OSSTask> list = new ArrayList<>();
        try {
            JSONObject jObj = JSON.parseObject(jString);
            JSONArray jArr = (JSONArray) jObj.get("list");
            for (int i = 0; i < jArr.size(); i++) {
                JSONObject dObj = jArr.getJSONObject(i);
                com.alibaba.aliyun.biz.products.oss.object.OSSTask task = new com.alibaba.aliyun.biz.products.oss.object.OSSTask();
                task.taskType = dObj.getIntValue("taskType");
                task.taskTime = dObj.getLong("taskTime");
                task.httpEndPoint = dObj.getString("httpEndPoint");
                task.bucketName = dObj.getString("bucketName");
                task.objectKey = dObj.getString("objectKey");
                task.localFile = dObj.getString("localFile");
                task.uriString = dObj.getString("uriString");
                task.status = dObj.getIntValue("status");
                task.total = dObj.getLongValue("total");
                task.finished = dObj.getLongValue("finished");
                list.add(task);
            }
        } catch (Exception e) {
            //ignore
            return null;
        }
        return list;
    }
}
