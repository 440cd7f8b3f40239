/*
 * Album screen where the user checks images in a grid, previews them, optionally chooses original
 * quality and confirms. Check changes from the grid update the preview and ensure buttons. Preview
 * opens ImagePreviewActivity with request code 132. When the preview returns cancelled with data,
 * its edited images are merged into mEditedImageSet and swapped into the grid's items, and the
 * checked set and original flag are restored. Confirm compresses the checked images and, when
 * compression finishes, sets RESULT_OK, broadcasts the compressed list and finishes the activity.
 * The original-quality flag lives in PissarroManager, is shared with the preview and is cleared
 * when this fragment is destroyed.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.PissarroResources;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.ActivityUtils;
import com.taobao.android.pissarro.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFragment extends BasicGalleryFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, MediaImageAdapter.OnCheckedChangeListener {

    private TextView mTextPreview;
    private TextView mTextEnsure;

    /**
     * Collects edited images from every preview round for the life of the fragment. Matching uses
     * equals through indexOf, so a later edit of the same image replaces the earlier one.
     */
    private List<MediaImage> mEditedImageSet = new ArrayList<>();

    private CheckBox mArtworkCheckBox;

    /**
     * Read once when the fragment object is constructed, not each time the view is created.
     */
    private Config mConfig = PissarroManager.instance().getConfig();

    private CompressTaskManager mCompressManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextPreview = (TextView) view.findViewById(PissarroResources.IdRes.preview);
        mTextPreview.setOnClickListener(this);
        mTextEnsure = (TextView) view.findViewById(PissarroResources.IdRes.ensure);
        mTextEnsure.setOnClickListener(this);
        // The grid fragment hands these listeners to its adapter inside its own onViewCreated.
        mImageGridFragment.setOnCheckedChangeListener(this);
        mImageGridFragment.setOnItemClickListener(this);
        mArtworkCheckBox = (CheckBox) view.findViewById(PissarroResources.IdRes.original);
        mArtworkCheckBox.setOnCheckedChangeListener(this);
        // Only definition mode 2 shows the original checkbox, pre-checked from the shared flag; in
        // every other mode it is hidden.
        if (mConfig.getDefinitionMode() == 2) {
            mArtworkCheckBox.setVisibility(View.VISIBLE);
            mArtworkCheckBox.setChecked(PissarroManager.instance().isArtwork());
        } else {
            mArtworkCheckBox.setVisibility(View.GONE);
        }

        mCompressManager = new CompressTaskManager(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is acted on only for request 132, the preview's confirm. A result code of 1
        // from any request is passed on to this activity's caller before finishing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 132:
                    // 预览确定按钮了
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
            }
        } else if (resultCode == 1) {
            getActivity().setResult(1);
            getActivity().finish();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 132:
                    // 预览退出
                    if (data != null) {
                        List<MediaImage> mLeftCheckedSet = data.getParcelableArrayListExtra("PREVIEW_CHECKED");
                        List<MediaImage> sResultEditedSet = data.getParcelableArrayListExtra("PREVIEW_EDITED");
                        // Edits are merged into the memory list first, so the grid update below
                        // also re-applies edits from earlier preview rounds.
                        replaceOrAdd(mEditedImageSet, sResultEditedSet);

                        // replaceEditItems changes allItems, a fresh list, rather than the list
                        // getAll returned; replaceWithDiff can then compare the grid's current
                        // items against the new ones.
                        List<MediaImage> allItems = new ArrayList<>();
                        allItems.addAll(mImageGridFragment.getAll());
                        replaceEditItems(allItems, mEditedImageSet);
                        mImageGridFragment.replaceWithDiff(allItems);
                        mImageGridFragment.setChecked(mLeftCheckedSet);
                        updateBottomBar(mLeftCheckedSet);
                        mArtworkCheckBox.setChecked(PissarroManager.instance().isArtwork());
                    }
                    break;
            }
        }
    }

    /**
     * 将新图片加进MemoryList，如果重复的话替换
     */
    private void replaceOrAdd(List<MediaImage> memoryList, List<MediaImage> list) {
        // For memory [A, B] and list [B', C], where B' equals B, the result is [A, B', C]. The
        // list must be non-null, because a for-each over null throws.
        for (MediaImage image : list) {
            int index = memoryList.indexOf(image);
            if (index >= 0) {
                // replace
                memoryList.set(index, image);
            } else {
                // add
                memoryList.add(image);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so the next album session starts without original quality.
        PissarroManager.instance().setArtwork(false);
    }

    /**
     * Unlike replaceOrAdd, images not already in dirtyList are skipped, so only items present in
     * the grid get replaced.
     */
    private void replaceEditItems(List<MediaImage> dirtyList, List<MediaImage> newList) {
        for (MediaImage image : newList) {
            int index = dirtyList.indexOf(image);
            if (index >= 0) {
                dirtyList.set(index, image);
            }
        }
    }

    @Override
    public void onCheckedChanged(List<MediaImage> allCheckedSet) {
        updateBottomBar(allCheckedSet);
    }

    private void updateBottomBar(List<MediaImage> allCheckedSet) {
        if (CollectionUtils2.isEmpty(allCheckedSet)) {
            mTextPreview.setEnabled(false);
            mTextEnsure.setEnabled(false);
            mTextEnsure.setText(getString(PissarroResources.StringRes.pissarro_ensure));
        } else {
            mTextPreview.setEnabled(true);
            mTextEnsure.setEnabled(true);
            // With 3 checked, 3 is formatted into the pissarro_ensure_number string.
            mTextEnsure.setText(String.format(getString(PissarroResources.StringRes.pissarro_ensure_number), allCheckedSet.size()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PissarroResources.IdRes.preview) {
            toPreviewActivity(mImageGridFragment.getChecked(), 0);
        } else if (id == PissarroResources.IdRes.ensure) {
            // The getActivity() check skips the result, broadcast and finish if the fragment is
            // detached by the time compression reports back.
            mCompressManager.startCompress(mImageGridFragment.getChecked(), new CompressTaskManager.OnCompressListener() {

                @Override
                public void onComplete(List<Image> compressed) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        // Broadcast the compressed image list
                        ActivityUtils.sendCompleteBroadcast(getContext(), compressed);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    private void toPreviewActivity(List<MediaImage> list, int position) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        // Lists go to the preview as fastjson strings, and the preview's results come back as
        // Parcelable lists.
        intent.putExtra("PREVIEW_ALL", JSON.toJSONString(list));
        intent.putExtra("PREVIEW_CHECKED", JSON.toJSONString(mImageGridFragment.getChecked()));
        intent.putExtra("PREVIEW_POSITION", position);
        startActivityForResult(intent, 132);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks send no list in the intent; the whole grid goes to the preview through a
        // static field, and position indexes into that shared list.
        ImagePreviewFragment.mShareMemoryList = mImageGridFragment.getAll();
        toPreviewActivity(null, position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the shared flag that the preview reads and that is restored after a preview
        // returns.
        PissarroManager.instance().setArtwork(isChecked);
    }
}
