/*
 * Gets one photo from the gallery or the camera, optionally crops it with the Crop library, and
 * shrinks it when it is larger than compressParams.maxSize. It then either returns a file Uri to
 * the caller or uploads the bytes through Mercury and returns the server's image ids. onCreate
 * reads the launch extras, and init picks a rotating cache file and starts the picker.
 * onActivityResult then turns the returned image into a ParcelFileDescriptor and hands it to
 * loadAndCompress, which sizes, compresses and reads the image on a background thread before
 * finishing on the UI thread. tempFile and imageUri are the shared state that ties these steps
 * together, and they are saved across recreation. Each finishing path calls setResult and then
 * finish, copying any callBackEvent extra through putCallbackEvent.
 */
package com.alibaba.aliyun.record;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.record.entity.BaseEntity;
import com.alibaba.aliyun.record.entity.NewUploadResponseEntity;
import com.alibaba.aliyun.record.requester.NewRecordUploadRequest;
import com.alibaba.aliyun.record.requester.RecordUploadRequest;
import com.alibaba.aliyun.record.utils.Util;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.io.FileUtil;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 从图库或者相机拍照
 */
public class PickPhotoActivity extends AliyunBaseCompatActivity  implements EasyPermissions.PermissionCallbacks{

    /**
     * Static, so it is shared by every instance in the process; init wraps it into 0..9, so at
     * most ten cache file names are reused in turn.
     */
    public static int cacheIndex = 0;
    /**
     * Has the same value as REQUEST_PICK_PHOTO, so a result under either code is handled as a
     * gallery pick in onActivityResult.
     */
    public static final int REQUEST_PICK_IMAGE = 10;

    public static final int REQUEST_STORAGE_PERMISSION = 0x100;
    public static final int REQUEST_CAMERA_PERMISSION = 0x101;
    public static final int REQUEST_GALLERY_PERMISSION = 0x102;

    /**
     * Accepted values of the "type" extra; init finishes the activity for any other value,
     * including null.
     */
    public static final String TYPE_OPEN_CAMERA = "camera";
    public static final String TYPE_PICK_PHOTO = "gallery";
    /**
     * Codes for the external picker and camera; onActivityResult tells them apart from the Crop
     * library's own REQUEST_CROP and REQUEST_PICK codes.
     */
    public static final int REQUEST_PICK_PHOTO = 10;
    public static final int REQUEST_CAPTURE = 11;

    public static final String TAG = "PickPhotoActivity";

    /**
     * Copied from the "type" extra in onCreate and read only by init to choose the picker.
     */
    public String pickType;
    /**
     * Starts as a Uri for tempFile and is the camera's output and the crop destination; after an
     * uncropped gallery pick it is replaced by the picked Uri, and compressPicture decodes from
     * it.
     */
    public Uri imageUri;
    /**
     * 是否包含上传后台的逻辑, 默认不包含
     */
    public boolean uploadEnabled;

    /**
     * 是否可以crop
     */
    public boolean cropEnabled;
    /**
     * Size limits are counted in units of sizeUnit bytes (1000), so maxSize 200 means 200000
     * bytes.
     */
    public CompressParams compressParams;
    /**
     * Cache file that holds the camera output, crop output or copied gallery image, and finally
     * the bytes returned to the caller.
     */
    public File tempFile;
    /**
     * Passed unchanged to NewRecordUploadRequest on the upload path without an icpNumber.
     */
    public String uploadUrl;
    /**
     * Status line updated while reading and uploading.
     */
    public TextView loadingTips;

    /**
     *  图片的最大理论放大系数
     */
    public static float maxScaleFactor = 2.0f;

    /**
     * 图片质量的有损压缩阈值
     */
    public static int qualityThreshold = 25;

    /**
     * 图片大小粗粒度压缩时的缩放步长
     */
    public static float coarseScaleStep = 0.3f;


    /**
     * 图片缩小后有损压缩的步长
     */
    public static int coarseQualityStep = 5;

    /**
     * 图片的最小质量
     */
    public static int minQuality = 1;

    /**
     * 图片细粒度压缩时的缩放步长
     */
    public static float fineScaleStep = 0.15f;


    /**
     * Run by EasyPermissions after the storage request in ensureStorageAccess is granted; it
     * chooses a new cache file and starts the picker through init.
     */
    @AfterPermissionGranted(REQUEST_STORAGE_PERMISSION )
    private void externalPermissinOk() {
        init();
    }

    /**
     * Reads the whole configuration from the launch intent; onActivityResult and the upload
     * methods depend on these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);

        loadingTips = findViewById(R.id.loading_tips);

        Intent intent = getIntent();
        pickType = intent.getStringExtra("type");
        compressParams = intent.getParcelableExtra("compressParams");
        uploadEnabled = intent.getBooleanExtra("upload", false);
        cropEnabled = intent.getBooleanExtra("crop", false);
        uploadUrl = intent.getStringExtra("uploadUrl");

        // On recreation while the camera, gallery or cropper is in front, the saved tempFile and
        // imageUri are restored instead of calling init, so no second picker starts and the
        // pending result is read from the same file.
        if (savedInstanceState != null && savedInstanceState.containsKey("tempFile")) {
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
            imageUri = savedInstanceState.getParcelable("imageUri");
        } else {
            init();
        }

    }

    /**
     * Keeps the output location alive across recreation, since the external app writes to imageUri
     * while this activity may be destroyed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tempFile", tempFile);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Example: with cacheIndex 12, the modulo gives 2, the file is upload_cache_picture2.jpg in
     * the app cache directory, and cacheIndex becomes 3.
     */
    private void init() {
        cacheIndex = cacheIndex % 10;
        File mediaStorageDir = FileUtil.getCacheDir(this);
        tempFile = new File(mediaStorageDir, "upload_cache_picture" + (cacheIndex) + ".jpg");
        cacheIndex ++;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            imageUri = FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".provider",tempFile);
        }else{
            imageUri = Uri.fromFile(tempFile);
        }
        // Launches only after tempFile and imageUri are set, since both the camera and the cropper
        // write to imageUri.
        if (TYPE_PICK_PHOTO.equals(pickType)) {
            launchPhoto();
        } else if (TYPE_OPEN_CAMERA.equals(pickType)) {
            launchCamera();
        } else {
            finish();
        }
    }

    /**
     * 启动此Activity
     *
     * @param context 应用上下文
     * @param type    照片来源 gallery 或 camera
     */
    public static void launch(Context context, String type, CompressParams compressParams) {
        // Started without a result request, so the caller gets nothing back; upload and crop are
        // both off.
        Intent intent = new Intent(context, PickPhotoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("compressParams", compressParams);
        intent.putExtra("upload", false);
        intent.putExtra("crop", false);
        context.startActivity(intent);
    }


    /**
     * 启动此Activity
     *
     * @param activity     应用上下文
     * @param type         照片来源 gallery 或 camera
     * @param compressParams                 compressParams
     * @param crop         是否根据crop参数，在选中照片后进行图片crop操作
     * @param requestCode 启动的requstcode
     */
    public static void launch(Activity activity, String type, CompressParams compressParams, boolean crop, int requestCode) {

        // Started for a result with upload off; the caller receives either the file Uri of
        // tempFile or a cancel.
        Intent intent = new Intent(activity, PickPhotoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("compressParams", compressParams);
        intent.putExtra("upload", false);
        intent.putExtra("crop", crop);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * The caller's bundle can carry upload, icpNumber, recordType and the other upload extras;
     * type and compressParams are written into that same bundle object, and crop defaults to false
     * only when the caller did not set it.
     */
    public static void launch( Activity activity, String type, CompressParams compressParams,Bundle bundle,int requestCode) {

        Intent intent = new Intent(activity, PickPhotoActivity.class);

        bundle.putString("type",type);
        bundle.putParcelable("compressParams", compressParams);

        if (!bundle.containsKey("crop")){
              bundle.putBoolean("crop", false);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }



    /**
     * 把照片写回到缓存文件
     *
     * @param data 照片字节数组
     */
    public final void writeTempFile(byte[] data) {
        // A null array leaves tempFile untouched; a write error is swallowed, so tempFile may keep
        // older or partly written content.
        if (data == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(data);
        } catch (Exception e) {
            // ignore.
            return;
        }finally {
            FileUtil.closeStreamSafe(fos);
        }

    }

    /**
     * 把此activity接收到的callbackevent字段放置到intent中，以透传给外界
     */
    public final void putCallbackEvent(Intent intent) {
        // Copies the callBackEvent string from the launching intent into a result intent so the
        // caller can match the result; it does nothing when either intent is null or the extra is
        // absent.
        Intent it = getIntent();
        if (it != null && intent != null && it.getStringExtra("callBackEvent") != null) {
            intent.putExtra("callBackEvent", it.getStringExtra("callBackEvent"));
        }
    }

    /**
     * 调起相机的相关权限
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERMISSION)
    private void launchCamera() {
        // With the CAMERA permission, the capture intent gets EXTRA_OUTPUT imageUri, so the
        // full-size photo is written into tempFile rather than returned in the result data.
        if (EasyPermissions.hasPermissions(PickPhotoActivity.this, Manifest.permission.CAMERA)) {
            Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            try {
                startActivityForResult(intentPhoto, REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(PickPhotoActivity.this, "没有相机应用", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // Without the permission, a request is made; a grant runs this method again through
            // @AfterPermissionGranted, and a denial reaches onPermissionsDenied, which finishes.
            EasyPermissions.requestPermissions(PickPhotoActivity.this, getString(R.string.permission_camera_for_beian),
                    REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
        }
    }

    /**
     * 调起相册的相关权限
     */
    @AfterPermissionGranted(REQUEST_GALLERY_PERMISSION)
    private void launchPhoto() {
        // Asks for an image of type image/jpeg from the external media store; there is no
        // permission check before launching.
        Intent intent = new Intent(Intent.ACTION_PICK); // Launches the gallery app to pick a photo.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        try {
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(PickPhotoActivity.this, "没有相册应用", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 从相机或相册返回的处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results by request code; for a result other than RESULT_OK, cancelResult returns
        // RESULT_CANCELED to the caller.
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK != resultCode) {
            cancelResult();
            return;
        }

        Uri uri = null;
        File selFile = null;


        // A gallery pick with crop enabled is cropped from the picked Uri into imageUri
        // (tempFile), and the cropped result comes back later under REQUEST_CROP.
        if (REQUEST_PICK_PHOTO == requestCode) {
            uri = data.getData();
            if (cropEnabled) {
                Crop.of(uri, imageUri).start(PickPhotoActivity.this);
                return;
            } else {
                imageUri = uri;
            }
        } else if (REQUEST_CAPTURE == requestCode) {
            // The camera has already written to imageUri, so the crop reads and writes the same
            // Uri.
            if (cropEnabled) {
                Crop.of(imageUri, imageUri).start(PickPhotoActivity.this);
                return;
            }
            uri = imageUri;
        } else if (com.soundcloud.android.crop.Crop.REQUEST_CROP == requestCode) {
            try {
                selFile = tempFile;
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(selFile, ParcelFileDescriptor.MODE_READ_ONLY);
                loadAndCompress(descriptor, selFile);
                return;
            } catch (Exception ex) {
                cancelResult();
                return;
            }
        } else if (Crop.REQUEST_PICK == requestCode) {
            if (data == null) {
                return;
            }

            Crop.of(data.getData(), imageUri).start(PickPhotoActivity.this);
            return;
        }


        // Reached only after REQUEST_PICK_PHOTO without crop, or REQUEST_CAPTURE without crop.
        if (uri == null) {
            cancelResult();
            return;
        }
        String filePath = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        } else if (requestCode == REQUEST_CAPTURE) {
            filePath = Uri.fromFile(tempFile).getPath();
        }else{

            copyUriToFile(uri,tempFile);
        }

        Logger.info(TAG, "pick photo file ok.");

        ParcelFileDescriptor descriptor = null;

        // The file must exist and be readable before it is opened read-only.
        if (!TextUtils.isEmpty(filePath)) {
            selFile = new File(filePath);

            if (!selFile.exists() || !selFile.canRead()) {
                cancelResult();
                return;
            }

            try {
                descriptor = ParcelFileDescriptor.open(selFile, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception ex) {
                cancelResult();
                return;
            }
        } else {
            // Content Uris are opened through the ContentResolver, and selFile stays null.
            try {
                descriptor = getContentResolver().openFileDescriptor(uri, "r");
            } catch (Exception ex) {
                cancelResult();
                return;
            }
        }

        // Example: with minSize 20, the threshold is 20 * 1000 = 20000 bytes, so a 15000-byte
        // image shows a too-small toast and is cancelled before any compression.
        try {
            if (descriptor != null) {
                long flen = descriptor.getStatSize();
                if (flen < (sizeUnit * compressParams.minSize)) {
                    AliyunUI.showNewToast(String.format("上传图片过小, 请上传不小于%dk的图片", compressParams.minSize), 2);
                    cancelResult();
                    descriptor.close();
                    return;
                }
                // selFile is null for content Uris; compressPicture then reads the rotation from
                // the descriptor.
                loadAndCompress(descriptor, selFile);
            }else{
                cancelResult();
            }
        } catch (Exception e) {
            // ignore.
        }
    }

    /**
     * 加载图片并压缩
     *
     * @param descriptor 图片描述符
     * @param file       文件
     */
    public final void loadAndCompress(ParcelFileDescriptor descriptor, File file) {
        // AsyncTask takes one varargs type, so the descriptor and the file travel together in a
        // single list, at index 0 and index 1.
        final List<Object> params = new ArrayList<>();
        params.add(descriptor);
        params.add(file);

        new AsyncTask<List<Object>, Void, byte[]>() {

            @SafeVarargs
            @Override
            public final byte[] doInBackground(List<Object>... params2) {
                // The list must hold both the descriptor and the file.
                if (params2[0].size() < 2) {
                    return null;
                }

                try {
                    ParcelFileDescriptor desc = (ParcelFileDescriptor) params2[0].get(0);
                    // A null result means no usable descriptor, which ends in cancelResult on the
                    // UI thread.
                    Boolean isTooOverSized = isOversized(desc);
                    if (isTooOverSized == null) {
                        return null;
                    } else if (isTooOverSized) {
                        // When compressPicture gives null, the bytes read from the descriptor are
                        // returned instead; compressed bytes are also written to tempFile here.
                        byte[] compress = compressPicture(desc, (File) params2[0].get(1));
                        if (compress != null) {
                            writeTempFile(compress);
                        } else {
                            compress = readAllBytes(desc);
                        }
                        FileUtil.closeStreamSafe(desc);
                        return compress;
                    } else {
                        byte[] bytes = readAllBytes(desc);
                        FileUtil.closeStreamSafe(desc);
                        return bytes;
                    }
                } catch (Exception ex) {
                    // ignore.
                }
                return null;
            }

            // The data is null after any failure in doInBackground, and each branch below cancels
            // in that case.
            @Override
            public void onPostExecute(final byte[] data) {
                super.onPostExecute(data);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload path needs bytes and cancels on null. The non-upload path
                        // also cancels on null, otherwise writes the bytes to tempFile and
                        // returns its Uri.
                        if (uploadEnabled) {
                            handleImageBytes(data);
                        } else {
                            try {
                                if (data == null) {
                                    cancelResult();
                                    return;
                                }
                                writeTempFile(data);
                                Intent intent = new Intent();
                                intent.setData(Uri.fromFile(tempFile));
                                putCallbackEvent(intent);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } catch (Exception ex) {
                                // ignore.
                            }
                        }
                    }
                });
            }

            /**
             * 开始读取
             */
            @Override
            public void onPreExecute() {
                // Runs on the UI thread before doInBackground, so the status text shows while the
                // image is read.
                super.onPreExecute();

                getLoadingTips().setText("正在读取图片");
            }
        }.execute(params);
    }

    /**
     * 当取消操作时，把带有callBackEvent的intent返回.
     */
    public final void cancelResult() {
        // Shared exit for every failure or cancel path; the caller still receives callBackEvent so
        // it can match the cancellation.
        Intent intent = new Intent();
        putCallbackEvent(intent);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * 处理图片的字节数组.
     */
    public final void handleImageBytes(byte[] data) {
        // A null array means reading or compressing failed, so there is nothing to send.
        if (data == null) {
            cancelResult();
            return;
        }

        loadingTips.setText("正在上传");
        // A false result means the upload was never sent because extras were missing; results of a
        // request that was sent arrive later through the Mercury callbacks, which also finish the
        // activity.
        if (!dispatchUpload(data)) {
            AliyunUI.showNewToast("上传失败", 2);
            cancelResult();
        }
    }

    /**
     * 根据是否包含icpNumber等字段，分发至不同的上传接口.
     */
    public final boolean dispatchUpload(byte[] data) {
        // A non-empty icpNumber extra selects the record upload with an ICP number; otherwise the
        // upload built from orderCode and uploadUrl is used.
        String icpNumber = getIntent().getStringExtra("icpNumber");
        if (TextUtils.isEmpty(icpNumber)) {
            return uploadNewRecord(data);
        } else {
            return uploadRecordWithIcp(data);
        }
    }

    /**
     * 上传备案信息
     *
     * @param data 图片字节数组
     */
    public final boolean uploadRecordWithIcp(byte[] data) {
        // recordType must be one of the four listed values, each mapped to its own imgType code;
        // any other value, including null, returns false, so handleImageBytes shows a failure
        // toast and cancels.
        String recordType = getIntent().getStringExtra("recordType");
        String imgType;
        if ("subject_photo".equals(recordType)) {
            imgType = "DWZJ";
        } else if ("subject_owner_extra".equals(recordType)) {
            imgType = "ZTFZR";
        } else if ("website_owner_extra".equals(recordType)) {
            imgType = "WZFZR";
        } else if ("verification_policy".equals(recordType)) {
            imgType = "HYD";
        } else {
            return false;
        }

        // Both the ICP number and the ISP id are required before the request is built.
        String icpNumber = getIntent().getStringExtra("icpNumber");
        String ispId = getIntent().getStringExtra("ispId");
        if (TextUtils.isEmpty(icpNumber) || TextUtils.isEmpty(ispId)) {
            return false;
        }

        // A single multipart part named imgFile, given a random UUID file name with a .jpg
        // extension.
        HttpParamSet.FileData fileData = new HttpParamSet.FileData();
        fileData.key = "imgFile";
        fileData.data = data;
        fileData.fileName = UUID.randomUUID().toString() + ".jpg";
        fileData.mediaType = "image/jpeg";

        RecordUploadRequest request = new RecordUploadRequest();
        request.setFileDatas(new HttpParamSet.FileData[]{fileData});
        request.imgType = imgType;
        request.icpNumber = icpNumber;
        request.ispId = ispId;
        Logger.info(TAG, "upload start");
        // fetchData completes asynchronously, so returning true below only means that the request
        // was handed off; the three callbacks decide the result.
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity entity) {
                // A response without a data part is treated as a cancel, not a success.
                if (entity == null || entity.data == null) { cancelResult(); return; }

                AliyunUI.showNewToast("上传成功", 1);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("imgId", entity.data.imgId);
                bundle.putString("blurImgId", entity.data.blurImgId);
                intent.putExtras(bundle);

                putCallbackEvent(intent);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger.info(TAG, "upload exception");
                AliyunUI.showNewToast("上传失败", 2);
                cancelResult();
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
                Logger.info(TAG, "upload failed");
                AliyunUI.showNewToast("上传失败", 2);
                cancelResult();
            }
        });
        return true;
    }

    /**
     * 上传备案信息
     *
     * @param data 图片字节数组
     */
    public final boolean uploadNewRecord(byte[] data) {
        // All request fields come from launch extras; missing string extras stay null, and index
        // defaults to -1.
        final String imgFileType = getIntent().getStringExtra("imgFileType");
        final String orderCode = getIntent().getStringExtra("orderCode");
        final String desc = getIntent().getStringExtra("desc");
        final String imgId = getIntent().getStringExtra("imgId");
        final String baOrderId = getIntent().getStringExtra("baOrderId");
        final int index = getIntent().getIntExtra("index", -1);
        final String imgFileTypeReal = TextUtils.isEmpty(imgFileType) ? "" : imgFileType;

        HttpParamSet.FileData fileData = new HttpParamSet.FileData();
        fileData.key = "imgFile";
        fileData.data = data;
        fileData.fileName = UUID.randomUUID().toString() + ".jpg";
        fileData.mediaType = "image/jpeg";

        // Example: imgFileType "front" with index 2 gives the second argument "frontindex=2"; with
        // index 0 or -1 it is just "front", and with no type and no index it is the empty string.
        NewRecordUploadRequest request = new NewRecordUploadRequest(orderCode, index > 0 ? (imgFileTypeReal + "index=" + index) : imgFileTypeReal, uploadUrl);
        // imgId and baOrderId are set on the request only when they are non-empty.
        if (!TextUtils.isEmpty(imgId)) {
            request.imgId = imgId;
        }
        if (!TextUtils.isEmpty(baOrderId)) {
            request.baOrderId = baOrderId;
        }
        request.setFileDatas(new HttpParamSet.FileData[]{fileData});
        request.setConnectTimeout(60);
        request.setReadTimeout(60);
        request.setWriteTimeout(60);
        Logger.info(TAG, "upload start");
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<NewUploadResponseEntity>() {
            @Override
            public void onSuccess(NewUploadResponseEntity entity) {
                if (entity == null) {
                    cancelResult();
                    return;
                }

                // Success requires the response code to be the string "200"; any other code shows
                // the server's message and cancels.
                if (!TextUtils.equals("200", entity.code)) {
                    AliyunUI.showNewToast(entity.message, 2);
                    cancelResult();
                    return;
                }

                AliyunUI.showNewToast("上传成功", 1);
                Intent intent = new Intent();
                // A nested data object supplies the image id, URL and the three OCR fields;
                // otherwise only the top-level imgId is returned.
                if (entity.data != null) {
                    intent.putExtra("imgId", entity.data.imgId);
                    intent.putExtra("imgUrl", entity.data.imgUrl);
                    //识别
                    intent.putExtra("ocrName", entity.data.ocrName);
                    intent.putExtra("ocrNum", entity.data.ocrNum);
                    intent.putExtra("ocrAddress", entity.data.ocrAddress);
                } else {
                    intent.putExtra("imgId", entity.imgId);
                }
                // Echoes the request's type, description, order code and index back, so the caller
                // can tell which slot the image belongs to.
                intent.putExtra("imgFileType", imgFileTypeReal);
                intent.putExtra("desc", desc);
                intent.putExtra("orderCode", orderCode);
                intent.putExtra("index", index);

                putCallbackEvent(intent);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                Logger.info(TAG, "upload exception");
                AliyunUI.showNewToast("上传失败", 2);
                cancelResult();
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
                Logger.info(TAG, "upload failed");
                AliyunUI.showNewToast("上传失败", 2);
                cancelResult();
            }
        });
        return true;
    }

    /**
     * 根据压缩配置进行照片的检测，判断是否要进行压缩处理
     * @param descriptor 图片的descriptor
     * @return 是否超过最大大小, 无法读取时返回null
     */
    @Nullable
    public final Boolean isOversized(ParcelFileDescriptor descriptor) {
        // Returns null for a descriptor with no file descriptor; a maxSize of 0 or less means
        // there is no upper limit. Example: maxSize 500 gives 500000 bytes, so a 600000-byte image
        // is oversized.
        if (descriptor == null || descriptor.getFileDescriptor() == null) {
            return null;
        }
        long flen = descriptor.getStatSize();// in bytes.
        if (compressParams.maxSize > 0) {
            if (flen > compressParams.maxSize * sizeUnit) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按照compressParams 的配置进行图片的压缩
     * @param descriptor 图片的descriptor
     * @param file 图片文件
     * @return 压缩后的图片字节数组
     */
    public final byte[] compressPicture(ParcelFileDescriptor descriptor, File file) {
        // Returns null when the descriptor is unusable, decoding fails or any exception is thrown;
        // loadAndCompress then falls back to the raw bytes.
        byte[] output = null;
        if (descriptor == null || descriptor.getFileDescriptor() == null) {
            return output;
        }

        try {
            long flen = descriptor.getStatSize();

            Logger.info(TAG, "do compress start. file length " + flen);
            BitmapFactory.Options factoryOptions = new BitmapFactory.Options();

            int rotation = 0;

            // The EXIF rotation comes from the file path when a file is known; without one it can
            // be read from the descriptor only on Android N and above, and older versions return
            // null here.
            if(file!=null){
                rotation = Util.readPictureDegree(file.getPath());

            }else{
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    return output;
                }

                rotation = Util.readPictureDegree(descriptor);

            }
            // Repeats the isOversized check, so output stays null when no limit applies or the
            // size is already within it.
            if (compressParams.maxSize > 0) {
                if (flen > compressParams.maxSize * sizeUnit) {

                    // 根据原图大小设置采样率
                    if (flen > 10 * 1024 * 1024) {
                        factoryOptions.inSampleSize = 4;
                    } else if (flen > 5 * 1024 * 1024) {
                        factoryOptions.inSampleSize = 2;
                    } else {
                        factoryOptions.inSampleSize = 1;
                    }

                    if (compressParams.inSampleSize > 1) {
                        factoryOptions.inSampleSize = factoryOptions.inSampleSize * compressParams.inSampleSize;
                    }

                    factoryOptions.inJustDecodeBounds = false;
                    // RGB_565 uses two bytes per pixel instead of four, halving the memory of the
                    // decoded bitmap.
                    factoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                    // Decodes from imageUri, which names the same image as the descriptor:
                    // tempFile after the camera or a crop, and the picked Uri for an uncropped
                    // gallery pick.
                    InputStream is = getContentResolver().openInputStream(imageUri);

                    Bitmap bm;

                    bm = BitmapFactory.decodeStream(is, null, factoryOptions);
                    FileUtil.closeStreamSafe(is);

                    // A failed decode shows a toast on the UI thread and returns null.
                    if (bm == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AliyunUI.showNewToast("图片读取失败", 2);
                            }
                        });
                        return null;
                    }
                    // Rotates by the EXIF angle so the encoded JPEG is upright; the encoded output
                    // carries no EXIF orientation.
                    bm = Util.rotaingImageView(rotation, bm);

                    ByteArrayOutputStream compressedBAOS = new ByteArrayOutputStream();

                    int originalWidth = bm.getWidth();
                    int originalHeight = bm.getHeight();
                    float factor = 1.0f;
                    int quality = 100;

                    // Each pass re-encodes from the full decoded bitmap and measures the JPEG
                    // length. Example: quality drops by 5 from 100 to 20 over 16 passes, then
                    // factor grows by 0.3 to 1.3, 1.6, 1.9 and 2.2. After factor passes 2.0,
                    // quality falls by one per pass down to 1, and then factor grows by 0.15 per
                    // pass.
                    while (flen > compressParams.maxSize * sizeUnit) {

                        if (factor <= maxScaleFactor) {
                            // 先降低质量, 质量过低时再缩小尺寸
                            if (quality >= qualityThreshold) {
                                quality -= coarseQualityStep;
                            } else {
                                factor += coarseScaleStep;
                            }
                        } else {
                            if (quality != minQuality) {
                                quality--;
                            } else {
                                factor += fineScaleStep;
                            }
                        }

                        // Example: a 4000x3000 bitmap at factor 1.3 is scaled to 3076x2307, since
                        // the int cast truncates.
                        int aimedWidth = (int) (bm.getWidth() / factor);
                        int aimedHeight = (int) (bm.getHeight() / factor);

                        Bitmap cmpBmp = Bitmap.createScaledBitmap(bm, aimedWidth, aimedHeight, false);
                        compressedBAOS.reset();
                        cmpBmp.compress(Bitmap.CompressFormat.JPEG, quality, compressedBAOS);
                        flen = compressedBAOS.toByteArray().length;
                    }

                    // The decoded bitmap is released once the loop ends.
                    if(!bm.isRecycled()){
                        bm.recycle();
                    }

                    if (flen > compressParams.maxSize * sizeUnit) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AliyunUI.showNewToast(String.format("上传图片过大, 请上传不大于%dK的图片", getCompressParams(PickPhotoActivity.this).maxSize), 2);
                            }
                        });
                        return null;
                    }

                    // Only the last encoding, the first one within the limit, is kept.
                    output = compressedBAOS.toByteArray();
                }
            }
        } catch (Exception ex) {
            // ignore.
        }

        return output;
    }


    /**
     * Static accessor used by the toast Runnable in compressPicture to read this activity's
     * limits.
     */
    public static CompressParams getCompressParams( PickPhotoActivity pickPhotoActivity) {
        return pickPhotoActivity.compressParams;
    }





    public static int KILO = 1024;

    /**
     * 图片大小限制(minSize, maxSize)的单位换算
     */
    public static int sizeUnit = 1000;

    /**
     * 读取文件的全部字节数组
     *
     * @param descriptor 文件描述符
     * @return 字节数组
     */
    public final byte[] readAllBytes(ParcelFileDescriptor descriptor) {
        // Sizes the output from getStatSize and fills it in 1024-byte chunks from the descriptor's
        // current position; any read error gives null.
        if (descriptor == null) {
            return null;
        }
        FileInputStream in = null;

        try {
            in = new FileInputStream(descriptor.getFileDescriptor());

            byte[] output = new byte[(int) descriptor.getStatSize()];

            byte[] buffer = new byte[1024];
            int len = 0;
            int pos = 0;
            while ((len = in.read(buffer)) != -1) {
                System.arraycopy(buffer, 0, output, pos, len);
                pos += len;
            }
            return output;

        } catch (Exception ex) {
            // ignore.
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore.
                }
            }
        }
        return null;
    }

    /**
     * Used by onPreExecute, which runs on the UI thread.
     */
    private TextView getLoadingTips() {
        return loadingTips;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.debug(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());

    }

    /**
     * Every denied request, whether for the camera or for storage, shows the same camera
     * permission toast and finishes without setting a result.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.debug(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        AliyunUI.showToast(getString(R.string.fail_camera_permission));
        finish();
    }

    /**
     * check permission and init, otherwise request storage permission
     */
    public final void ensureStorageAccess() {
        // Starts the picker at once when write access to external storage is already held;
        // otherwise the grant reaches init through externalPermissinOk.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            init();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_write_external),
                    REQUEST_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 把uri指向的内容复制到目标文件
     *
     * @param uri    源uri
     * @param target 目标文件
     */
    public final void copyUriToFile(Uri uri, File target) {

        // Null arguments do nothing; the stream is copied in 1024-byte chunks, and any error is
        // swallowed, leaving the target partly written.
        if (uri == null || target == null) {
            return;
        }

        InputStream in = null;
        FileOutputStream fos = null;
        try {
            if (!target.exists()) {
                target.createNewFile();
            }
            in = getContentResolver().openInputStream(uri);
            fos = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            // ignore.
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore.
                }
            }
            if (null != fos) {

                try {
                    fos.close();
                } catch (Exception e) {
                    // ignore.
                }
            }

        }
    }

}
