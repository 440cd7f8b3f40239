/*
 * A composite horizontal layout that inflates a progress bar with two text labels and forwards its
 * setters to them. Each constructor calls initView, so the child references exist before any
 * setter runs. The two-argument setProgress also moves the progress label so that it follows the
 * filled end of the bar.
 */
package com.alibaba.android.cdk.ui.textprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.cdk.ui.ResourceIds;

public class TextProgressBar  extends LinearLayout {

    private TextView mprogressText;
    private TextView mtotalText;
    private ProgressBar mprogress;


    public TextProgressBar(Context context) {
        super(context);
        initView();
    }

    public TextProgressBar(Context context, AttributeSet attrs){
        super(context,attrs);
        initView();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initView();
    }


    public void setMax(int max){
        mprogress.setMax(max);
    }

    public void setProgress(int step){
        mprogress.setProgress(step);
    }

    public void setProgress(int step,String text){
        mprogress.setProgress(step);
        mprogressText.setText(text);

        // The padding is the filled fraction of the bar's width: a width of 400, step 25 and max
        // 100 give 100 px. Until the bar is laid out its width is 0, so the padding is 0.
        int left = (int) ((double) mprogress.getWidth() * step / mprogress.getMax());

        mprogressText.setPadding(left,0,0,0);
    }

    public void setProgressText(String text){
        mprogressText.setText(text);
    }

    public void setTotalText(String text){
        mtotalText.setText(text);
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(ResourceIds.Layout.text_progress_bar, this);      //添加到当前CustomWidget就是this.
        // These lookups succeed only because inflate attached the layout's children directly to
        // this view.
        mprogressText = (TextView) findViewById(ResourceIds.Id.progress_text);
        mtotalText = (TextView)findViewById(ResourceIds.Id.total_text);
        mprogress = (ProgressBar)findViewById(ResourceIds.Id.progressBar);
    }
}
