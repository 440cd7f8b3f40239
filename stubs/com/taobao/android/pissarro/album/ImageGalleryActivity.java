// Stand-in for the picker's gallery screen (com.taobao.android.pissarro.album.ImageGalleryActivity): the album grid, for
// one picture or several as the Config says.
package com.taobao.android.pissarro.album;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.fragment.ImageGalleryFragment;
import com.taobao.android.pissarro.album.fragment.UnityGalleryFragment;

public class ImageGalleryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(PissarroResources.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = PissarroManager.instance().getConfig().isMultiple()
                    ? new ImageGalleryFragment() : new UnityGalleryFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
