// Stand-in for the update SDK's module download dialog (com.taobao.update.lightapk.BundleDialog): a plain dialog with
// the title, size line and text it is given, the two buttons, and the download progress.
package com.taobao.update.lightapk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BundleDialog extends Dialog {
    private final TextView title, subTitle, body, progress;
    private final Button positive, negative;

    public BundleDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        title = add(root, new TextView(activity));
        subTitle = add(root, new TextView(activity));
        body = add(root, new TextView(activity));
        progress = add(root, new TextView(activity));
        positive = add(root, new Button(activity));
        negative = add(root, new Button(activity));
        setContentView(root);
    }

    private static <T extends View> T add(LinearLayout root, T view) {
        root.addView(view);
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
    }

    public void setBody(String text) {
        body.setText(text);
    }

    public void setPositiveButtonText(String text) {
        positive.setText(text);
    }

    public void setNegativeButtonText(String text) {
        negative.setText(text);
    }

    public void setOnPositiveClicked(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setOnNegativeClicked(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    /** The download has begun: the buttons give way to the progress. */
    public void startDownload() {
        positive.setVisibility(View.GONE);
        negative.setVisibility(View.GONE);
        progress.setText("0%");
    }

    public void publishProgress(int percent) {
        progress.setText(percent + "%");
    }
}
