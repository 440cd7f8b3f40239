/*
 * Backs the picker with java.io.File. Paths are plain File objects, directories are listed through
 * listFiles into a SortedList tied to the adapter, and picks become FileProvider content uris.
 */
package com.alibaba.aliyun.uikit.filepicker;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.io.File;

/**
 * The picker over the device's files: directories first, then by name; hidden entries are not
 * listed, nor plain files when only a directory may be picked.
 */
public class FilePickerFragment extends AbstractFilePickerFragment<File> {

    @Override
    public boolean isDir(@NonNull File path) {
        return path.isDirectory();
    }

    @NonNull
    @Override
    public String getName(@NonNull File path) {
        return path.getName();
    }

    @NonNull
    @Override
    public File getParent(@NonNull File path) {
        File parent = path.getParentFile();
        // At the file system root getParentFile is null, so the root is its own parent, which goUp
        // treats as the top.
        return parent == null ? path : parent;
    }

    @NonNull
    @Override
    public File getPath(@NonNull String path) {
        return new File(path);
    }

    @NonNull
    @Override
    public String getFullPath(@NonNull File path) {
        return path.getPath();
    }

    @NonNull
    @Override
    public Uri toUri(@NonNull File path) {
        try {
            return FileProvider.getUriForFile(requireContext(), Utils.PROVIDER_AUTHORITY, path);
        } catch (IllegalArgumentException e) {
            // outside the provider's roots
            return Uri.fromFile(path);
        }
    }

    @NonNull
    @Override
    protected SortedList<File> getFileList(@NonNull File dir) {
        // The callback forwards inserts and removals to adapter, which onCreateView sets before
        // the first goToDir.
        SortedList<File> list = new SortedList<>(File.class, new SortedListAdapterCallback<File>(adapter) {
            @Override
            public int compare(File a, File b) {
                // Directories sort before files, then by name ignoring case; for example, dir b,
                // dir A and file a.txt order as A, b, a.txt.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }

            @Override
            public boolean areContentsTheSame(File a, File b) {
                return a.getAbsolutePath().equals(b.getAbsolutePath()) && a.isFile() == b.isFile();
            }

            @Override
            public boolean areItemsTheSame(File a, File b) {
                return areContentsTheSame(a, b);
            }
        });
        // listFiles returns null for an unreadable path or a non-directory, which leaves the list
        // empty.
        File[] children = dir.listFiles();
        if (children != null) {
            // Batched so the adapter receives the inserts together rather than one notification
            // per entry.
            list.beginBatchedUpdates();
            for (File f : children) {
                if (f.isHidden() || (mode == MODE_DIR && !f.isDirectory())) {
                    continue;
                }
                list.add(f);
            }
            list.endBatchedUpdates();
        }
        return list;
    }

    @Override
    protected boolean createDir(@NonNull File parent, @NonNull String name) {
        File dir = new File(parent, name);
        // mkdir returns false when the name already exists or the parent is missing; it makes no
        // intermediate directories.
        return dir.mkdir();
    }
}
