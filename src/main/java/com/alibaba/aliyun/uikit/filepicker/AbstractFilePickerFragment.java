/*
 * Runs the browsing and selection logic of a file picker over a location type T, leaving the file
 * system itself to subclasses through LogicHandler, getFileList and createDir. onCreateView reads
 * the options bundle stored by setArgs, wires the list and the new-folder, cancel and OK buttons,
 * and opens the start directory. All navigation goes through goToDir, which swaps in a fresh
 * sorted list and clears the checks. enterDir and onBackPressed keep a stack of earlier
 * directories with their scroll positions. Row clicks and checkboxes fill checkedItems, and
 * onClickOk or a single click hands uris to the host activity.
 */
package com.alibaba.aliyun.uikit.filepicker;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The picker's list: walks directories from a start path and hands the picked files, or the
 * directory shown, to its activity.
 *
 * @param <T> location type
 */
public abstract class AbstractFilePickerFragment<T> extends Fragment implements LogicHandler<T> {
    /**
     * Decide which rows may be checked, via isCheckable: MODE_FILE only files, MODE_DIR only
     * directories, MODE_FILE_AND_DIR both.
     */
    public static final int MODE_FILE = 0;
    public static final int MODE_DIR = 1;
    public static final int MODE_FILE_AND_DIR = 2;

    /** Key under which the directory of the last pick is kept (FilePickerActivity starts there). */
    public static final String KEY_LAST_OPEN_DIR = "LAST_OPEN_DIR";

    /**
     * Argument keys written by setArgs and read back in onCreateView.
     */
    private static final String KEY_START_PATH = "KEY_START_PATH";
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_ALLOW_DIR_CREATE = "KEY_ALLOW_DIR_CREATE";
    private static final String KEY_ALLOW_EXISTING_FILE = "KEY_ALLOW_EXISTING_FILE";
    private static final String KEY_SINGLE_CLICK = "KEY_SINGLE_CLICK";
    private static final String KEY_ALLOW_MULTIPLE = "KEY_ALLOW_MULTIPLE";

    /** The activity hears what was picked. */
    public interface OnFilePickedListener {
        void onFilePicked(@NonNull Uri file);

        void onFilesPicked(@NonNull List<Uri> files);

        void onCancelled();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.file_picker_text);
        }
    }

    public static class DirViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;
        public final CheckBox checkbox;

        public DirViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.file_picker_icon);
            text = itemView.findViewById(R.id.file_picker_text);
            checkbox = itemView.findViewById(R.id.file_picker_check);
        }
    }

    /**
     * Defaults that match those in onCreateView, which overwrites them from the arguments.
     */
    protected int mode = MODE_FILE;
    protected boolean allowCreateDir = false;
    protected boolean allowExistingFile = true;
    protected boolean singleClick = false;
    protected boolean allowMultiple = false;

    /**
     * Directory currently shown; null until onCreateView calls goToDir.
     */
    protected T currentPath = null;
    /**
     * Earlier directories with their scroll positions: pushed by enterDir, popped by
     * onBackPressed, emptied by goUp.
     */
    protected final Deque<DirStackItem<T>> dirStack = new ArrayDeque<>();
    /**
     * Insertion-ordered, so a multiple pick lists uris in the order they were checked. Holds at
     * most one item unless allowMultiple is set.
     */
    protected final Set<T> checkedItems = new LinkedHashSet<>();
    protected FileItemAdapter<T> adapter = null;
    protected SortedList<T> files = null;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView currentDirView;

    /** The entries of dir, sorted; rows are notified through adapter. */
    @NonNull
    protected abstract SortedList<T> getFileList(@NonNull T dir);

    /** Makes a directory named name in parent; false when it could not be made. */
    protected abstract boolean createDir(@NonNull T parent, @NonNull String name);

    public void setArgs(@Nullable String startPath, int mode, boolean allowCreateDir, boolean allowExistingFile,
                        boolean singleClick, boolean allowMultiple) {
        // Reuses an existing arguments bundle so keys set elsewhere are kept.
        Bundle b = getArguments() == null ? new Bundle() : getArguments();
        b.putString(KEY_START_PATH, startPath);
        b.putInt(KEY_MODE, mode);
        b.putBoolean(KEY_ALLOW_DIR_CREATE, allowCreateDir);
        b.putBoolean(KEY_ALLOW_EXISTING_FILE, allowExistingFile);
        b.putBoolean(KEY_SINGLE_CLICK, singleClick);
        b.putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple);
        setArguments(b);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_picker_fragment, container, false);
        // Without arguments, every option falls back to its default and the start path to /.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mode = args.getInt(KEY_MODE, MODE_FILE);
        allowCreateDir = args.getBoolean(KEY_ALLOW_DIR_CREATE, false);
        allowExistingFile = args.getBoolean(KEY_ALLOW_EXISTING_FILE, true);
        singleClick = args.getBoolean(KEY_SINGLE_CLICK, false);
        allowMultiple = args.getBoolean(KEY_ALLOW_MULTIPLE, false);

        currentDirView = view.findViewById(R.id.file_picker_current_dir);
        recyclerView = view.findViewById(R.id.file_picker_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                ContextCompat.getDrawable(requireContext(), R.drawable.file_picker_divider)));
        adapter = new FileItemAdapter<>(this);
        recyclerView.setAdapter(adapter);

        View newFolder = view.findViewById(R.id.file_picker_new_folder);
        newFolder.setVisibility(allowCreateDir ? View.VISIBLE : View.GONE);
        newFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFolderFragment.showDialog(getChildFragmentManager(), new NewItemFragment.OnNewFolderListener() {
                    @Override
                    public void onNewFolder(@NonNull String name) {
                        // Makes the folder inside the directory shown; refresh then reloads the
                        // list, which also drops any checks.
                        if (createDir(currentPath, name)) {
                            refresh();
                        } else {
                            AliyunUI.showToast(getString(R.string.file_picker_create_dir_failed));
                        }
                    }
                });
            }
        });
        view.findViewById(R.id.file_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnFilePickedListener listener = getListener();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        View ok = view.findViewById(R.id.file_picker_ok);
        // a single click picks a file at once, so there is nothing to confirm
        ok.setVisibility(singleClick && mode == MODE_FILE ? View.GONE : View.VISIBLE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });

        String startPath = args.getString(KEY_START_PATH);
        goToDir(getPath(startPath == null ? "/" : startPath));
        return view;
    }

    @Nullable
    private OnFilePickedListener getListener() {
        // Picks reach the host activity only when it implements OnFilePickedListener; with any
        // other host, cancel, OK and single-click picks do nothing.
        return getActivity() instanceof OnFilePickedListener ? (OnFilePickedListener) getActivity() : null;
    }

    public void refresh() {
        goToDir(currentPath);
    }

    /**
     * Each call builds a fresh list from getFileList and drops the checks, since they belong to
     * the directory being left.
     */
    public void goToDir(@NonNull T dir) {
        currentPath = dir;
        checkedItems.clear();
        currentDirView.setText(getFullPath(dir));
        files = getFileList(dir);
        adapter.setList(files);
    }

    /** Opens a child directory; Back returns to where the list stood. */
    protected void enterDir(@NonNull T dir) {
        DirStackItem<T> item = new DirStackItem<>();
        item.location = currentPath;
        // Saved so onBackPressed can scroll back; an empty list gives RecyclerView.NO_POSITION
        // (-1).
        item.position = layoutManager.findFirstVisibleItemPosition();
        dirStack.push(item);
        goToDir(dir);
    }

    /** One directory back; false when there is none to go back to. */
    public boolean onBackPressed() {
        if (dirStack.isEmpty()) {
            return false;
        }
        DirStackItem<T> item = dirStack.pop();
        goToDir(item.location);
        // Skips -1 from an empty list, and 0, where no scroll is needed.
        if (item.position > 0) {
            layoutManager.scrollToPosition(item.position);
        }
        return true;
    }

    /**
     * getParent returns the path itself at the top, so equal full paths mean there is no parent
     * and nothing happens; for example, / stays /. Going up empties the back stack, because its
     * entries no longer lead back from the new place.
     */
    protected void goUp() {
        T parent = getParent(currentPath);
        if (!getFullPath(parent).equals(getFullPath(currentPath))) {
            dirStack.clear();
            goToDir(parent);
        }
    }

    protected boolean isCheckable(@NonNull T data) {
        if (isDir(data)) {
            return mode == MODE_DIR || mode == MODE_FILE_AND_DIR;
        }
        return mode == MODE_FILE || mode == MODE_FILE_AND_DIR;
    }

    protected void onClickOk() {
        OnFilePickedListener listener = getListener();
        if (listener == null) {
            return;
        }
        // With nothing checked, only MODE_DIR can finish; the other modes show a toast and stay
        // open.
        if (checkedItems.isEmpty()) {
            if (mode == MODE_DIR) {
                // the directory shown is the pick
                rememberDir();
                listener.onFilePicked(toUri(currentPath));
            } else {
                AliyunUI.showToast(getString(R.string.file_picker_select_file));
            }
            return;
        }
        // Stores the directory shown; the checked items always lie in it, because goToDir clears
        // them on every move.
        rememberDir();
        if (allowMultiple) {
            List<Uri> uris = new ArrayList<>();
            for (T item : checkedItems) {
                uris.add(toUri(item));
            }
            listener.onFilesPicked(uris);
        } else {
            // Without allowMultiple the set holds at most one item, so its first item is the pick.
            listener.onFilePicked(toUri(checkedItems.iterator().next()));
        }
    }

    private void rememberDir() {
        // Saves the full path of the directory shown under KEY_LAST_OPEN_DIR in the app cache.
        CacheUtils.app.saveString(KEY_LAST_OPEN_DIR, getFullPath(currentPath));
    }

    protected void onClickItem(@NonNull T data) {
        // Tapping a directory row always enters it, even when directories are checkable; those are
        // checked through their checkbox instead.
        if (isDir(data)) {
            enterDir(data);
            return;
        }
        if (!isCheckable(data)) {
            return;
        }
        // Single click picks a checkable file at once and bypasses checkedItems; with no listener
        // the tap does nothing.
        if (singleClick) {
            OnFilePickedListener listener = getListener();
            if (listener != null) {
                rememberDir();
                listener.onFilePicked(toUri(data));
            }
            return;
        }
        toggleChecked(data);
    }

    protected void toggleChecked(@NonNull T data) {
        if (checkedItems.contains(data)) {
            checkedItems.remove(data);
        } else {
            // In single choice, clearing first keeps at most one item checked, so checking another
            // replaces it.
            if (!allowMultiple) {
                checkedItems.clear();
            }
            checkedItems.add(data);
        }
        // Rebinds every row so that the checkbox of a row unchecked by the clear also updates.
        adapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The header type gets the .. row; every other type uses the file row layout.
        if (viewType == VIEWTYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.file_picker_header, parent, false));
        }
        return new DirViewHolder(inflater.inflate(R.layout.file_picker_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull HeaderViewHolder viewHolder) {
        viewHolder.text.setText("..");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull DirViewHolder viewHolder, int position, @NonNull final T data) {
        boolean dir = isDir(data);
        viewHolder.text.setText(getName(data));
        viewHolder.icon.setImageResource(dir ? R.drawable.file_picker_folder : R.drawable.file_picker_file);
        // Files under single click get no checkbox because a row tap picks them; for example,
        // MODE_FILE_AND_DIR with single click shows boxes on directories only.
        boolean checkable = isCheckable(data) && !(singleClick && !dir);
        // Removes any checked-change listener before setChecked, so setting the state on a
        // recycled holder fires none; toggling goes through the click listener instead.
        viewHolder.checkbox.setOnCheckedChangeListener(null);
        viewHolder.checkbox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        viewHolder.checkbox.setChecked(checkedItems.contains(data));
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked(data);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(data);
            }
        });
    }

    @Override
    public int getItemViewType(int position, @NonNull T data) {
        return isDir(data) ? VIEWTYPE_DIR : VIEWTYPE_FILE;
    }
}
