/*
 * Runs the full-screen photo capture screen. onCreate sets the theme and window flags, then asks
 * for storage and camera permissions. The granted task calls setup, which shows a CameraFragment
 * and wires its album button to the gallery. The denied task closes the screen. A successful
 * result for request 134 or 137 closes this activity with RESULT_OK. finish and back handling add
 * exit animations and a cancel broadcast.
 */
package com.taobao.android.pissarro.camera;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.ImageGalleryActivity;
import com.taobao.android.pissarro.album.fragment.CameraFragment;
import com.taobao.android.pissarro.permission.PermissionHelper;
import com.taobao.android.pissarro.util.ActivityUtils;

/**
 * The activity of capturing photo.
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends AppCompatActivity {

    private CameraFragment mCameraFragment;

    private String[] mPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    static {
        // This runs once, when the class loads, and turns on AppCompat vector drawable loading
        // from resources for the whole process, not only for this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * One fragment is created per activity instance; setup swaps in a restored fragment if present,
     * so the listener, toolbar and close button always apply to the fragment that is shown.
     */
    public CameraActivity() {
        mCameraFragment = new CameraFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme, no-title feature and fullscreen flags are set before super.onCreate and
        // before any content exists. requestWindowFeature throws once content has been added.
        setTheme(PissarroResources.style.Theme_AppBase_Dracula);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // setup runs only from the granted task, so the fragment is never attached unless both
        // permissions are held.
        PermissionHelper.buildPermissionTask(this, mPermissions)
            .setRationalStr(getString(PissarroResources.StringRes.pissarro_camera_rational_str))
            .setTaskOnPermissionGranted(new Runnable() {
                @Override
                public void run() {
                    setup();
                }
            })
            .setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    CameraActivity.this.finish();
                    // finish() has already set its own pair of animations. This call comes after
                    // it and replaces them, so a denied start leaves with a plain fade-out.
                    overridePendingTransition(0, android.R.anim.fade_out);
                }
            })
            .execute();
    }

    private void setup() {
        // After the activity is recreated, the fragment manager puts the old fragment back into
        // the content view. Reusing it avoids stacking a second camera fragment on top of it.
        Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof CameraFragment) {
            mCameraFragment = (CameraFragment) restored;
        } else {
            // commitAllowingStateLoss avoids the IllegalStateException that commit() throws if the
            // permission callback arrives after state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mCameraFragment)
                    .commitAllowingStateLoss();
        }

        mCameraFragment.setOnAlbumClicklistener(new CameraFragment.OnAlbumClicklistener() {
            @Override
            public void onAlbumClick() {
                Intent intent = new Intent(CameraActivity.this, ImageGalleryActivity.class);
                intent.putExtra("FROM_CAMERA", true);
                startActivityForResult(intent, 134);
                overridePendingTransition(
                        PissarroResources.AnimRes.abc_slide_in_bottom,
                        PissarroResources.AnimRes.abc_fade_out);
            }
        });

        mCameraFragment.showToolbar();
        mCameraFragment.showCloseButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK closes this screen. A cancelled gallery or preview leaves the user back
        // on the camera.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 134:
                case 137:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow super.finish() directly to apply to this exit.
        overridePendingTransition(
                PissarroResources.AnimRes.abc_fade_in,
                PissarroResources.AnimRes.abc_slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel broadcast goes out after the default back handling, which finishes the
        // activity.
        ActivityUtils.sendCancelBroadcast(this);
    }
}
