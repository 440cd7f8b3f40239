/*
 * Tells DiffUtil how two lists of MediaImage relate. Items count as the same entity when their
 * non-empty ids are equal, and as unchanged when their non-empty paths are equal. A list that
 * CollectionUtils reports as empty counts as size zero.
 */
package com.taobao.android.pissarro.album.adapter;

import androidx.recyclerview.widget.DiffUtil;
import android.text.TextUtils;

import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.util.CollectionUtils;

import java.util.List;

public class MediaImageDiffCallback extends DiffUtil.Callback {

    private int count;
    private List<MediaImage> mNewList, mOldList;

    /**
     * The constructor takes the new list first, the reverse of the old-then-new order of
     * DiffUtil's callback arguments.
     */
    public MediaImageDiffCallback(List<MediaImage> newList, List<MediaImage> oldList) {
        this.mNewList = newList;
        this.mOldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return CollectionUtils.isEmpty(mOldList) ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return CollectionUtils.isEmpty(mNewList) ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

        MediaImage newMedia = mNewList.get(newItemPosition);
        MediaImage oldMedia = mOldList.get(oldItemPosition);

        String newId = newMedia.getId();
        String oldId = oldMedia.getId();

        boolean result;

        // An image with an empty id never matches anything, so it is treated as removed and
        // re-inserted rather than updated.
        if (!TextUtils.isEmpty(newId) && !TextUtils.isEmpty(oldId)) {
            result = newId.equals(oldId);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        MediaImage newMedia = mNewList.get(newItemPosition);
        MediaImage oldMedia = mOldList.get(oldItemPosition);

        boolean result;

        // Null images and empty or differing paths all count as changed, so DiffUtil reports a
        // change and the cell is rebound.
        if (newMedia != null && oldMedia != null) {
            String newPath = newMedia.getPath();
            String oldPath = oldMedia.getPath();

            if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(oldPath)) {
                result = newPath.equals(oldPath);
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
}
