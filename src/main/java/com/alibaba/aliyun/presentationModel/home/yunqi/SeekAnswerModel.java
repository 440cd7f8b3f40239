/*
 * Holds a question form's state: a title, a body and an optional photo URI. Text arrives through
 * the binding setters, and setTitle refreshes the word counter. The photo is set from a successful
 * activity result and cleared by onPhotoDelete; both paths refresh drawing. onSubmit lets the view
 * validate first, then hands over strings and a file path.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.view.home.yunqi.SeekAnswerView;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.PresentationModel;

/**
 * 提问
 */
@PresentationModel
public class SeekAnswerModel extends AbstractActivityModel {
    /**
     * May be null or empty, in which case getHeaderTitle falls back to a default title.
     */
    private String mHeaderTitle;
    private CharSequence mTitle;
    private CharSequence mContent;
    /**
     * Null means no photo is attached.
     */
    private Uri mPhotoUri;
    private SeekAnswerView mView;

    public SeekAnswerModel(SeekAnswerView view, String headerTitle) {
        mView = view;
        mHeaderTitle = headerTitle;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        // wordCount is computed from mTitle and has no declared dependency on title, so it must be
        // refreshed here by hand.
        refreshProperty("wordCount");
    }

    public String getHeaderTitle() {
        return TextUtils.isEmpty(mHeaderTitle) ? "提问" : mHeaderTitle;
    }

    public CharSequence getContent() {
        return mContent;
    }

    public void setContent(CharSequence content) {
        mContent = content;
    }

    public CharSequence getWordCount() {
        // For example, title "Hello" gives "5/40", and a null or empty title gives "0/40". The
        // limit is only displayed, not enforced here.
        return TextUtils.isEmpty(mTitle) ? "0/40" : String.valueOf(mTitle.length()) + "/40";
    }

    public Uri getDrawing() {
        return mPhotoUri;
    }

    @DependsOnStateOf("drawing")
    public boolean isHasDrawing() {
        return mPhotoUri != null;
    }

    public void onBack() {
        mView.onBack();
    }

    public void onSubmit() {
        // Nothing is sent when the view rejects the input. Empty text is passed as null, and the
        // photo is passed as a path rather than a URI.
        if (mView.checkSubmitParams(mTitle, mContent)) {
            mView.onSubmit(TextUtils.isEmpty(mTitle) ? null : mTitle.toString(),
                    TextUtils.isEmpty(mContent) ? null : mContent.toString(),
                    mPhotoUri == null ? null : mPhotoUri.getPath());
        }
    }

    public void onPhotoPick() {
        mView.onPickPhoto();
    }

    public void onPhotoDelete() {
        mPhotoUri = null;
        // The URI is cleared before the refresh so the binding reads null, which also turns
        // hasDrawing false through its dependency.
        refreshProperty("drawing");
        mView.onPhotoDelete();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // The base handler runs first. Only an OK result carrying a non-null data URI replaces the
        // photo; anything else keeps the current one.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                mPhotoUri = uri;
                refreshProperty("drawing");
            }
        }
    }
}
