/*
 * Shows the multiple-image edit screen full screen by placing an ImageMultipleEditFragment, built
 * from the launching intent's extras, directly in the window content. A fragment already restored
 * there after recreation is reused instead of adding a second one. onCreate tags the page for
 * statistics, and onResume and onPause report the page appearing and disappearing.
 */
package com.taobao.android.pissarro.album;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;

import java.util.HashMap;
import java.util.Map;

public class ImageMultipleEditActivity extends AppCompatActivity {
    private ImageMultipleEditFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(PissarroResources.style.Theme_AppBase_Light);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Fragments in android.R.id.content survive recreation, so this lookup keeps a second edit
        // fragment from being stacked on the restored one.
        Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof ImageMultipleEditFragment) {
            mFragment = (ImageMultipleEditFragment) restored;
        } else {
            mFragment = ImageMultipleEditFragment.newInstance(getIntent().getExtras());
            // commitAllowingStateLoss accepts that the add may be lost if state was already saved.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
        }

        //埋点
        Map<String, String> properties = new HashMap<>();
        // Page properties and name are set in onCreate, ahead of the pageAppear call in onResume.
        properties.put("spm-cnt", "a2116i.11566228");
        properties.put("bizid", PissarroManager.getInstance().getConfig().getBizCode());
        PissarroManager.getInstance().getStatistic().updatePageProperties(this, properties);
        PissarroManager.getInstance().getStatistic().updatePageName(this, "Page_TaoAlbumEdit");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers to the default handling, so the back key finishes the activity normally.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageAppear and pageDisAppear pair with resume and pause, bracketing each period in which
        // the page is visible.
        PissarroManager.getInstance().getStatistic().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PissarroManager.getInstance().getStatistic().pageDisAppear(this);
    }
}
