/*
 * Builds ACTION_VIEW intents that let another app open a local file, with one method per media
 * type. Each method turns the path into a content Uri through FileProvider, using the app's
 * package name plus ".provider" as the authority. It then sets that Uri and a fixed MIME type on
 * an intent from createViewIntent.
 */
package com.alibaba.aliyun.utils;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.alibaba.aliyun.launcher.AppContext;

import java.io.File;

public class OSSFileUtils {

    /**
     * to get file intent
     */
    public static Intent createViewIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start from a non-activity context, and the read grant lets the
        // receiving app open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 音频文件 intent
     */
    public static Intent getAudioFileIntent(String param ) {
        Intent intent = createViewIntent();
        File file = new File(param);
        Uri uri = getUriForFile(file);
        // The wildcard type lets any app that handles audio be offered.
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    /**
     * Excel intent
     */
    public static Intent getExcelFileIntent(String param)  {
        Intent intent = createViewIntent();
        File file = new File(param);
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    /**
     * image file intent
     */
    public static Intent getImageFileIntent(String param)  {
        Intent intent = createViewIntent();
        File file = new File(param);
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    /**
     * pdf file intent
     */
    public static Intent getPdfFileIntent(String param)  {
        Intent intent = createViewIntent();
        File file = new File(param);
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }
    /**
     * ppt file intent
     */
    public static Intent getPptFileIntent(String param)  {
        Intent intent = createViewIntent();
        File file = new File(param);
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * 视频文件 intent
     */
    public static Intent getVideoFileIntent(String param)  {
        Intent intent = createViewIntent();
        File file = new File(param);
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "video/*");
        return intent;
    }
    /**
     * word file intent
     */
    public static Intent getWordFileIntent(String param) {
        Intent intent = createViewIntent();
        File file = new File(param);
        Uri uri = getUriForFile(file);
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * FileProvider throws IllegalArgumentException when the file lies outside the paths configured
     * for the provider. For a package named org.sample, the authority is org.sample.provider.
     */
    private static Uri getUriForFile(File file) {
        Uri uri = FileProvider.getUriForFile(AppContext.getInstance(),
                AppContext.getInstance().getPackageName() + ".provider", file);
       return uri;
    }
}
