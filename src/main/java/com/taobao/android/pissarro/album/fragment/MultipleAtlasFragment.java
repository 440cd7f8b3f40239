/*
 * Runs the multi-select album grid: a confirm button labelled with the checked count, preview on
 * tap, and confirmation through the edit screen or direct compression. The preview gets the full
 * grid list through the static ImagePreviewFragment.mShareMemoryList, while the checked list goes
 * as JSON. The switch in onActivityResult handles only the preview request 132, finishing with
 * RESULT_OK.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.CollectionUtils2;
import com.taobao.android.pissarro.util.EditSupport;

import java.util.ArrayList;
import java.util.List;

public class MultipleAtlasFragment extends ImageAtlasFragment implements MediaImageAdapter.OnCheckedChangeListener {

    private TextView mTextViewEnsure;

    private CompressTaskManager mCompressManager;

    @Override
    public void onCheckedChanged(List<MediaImage> mediaImageList) {
        updateActionBar(mediaImageList);
    }

    /**
     * With nothing checked, the button is disabled and shows the plain label; otherwise it is
     * enabled and shows the count (two checked passes 2).
     */
    private void updateActionBar(List<MediaImage> mediaImageList) {
        if (CollectionUtils2.isEmpty(mediaImageList)) {
            mTextViewEnsure.setEnabled(false);
            mTextViewEnsure.setText(getString(PissarroResources.StringRes.pissarro_continue));
        } else {
            mTextViewEnsure.setEnabled(true);
            mTextViewEnsure.setText(String.format(getString(PissarroResources.StringRes.pissarro_continue_with_number), mediaImageList.size()));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCompressManager = new CompressTaskManager(getContext());
        mImageGridFragment.setOnCheckedChangeListener(this);
        mImageGridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The whole grid list goes through the static field and null goes as PREVIEW_ALL,
                // so the preview falls back to the static list and the full album stays out of the
                // intent extras.
                ImagePreviewFragment.mShareMemoryList = mImageGridFragment.getAll();
                toPreviewActivity(null, position);
            }
        });
        mTextViewEnsure = (TextView) view.findViewById(PissarroResources.IdRes.ensure);
        mTextViewEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If multiple effects are supported, confirm opens the edit screen; otherwise the
                // checked images are compressed, broadcast, and the activity finishes with
                // RESULT_OK.
                if (EditSupport.hasMultipleEffect()) {
                    toMultipleEditActivity();
                } else {
                    mCompressManager.startCompress(mImageGridFragment.getChecked(), new CompressTaskManager.OnCompressListener() {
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
                case 132:
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }

        }
    }

    /**
     * At the only call shown, previewAllList is null.
     */
    private void toPreviewActivity(List<MediaImage> previewAllList, int index) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("PREVIEW_ALL", JSON.toJSONString(previewAllList));
        intent.putExtra("PREVIEW_CHECKED", JSON.toJSONString(mImageGridFragment.getChecked()));
        intent.putExtra("PREVIEW_POSITION", index);
        startActivityForResult(intent, 132);
    }

    private void toMultipleEditActivity() {
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        // The cast expects getChecked to return an ArrayList.
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mImageGridFragment.getChecked());
        startActivityForResult(intent, 138);
    }
}
