/*
 * Starts a file picker screen. onCreate reads the launch extras, builds the picker fragment once
 * through createFragment, and marks the result cancelled. The fragment reports back through
 * OnFilePickedListener: each pick sets RESULT_OK with the uri or uris plus a read/write grant, and
 * cancel sets RESULT_CANCELED; both end with finish. Back first walks the fragment's directory
 * history before closing the screen.
 */
package com.alibaba.aliyun.uikit.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

import java.util.List;

/**
 * Hosts the picker fragment that createFragment makes from the intent's extras and returns the
 * pick as the activity's result: one uri as data, several as clip data.
 *
 * @param <T> location type
 */
public abstract class AbstractFilePickerActivity<T> extends AliyunBaseActivity
        implements AbstractFilePickerFragment.OnFilePickedListener {
    public static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    public static final String EXTRA_MODE = "nononsense.intent.MODE";
    public static final String EXTRA_ALLOW_CREATE_DIR = "nononsense.intent.ALLOW_CREATE_DIR";
    public static final String EXTRA_SINGLE_CLICK = "nononsense.intent.SINGLE_CLICK";
    public static final String EXTRA_ALLOW_EXISTING_FILE = "nononsense.intent.ALLOW_EXISTING_FILE";
    /**
     * Reuses the platform's multiple-selection extra, so a caller that sets
     * Intent.EXTRA_ALLOW_MULTIPLE gets multi-select here.
     */
    public static final String EXTRA_ALLOW_MULTIPLE = Intent.EXTRA_ALLOW_MULTIPLE;
    /** Set on every result: the uris stand for files on this device. */
    public static final String EXTRA_RESULT_FOR_FILE = "nononsense.intent.RESULT_FOR_FILE";

    /**
     * Tag under which the fragment is added, so a recreated activity can find the fragment that
     * the fragment manager restored.
     */
    private static final String TAG = "filepicker_fragment";

    protected AbstractFilePickerFragment<T> fragment;

    public abstract AbstractFilePickerFragment<T> createFragment(@Nullable String startPath, int pickType,
            boolean allowCreateDir, boolean allowExistingFile, boolean singleClick, boolean multiple);

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_picker_activity);
        Intent intent = getIntent();
        // A new fragment is made and added only when no tagged one exists; otherwise recreation
        // would put a second picker over the restored one.
        fragment = (AbstractFilePickerFragment<T>) getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            // Missing extras default to MODE_FILE with existing files allowed, and no directory
            // creation, single click or multi-select.
            fragment = createFragment(intent.getStringExtra(EXTRA_START_PATH),
                    intent.getIntExtra(EXTRA_MODE, AbstractFilePickerFragment.MODE_FILE),
                    intent.getBooleanExtra(EXTRA_ALLOW_CREATE_DIR, false),
                    intent.getBooleanExtra(EXTRA_ALLOW_EXISTING_FILE, true),
                    intent.getBooleanExtra(EXTRA_SINGLE_CLICK, false),
                    intent.getBooleanExtra(EXTRA_ALLOW_MULTIPLE, false));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.file_picker_container, fragment, TAG).commit();
        }
        // Set before any pick, so leaving by Back or any other way reports cancelled.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        // The fragment takes Back while it has a directory to return to; only after that does Back
        // close the activity.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onFilePicked(@NonNull Uri file) {
        Intent data = new Intent();
        data.setData(file);
        finishWith(data);
    }

    @Override
    public void onFilesPicked(@NonNull List<Uri> files) {
        Intent data = new Intent();
        if (!files.isEmpty()) {
            // Packs the uris as raw-uri clip items in list order with no label. An empty list
            // still finishes with RESULT_OK, but with neither data nor clip data.
            ClipData clip = ClipData.newRawUri(null, files.get(0));
            for (int i = 1; i < files.size(); i++) {
                clip.addItem(new ClipData.Item(files.get(i)));
            }
            data.setClipData(clip);
        }
        finishWith(data);
    }

    private void finishWith(Intent data) {
        data.putExtra(EXTRA_RESULT_FOR_FILE, true);
        // Grants the receiving app read and write access to the returned content uris.
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onCancelled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
