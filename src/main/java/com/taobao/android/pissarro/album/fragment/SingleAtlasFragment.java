/*
 * Runs a single-pick album grid with the confirm button hidden: tapping an image picks it at once.
 * A clip editor comes first when available, then the unity-effect edit screen (request 138).
 * Otherwise the image is compressed on its own, broadcast, and the activity finishes. Only a
 * successful clip result (136) is handled here, and it finishes the activity.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.EditSupport;

import java.util.ArrayList;
import java.util.List;

public class SingleAtlasFragment extends ImageAtlasFragment {

    private CompressTaskManager mCompressManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCompressManager = new CompressTaskManager(getContext());
        view.findViewById(PissarroResources.IdRes.ensure).setVisibility(View.GONE);
        // Clip support takes precedence over unity effects, so only one route runs for each tap.
        mImageGridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MediaImage item = mImageGridFragment.getItem(position);
                if (EditSupport.hasClip()) {
                    Intent intent = new Intent(getContext(), ImageClipActivity.class);
                    // The clip screen gets only the file path, not the MediaImage.
                    intent.putExtra("IMAGE_PATH", item.getPath());
                    startActivityForResult(intent, 136);
                } else if (EditSupport.hasUnityEffect()) {
                    toMultipleEditActivity(item);
                } else {
                    // Wraps the single image in a list because startCompress takes a list.
                    List<MediaImage> list = new ArrayList<>();
                    list.add(item);
                    mCompressManager.startCompress(list, new CompressTaskManager.OnCompressListener() {
                        @Override
                        public void onComplete(List<Image> resultList) {
                            getActivity().setResult(Activity.RESULT_OK);
                            ActivityUtils.sendCompleteBroadcast(getContext(), resultList);
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 136:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * The edit screen takes a one-item list under PREVIEW_CHECKED, the same extra the preview
     * screens use.
     */
    private void toMultipleEditActivity(MediaImage item) {
        List<MediaImage> tempList = new ArrayList<>();
        tempList.add(item);
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) tempList);
        startActivityForResult(intent, 138);
    }
}
