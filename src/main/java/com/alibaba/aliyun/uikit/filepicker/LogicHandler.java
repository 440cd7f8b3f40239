package com.alibaba.aliyun.uikit.filepicker;

import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * What a file system gives the picker: how to walk it, and how its rows are made and bound.
 *
 * @param <T> location type
 */
public interface LogicHandler<T> {
    int VIEWTYPE_HEADER = 0;
    int VIEWTYPE_DIR = 1;
    int VIEWTYPE_FILE = 2;

    boolean isDir(@NonNull T path);

    @NonNull
    String getName(@NonNull T path);

    /** The parent of path, or path itself at the top. */
    @NonNull
    T getParent(@NonNull T path);

    @NonNull
    T getPath(@NonNull String path);

    @NonNull
    String getFullPath(@NonNull T path);

    @NonNull
    Uri toUri(@NonNull T path);

    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    void onBindHeaderViewHolder(@NonNull AbstractFilePickerFragment.HeaderViewHolder viewHolder);

    void onBindViewHolder(@NonNull AbstractFilePickerFragment.DirViewHolder viewHolder, int position, @NonNull T data);

    int getItemViewType(int position, @NonNull T data);
}
