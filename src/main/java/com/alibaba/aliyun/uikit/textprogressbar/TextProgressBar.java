/*
 * Composite view that inflates a layout holding a progress bar and two text labels, and passes
 * value and text updates on to them. The two-argument setProgress also slides the progress label
 * so that its left edge follows the filled part of the bar.
 */
package com.alibaba.aliyun.uikit.textprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

public class TextProgressBar extends LinearLayout {
  public TextView progressText;
  public TextView totalText;
  public ProgressBar progressBar;

  public TextProgressBar(Context context) {
    super(context);
    initViews();
  }

  public TextProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * Each constructor calls this once. Inflating into this layout attaches the children, so the
   * lookups that follow can find them and fill the three fields.
   */
  public final void initViews() {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.text_progress_bar, this);

    progressText = (TextView) findViewById(R.id.progress_text);
    totalText = (TextView) findViewById(R.id.total_text);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
  }

  public void setMax(int max) {
    progressBar.setMax(max);
  }

  public void setProgress(int progress) {
    progressBar.setProgress(progress);
  }

  public void setProgressText(String progress) {
    progressText.setText(progress);
  }

  public void setTotalText(String total) {
    totalText.setText(total);
  }

  public void setProgress(int progress, String progressText) {
    progressBar.setProgress(progress);
    this.progressText.setText(progressText);

    // shift the text to the current progress position
    int wholeWidth = progressBar.getWidth();
    // Left padding is the bar width scaled by progress/max. For example, width 400 px, progress 30
    // and max 120 give 100 px. The double cast keeps width*progress from overflowing int. Before
    // layout the width is 0, so the padding stays 0.
    int left = (int) ((double) wholeWidth * progress / progressBar.getMax());
    this.progressText.setPadding(left, 0, 0, 0);
  }
}
