package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

import java.text.NumberFormat;

/**
 * Views exist only after onCreate. Until then every setter keeps its value in a field, and
 * onCreate replays those fields onto the views.
 */
public class CommonProgressDialog extends Dialog {
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;

	public TextView titleText;
	public TextView messageText;
	public LinearLayout buttonContainer;
	public TextView cancelButton;

	public ProgressBar progressBar;
	public int progressStyle = STYLE_SPINNER;
	public TextView progressNumberText;
	public String progressNumberFormat;
	public TextView progressPercentText;
	public NumberFormat progressPercentFormat;
	public int max;
	public int progress;
	public int secondaryProgress;
	public int pendingIncrement;
	public int pendingSecondaryIncrement;
	public Drawable progressDrawable;
	public Drawable indeterminateDrawable;
	public CharSequence message;
	public CharSequence title;
	public boolean indeterminate;
	public Handler progressHandler;

	public View.OnClickListener buttonListener;
	public String buttonText;
	public boolean started;

	public CommonProgressDialog(Context context) {
		super(context);
		initFormats();
		initWindow();
	}

	public CommonProgressDialog(Context context, int theme) {
		super(context, theme);
		initFormats();
		initWindow();
	}

	/**
	 * Called from the constructors, so the no-title feature is requested before onCreate sets the
	 * content view. The visible title comes from titleText instead.
	 */
	public final void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.style.dialog_anim);
	}

	public final void initFormats() {
		// The digits are minimum field widths, not argument indexes, so progress and max fill the
		// two slots in order: 3 of 10 gives "3/10".
		progressNumberFormat = "%1d/%2d";
		progressPercentFormat = NumberFormat.getPercentInstance();
		// Percent text shows whole numbers only: 30 of 120 gives "25%".
		progressPercentFormat.setMaximumFractionDigits(0);
	}

	/**
	 * Gets the maximum allowed progress value.
	 * 
	 * @see #setMax(int)
	 */
	public int getMax() {
		// Before onCreate this returns the cached value, which is zero unless setMax was called.
		if (progressBar != null) {
			return progressBar.getMax();
		}
		return max;
	}

	/**
	 * Gets the current progress within the progress value.
	 * 
	 * @see #setProgress(int)
	 */
	public int getProgress() {
		if (progressBar != null) {
			return progressBar.getProgress();
		}
		return progress;
	}

	/**
	 * Gets the current secondary progress within the progress value.
	 * 
	 * @see #setSecondaryProgress(int)
	 */
	public int getSecondaryProgress() {
		if (progressBar != null) {
			return progressBar.getSecondaryProgress();
		}
		return secondaryProgress;
	}

	/**
	 * Called whenever the ProgressBar is updated. Either increment or progress
	 * updated.
	 */
	public final void onProgressChanged() {
		if (progressStyle == STYLE_HORIZONTAL) {
			// Only the horizontal style shows number and percent text. The hasMessages check folds
			// several changes into one pending refresh. Before onCreate the handler is null, so
			// nothing is queued.
			if (progressHandler != null && !progressHandler.hasMessages(0))
				progressHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Increments the progress bar by the specified delta value.
	 * 
	 * @see #setProgress(int)
	 */
	public void incrementProgressBy(int diff) {
		if (progressBar != null) {
			progressBar.incrementProgressBy(diff);
			onProgressChanged();
		} else {
			// Deltas add up until the bar exists, and onCreate applies the total.
			pendingIncrement += diff;
		}
	}

	/**
	 * Increments the secondary progress bar by the specified delta value.
	 * 
	 * @see #setSecondaryProgress(int)
	 */
	public void incrementSecondaryProgressBy(int diff) {
		if (progressBar != null) {
			progressBar.incrementSecondaryProgressBy(diff);
			onProgressChanged();
		} else {
			pendingSecondaryIncrement += diff;
		}
	}

	/**
	 * Returns the indeterminate mode for this progress dialog.
	 * 
	 * @return boolean
	 */
	public boolean isIndeterminate() {
		if (progressBar != null) {
			return progressBar.isIndeterminate();
		}
		return indeterminate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is chosen once here, so setProgressStyle has to be called before the first
		// show. A later call only changes whether the text refreshes.
		if (progressStyle == STYLE_HORIZONTAL) {
			setContentView(R.layout.dialog_common_progress_horizontal);
		} else {
			setContentView(R.layout.dialog_common_progress_circle);
		}
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressNumberText = (TextView) findViewById(R.id.progress_number);
		progressPercentText = (TextView) findViewById(R.id.progress_percent);
		titleText = (TextView) findViewById(R.id.title);
		messageText = (TextView) findViewById(R.id.message);
		buttonContainer = (LinearLayout) findViewById(R.id.button_container);
		cancelButton = (TextView) findViewById(R.id.cancel);
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Reads the live bar rather than the cached fields, because after onCreate the bar
				// holds the values the setters applied.
				int progress = getProgressBar(CommonProgressDialog.this).getProgress();
				int max = getProgressBar(CommonProgressDialog.this).getMax();
				if (getProgressNumberFormat(CommonProgressDialog.this) != null) {
					String format = getProgressNumberFormat(CommonProgressDialog.this);
					getProgressNumberText(CommonProgressDialog.this).setText(String.format(format, progress, max));
				} else {
					getProgressNumberText(CommonProgressDialog.this).setText("");
				}
				if (getProgressPercentFormat(CommonProgressDialog.this) != null) {
					// The formatter expects a fraction and multiplies by 100 itself, so this stays
					// a ratio between 0 and 1.
					double percent = (double) progress / (double) max;
					SpannableString tmp = new SpannableString(getProgressPercentFormat(CommonProgressDialog.this).format(percent));
					tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					getProgressPercentText(CommonProgressDialog.this).setText(tmp);
				} else {
					getProgressPercentText(CommonProgressDialog.this).setText("");
				}
			}
		};
		// Max is replayed before progress because the bar clamps progress to its current max. Only
		// positive values are replayed; zero or negative ones leave the bar's defaults.
		if (max > 0)
			setMax(max);
		if (progress > 0)
			setProgress(progress);
		if (secondaryProgress > 0)
			setSecondaryProgress(secondaryProgress);
		// Increments made before creation were summed, so calls of 5 and 3 arrive here as one step
		// of 8.
		if (pendingIncrement > 0)
			incrementProgressBy(pendingIncrement);
		if (pendingSecondaryIncrement > 0)
			incrementSecondaryProgressBy(pendingSecondaryIncrement);
		if (progressDrawable != null)
			setProgressDrawable(progressDrawable);
		if (indeterminateDrawable != null)
			setIndeterminateDrawable(indeterminateDrawable);
		if (this.message != null)
			setMessage(this.message);
		if (this.title != null)
			setTitle(this.title);
		// The button row stays hidden unless a button text was given before creation.
		if (this.buttonText != null)
			setButton(buttonText, buttonListener);
		// Always applied, since false is a meaningful setting as well.
		setIndeterminate(indeterminate);
		// One refresh at the end, so the number and percent text show even if no replayed setter
		// triggered one.
		onProgressChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		// This flag is true only between onStart and onStop.
		started = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		started = false;
	}

	public void setButton(String text, final View.OnClickListener listener) {
		if (progressBar != null) {
			// Each call replaces the text and the click listener on the same cancel view.
			buttonContainer.setVisibility(View.VISIBLE);
			cancelButton.setText(text);
			cancelButton.setOnClickListener(listener);
		} else {
			this.buttonText = text;
			this.buttonListener = listener;
		}
	}

	/**
	 * Sets the indeterminate mode for this progress dialog.
	 * 
	 * @param indeterminate
	 *            Whether this dialog is indeterminate
	 */
	public void setIndeterminate(boolean indeterminate) {
		if (progressBar != null) {
			progressBar.setIndeterminate(indeterminate);
		} else {
			this.indeterminate = indeterminate;
		}
	}

	/**
	 * Sets the drawable to be used to display the indeterminate progress value.
	 * 
	 * @param d
	 *            The drawable to be used.
	 * @see #setProgressDrawable(Drawable)
	 * @see #setIndeterminateDrawable(Drawable)
	 */
	public void setIndeterminateDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setIndeterminateDrawable(d);
		} else {
			this.indeterminateDrawable = d;
		}
	}

	/**
	 * Sets the maximum allowed progress value.
	 * 
	 * @see #getMax()
	 * @see #setProgress(int)
	 */
	public void setMax(int max) {
		if (progressBar != null) {
			progressBar.setMax(max);
			onProgressChanged();
		} else {
			this.max = max;
		}
	}

	/**
	 * @param message
	 *            The message to display in the dialog.
	 */
	public void setMessage(CharSequence message) {
		if (progressBar != null) {
			messageText.setText(message);
			messageText.setVisibility(View.VISIBLE);
		} else {
			this.message = message;
		}
	}

	public void setProgress(int value) {
		if (progressBar != null) {
			progressBar.setProgress(value);
			onProgressChanged();
		} else {
			progress = value;
		}
	}

	/**
	 * Sets the drawable to be used to display the progress value.
	 * 
	 * @param d
	 *            drawable to use as an indicator
	 */
	public void setProgressDrawable(Drawable d) {
		if (progressBar != null) {
			progressBar.setProgressDrawable(d);
		} else {
			progressDrawable = d;
		}
	}

	/**
	 * Change the format of the small text showing current and maximum units of
	 * progress. The default is "%1d/%2d". Should not be called during the
	 * number is progressing.
	 * 
	 * @param format
	 *            A string passed to {@link String#format String.format()}; use
	 *            "%1d" for the current number and "%2d" for the maximum. If
	 *            null, nothing will be shown.
	 */
	public void setProgressNumberFormat(String format) {
		progressNumberFormat = format;
		onProgressChanged();
	}

	/**
	 * Change the format of the small text showing the percentage of progress.
	 * The default is {@link NumberFormat#getPercentInstance() NumberFormat.getPercentInstance()}.
	 * Should not be called during the number is progressing.
	 * 
	 * @param format
	 *            An instance of a {@link NumberFormat} to generate the
	 *            percentage text. If null, nothing will be shown.
	 */
	public void setProgressPercentFormat(NumberFormat format) {
		progressPercentFormat = format;
		onProgressChanged();
	}

	/**
	 * Change the style of the ProgressBar. Should be called before this shows.
	 * 
	 * @param style
	 *            The style of the ProgressBar. This can be one of:
	 *            {@link #STYLE_SPINNER} or {@link #STYLE_HORIZONTAL}
	 */
	public void setProgressStyle(int style) {
		progressStyle = style;
	}

	/**
	 * Sets the secondary progress for this progress dialog.
	 * 
	 * @see #getSecondaryProgress()
	 * @see #incrementSecondaryProgressBy(int)
	 */
	public void setSecondaryProgress(int secondaryProgress) {
		if (progressBar != null) {
			progressBar.setSecondaryProgress(secondaryProgress);
			onProgressChanged();
		} else {
			this.secondaryProgress = secondaryProgress;
		}
	}

	/**
	 * @see Dialog#setTitle(CharSequence)
	 */
	@Override
	public void setTitle(CharSequence title) {
		if (progressBar != null) {
			titleText.setText(title);
			titleText.setVisibility(View.VISIBLE);
		} else {
			this.title = title;
		}
	}

	/**
	 * A convenience method to show a progress dialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @return the created ProgressDialog
	 */
	public static CommonProgressDialog show(Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, false);
	}

	/**
	 * A convenience method to show a progress dialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @param indeterminate
	 *            true if this dialog's progress bar should be indeterminate,
	 *            false otherwise
	 * @return the created ProgressDialog
	 */
	public static CommonProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	/**
	 * A convenience method to show a progress dialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @param indeterminate
	 *            true if this dialog's progress bar should be indeterminate,
	 *            false otherwise
	 * @param cancelable
	 *            true if this dialog should be canceable, false otherwise
	 * @return the created ProgressDialog
	 */
	public static CommonProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);
	}

	/**
	 * A convenience method to show a progress dialog.
	 * 
	 * @param context
	 *            the parent context
	 * @param title
	 *            the title text for the dialog's window
	 * @param message
	 *            the message to be displayed in the dialog
	 * @param indeterminate
	 *            true if this dialog's progress bar should be indeterminate,
	 *            false otherwise
	 * @param cancelable
	 *            true if this dialog should be canceable, false otherwise
	 * @param cancelListener
	 *            a listener to be invoked when this dialog is canceled
	 * @return the created ProgressDialog
	 */
	public static CommonProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// The setters below run before show(), so they only store values. show() runs onCreate,
		// which moves them onto the views.
		CommonProgressDialog dialog = new CommonProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * Static accessors used by the refresh handler to reach the dialog's fields.
	 */
	public static TextView getProgressPercentText(CommonProgressDialog dialog) {
		return dialog.progressPercentText;
	}

	public static ProgressBar getProgressBar(CommonProgressDialog dialog) {
		return dialog.progressBar;
	}

	public static TextView getProgressNumberText(CommonProgressDialog dialog) {
		return dialog.progressNumberText;
	}

	public static String getProgressNumberFormat(CommonProgressDialog dialog) {
		return dialog.progressNumberFormat;
	}

	public static NumberFormat getProgressPercentFormat(CommonProgressDialog dialog) {
		return dialog.progressPercentFormat;
	}
}
