// Stand-in for the picker's crop screen (com.taobao.android.pissarro.album.ImageClipActivity): crops the picture named
// by IMAGE_PATH (else the held clip bitmap), stores the result, hands it back as the picked image and closes with
// RESULT_OK; cancelling closes it.
package com.taobao.android.pissarro.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.fragment.ImageCropFragment;
import com.taobao.android.pissarro.storage.BitmapStorage;
import com.taobao.android.pissarro.util.ActivityUtils;

public class ImageClipActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(PissarroResources.style.Theme_AppBase_Dracula);
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("IMAGE_PATH");
        Bitmap source = path != null ? BitmapFactory.decodeFile(path) : BitmapHolder.getClipBitmap();
        ImageCropFragment fragment = ImageCropFragment.newInstance();
        fragment.setSourceBitmap(source);
        fragment.setCallback(new ImageCropFragment.OnCropCallback() {
            @Override
            public void onCropComplete(Bitmap croppedBitmap) {
                String stored = BitmapStorage.syncStoreBitmap(ImageClipActivity.this, croppedBitmap,
                        "clip_" + System.currentTimeMillis());
                if (stored != null) {
                    ActivityUtils.sendCompleteBroadcast(ImageClipActivity.this, stored);
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, androidx.fragment.app.Fragment f) {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, false);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
