/*
 * Shows the captured bitmap held in BitmapHolder so the user can confirm it, then sends it onward
 * according to the shared Config. Retake just finishes. Apply in multiple mode completes with an
 * edited file path if there is one, and otherwise saves the capture first. Single mode prefers the
 * clip screen, then the effect screen, then a plain save. The edit button's result (133) stores
 * the edited path, and a later apply uses it. Results 135 and 136 close with RESULT_OK. Page
 * statistics are reported on create, resume and pause.
 */
package com.taobao.android.pissarro.camera;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.BitmapHolder;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.task.BitmapSaveTask;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.EditSupport;

import java.util.HashMap;
import java.util.Map;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mImageView;
    private String mEditedImagePath;
    private Config mConfig;

    public CameraPreviewActivity() {
        // The config is read from the PissarroManager singleton when the activity object is built,
        // before onCreate runs.
        mConfig = PissarroManager.instance().getConfig();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(PissarroResources.LayoutRes.pissarro_camera_preview_activity);

        initViews();

        // update spm-cnt and extra parameters of page
        Map<String, String> params = new HashMap<String, String>();
        params.put("spm-cnt", "a2116i.11566225");
        params.put("bizid", PissarroManager.instance().getConfig().getBizCode());
        PissarroManager.instance().getStatistic().updatePageProperties(this, params);
        PissarroManager.instance().getStatistic().updatePageName(this, "Page_TaoAlbumPreview");
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(PissarroResources.IdRes.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView editTextView = (TextView) findViewById(PissarroResources.IdRes.edit);
        editTextView.setOnClickListener(this);
        // Edit is offered only in multiple mode with multi-effect support. Single mode therefore
        // normally works from the capture bitmap, not from an edited path.
        if (mConfig.isMultiple() && EditSupport.hasMultipleEffect()) {
            editTextView.setVisibility(View.VISIBLE);
        } else {
            editTextView.setVisibility(View.GONE);
        }

        mImageView = (ImageView) findViewById(PissarroResources.IdRes.preview);
        // The preview first shows the in-memory capture. A successful edit later replaces it
        // through the image loader.
        mImageView.setImageBitmap(BitmapHolder.getCaptureBitmap());

        findViewById(PissarroResources.IdRes.anew).setOnClickListener(this);
        findViewById(PissarroResources.IdRes.apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int customId = v.getId();
        if (customId == PissarroResources.IdRes.anew) {
            // Finishing without setResult returns RESULT_CANCELED, so the camera stays open for
            // another shot.
            finish();
        } else if (customId == PissarroResources.IdRes.apply) {
            if (mConfig.isMultiple()) {
                multipleApply();
            } else {
                unityApply();
            }
        } else if (customId == PissarroResources.IdRes.edit) {
            toMultipleEffectActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 133:
                    // If the image is edited, change the image source.
                    mEditedImagePath = data.getStringExtra("IMAGE_PATH");
                    PissarroManager.getImageLoader().display(mEditedImagePath, null, mImageView);
                    break;
                case 135:
                case 136:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void multipleApply() {
        // isEmpty treats both null and "" as not edited.
        if (!TextUtils.isEmpty(mEditedImagePath)) {
            // If the image is edited, use the edited path.
            complete(mEditedImagePath);
        } else {
            // If not, save the capture to storage.
            saveCapture();
        }
    }

    private void complete(String path) {
        // Broadcast, result and finish run in this order, so listeners get the path before this
        // screen closes.
        ActivityUtils.sendCompleteBroadcast(this, path);
        setResult(RESULT_OK);
        finish();
    }

    private void unityApply() {
        // The clip screen wins over the effect screen. Only when neither is available is the raw
        // capture saved directly.
        if (EditSupport.hasClip()) {
            toClipActivity();
        } else if (EditSupport.hasUnityEffect()) {
            toUnityEffectActivity();
        } else {
            saveCapture();
        }
    }

    private void toMultipleEffectActivity() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        // The first edit hands the capture over in memory. Later edits pass the saved file path,
        // so each edit builds on the previous result instead of the original capture.
        if (TextUtils.isEmpty(mEditedImagePath)) {
            // Capture mode, the data is stored in memory.
            intent.putExtra("RUNTIME_BITMAP", true);
            // The capture bitmap is placed in BitmapHolder's clip slot instead of being put into
            // the intent.
            BitmapHolder.setClipBitmap(BitmapHolder.getCaptureBitmap());
        } else {
            // Edit mode, the data is stored in storage.
            intent.putExtra("RUNTIME_BITMAP", false);
            intent.putExtra("IMAGE_PATH", mEditedImagePath);
        }
        intent.putExtra("FROM_CAMERA_PREVIEW", true);
        // The result comes back to onActivityResult as 133, which only updates the preview and
        // does not close this screen.
        startActivityForResult(intent, 133);
    }

    private void toClipActivity() {
        Intent intent = new Intent(this, ImageClipActivity.class);
        intent.putExtra("RUNTIME_BITMAP", true);
        startActivityForResult(intent, 136);
    }

    private void toUnityEffectActivity() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        intent.putExtra("RUNTIME_BITMAP", true);
        BitmapHolder.setClipBitmap(BitmapHolder.getCaptureBitmap());
        startActivityForResult(intent, 135);
    }

    private void saveCapture() {
        // complete runs only after the save task returns its path in onPostExecute, so the
        // broadcast always carries a stored file location.
        BitmapSaveTask task = new BitmapSaveTask(this) {
            @Override
            protected void onPostExecute(String path) {
                super.onPostExecute(path);
                complete(path);
            }
        };
        task.execute(BitmapHolder.getCaptureBitmap());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageAppear here and pageDisAppear in onPause are paired, so each visible period is
        // reported once.
        PissarroManager.instance().getStatistic().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PissarroManager.instance().getStatistic().pageDisAppear(this);
    }
}
