/*
 * Shows an image preview by placing an ImagePreviewFragment, built from the launching intent's
 * extras, in the window content; a fragment restored there after recreation is reused. The page is
 * tagged for statistics and reports appearing and disappearing on resume and pause. The back key
 * is handed to the fragment instead of finishing the activity directly.
 */
package com.taobao.android.pissarro.album;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.fragment.ImagePreviewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片预览 Activity.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    private ImagePreviewFragment mFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置主题
        setTheme(PissarroResources.style.Theme_AppBase_Light);
        // Only the theme is applied here, no fullscreen or no-title flags; it must come before
        // super.onCreate to take effect on the window.
        super.onCreate(savedInstanceState);
        //实例化 ImagePreviewFragment
        Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (restored instanceof ImagePreviewFragment) {
            mFragment = (ImagePreviewFragment) restored;
        } else {
            // newInstance receives the whole extras bundle, which getExtras returns as null when
            // the intent carries none.
            mFragment = ImagePreviewFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitAllowingStateLoss();
        }

        //数据统计,上报spm-cnt和bizid
        Map<String, String> properties = new HashMap<>();
        properties.put("spm-cnt", "a2116i.11566225");
        properties.put("bizid", PissarroManager.getInstance().getConfig().getBizCode());
        PissarroManager.getInstance().getStatistic().updatePageProperties(this, properties);
        PissarroManager.getInstance().getStatistic().updatePageName(this, "Page_TaoAlbumPreview");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按住“返回键”时间的处理
        boolean result;
        switch (keyCode) {
            // Back is consumed here by returning true, so the activity closes only if the
            // fragment's onBackPressed closes it. Both branches in onCreate set mFragment before
            // any key arrives.
            case KeyEvent.KEYCODE_BACK:
                mFragment.onBackPressed();
                result = true;
                break;
            default:
                // All other keys keep the default handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Appear and disappear events bracket each visible period of the page.
        PissarroManager.getInstance().getStatistic().pageAppear(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PissarroManager.getInstance().getStatistic().pageDisAppear(this);
    }

}
