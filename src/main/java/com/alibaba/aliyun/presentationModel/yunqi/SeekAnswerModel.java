/*
 * Backs the question-asking screen: it holds the title, body text and an optional picked image
 * Uri, derives the header, character counter and hasDrawing flag for binding, and sends clicks on
 * to SeekAnswerView. The image arrives through onActivityResult and is cleared by onPhotoDelete,
 * and both call refreshProperty("drawing") so bound views update.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.view.home.yunqi.SeekAnswerView;

import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.PresentationModel;

@PresentationModel
public class SeekAnswerModel extends ActivityViewModel {

    private SeekAnswerView view;

    private CharSequence title;
    private CharSequence content;
    private Uri drawing;

    private String headerTitle;

    public SeekAnswerModel(SeekAnswerView view, String headerTitle) {
        this.view = view;
        this.headerTitle = headerTitle;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // wordCount is derived from title and not declared dependent, so it must be refreshed here
        // or the counter would go stale.
        refreshProperty("wordCount");
    }

    public String getHeaderTitle() {
        // Falls back to the built-in default header whenever headerTitle is null or empty.
        return TextUtils.isEmpty(headerTitle)?"提问":headerTitle;
    }

    public CharSequence getContent() {
        return content;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public CharSequence getWordCount(){
        // For example, title "abc" gives "3/40", and a null or empty title gives "0/40"; the limit
        // only appears in the text here.
        return TextUtils.isEmpty(title)?"0/40":String.valueOf(title.length())+"/40";
    }

    public Uri getDrawing() {
        return drawing;
    }

    @DependsOnStateOf("drawing")
    public boolean isHasDrawing(){
        return drawing!=null;
    }

    // Click event functions
    public void onBack(){
        view.onBack();
    }

    public void onSubmit(){
        if(view.checkSubmitParams(title,content)){
            // Runs only if the view accepts the inputs; an empty title or content is sent as null,
            // and the image is sent as its Uri path, or null when none is picked.
            view.onSubmit(TextUtils.isEmpty(title)?null:title.toString(),TextUtils.isEmpty(content)?null:content.toString(),(drawing!=null)?drawing.getPath():null);
        }
    }

    public void onPhotoPick(){
        view.onPickPhoto();
    }

    public void onPhotoDelete(){
        drawing = null;
        // Refreshing drawing also re-reads hasDrawing through its declared dependency.
        refreshProperty("drawing");
        view.onPhotoDelete();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Only a successful result carrying a non-null data Uri replaces the current image;
        // otherwise the drawing stays as it was.
        if(resultCode== Activity.RESULT_OK&&data!=null){
            Uri uri = data.getData();
            if(uri!=null){
                drawing = uri;
                refreshProperty("drawing");
            }
        }
    }

}
