/*
 * Builds a full-screen promotional dialog from a CommonHomeDialogEntity and records each user
 * action with TrackUtils under the "GeneralPop" group. The constructor chooses a layout by
 * activity type. Type 3 shows one clickable picture. Every other type shows a banner, a title,
 * body text and buttons. Tapping the picture or the confirm button routes to the entity's target
 * URL through RouterHelper and then dismisses the dialog, while close and ignore only dismiss it.
 * show() counts each display and onKey counts back-key closes, so every way out of the dialog
 * records one event.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.message.CommonHomeDialogEntity;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.taobao.phenix.intf.Phenix;

import java.util.List;
import java.util.Locale;

public class CommonHomeDialog extends Dialog implements DialogInterface.OnKeyListener {
    public static final String TAG = "CommonHomeDialog";

    public CommonHomeDialog(Activity context, CommonHomeDialogEntity dialogEntity) {
        super(context, R.style.BottomDialogNoAnimStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with no parent and attached later by setContentView, so layout
        // params declared on the XML root are not applied.
        View root = inflater.inflate(R.layout.dialog_common_home, null);
        TextView title = root.findViewById(R.id.title);
        TextView contentSingle = root.findViewById(R.id.content_single);
        RecyclerView contentList = root.findViewById(R.id.content_list);
        TextView ignoreButton = root.findViewById(R.id.not_notify);
        TextView confirmButton = root.findViewById(R.id.early_access);
        ImageView closeButton = root.findViewById(R.id.close_dialog);

        ImageView picImageView = root.findViewById(R.id.img_category_3);
        ViewGroup category12ViewGroup = root.findViewById(R.id.category_1_2);
        ClipImageView bannerImageView = root.findViewById(R.id.banner_img);

        closeButton.setOnClickListener(v -> onCloseClicked(v));

        // In the picture layout the whole category_1_2 group is hidden, so the title, body and
        // buttons are never filled or wired.
        if (dialogEntity.getActivityType() == 3) {
            //图片模板
            picImageView.setVisibility(View.VISIBLE);
            category12ViewGroup.setVisibility(View.GONE);
            Phenix.instance().load(dialogEntity.getPictureUrl()).into(picImageView);
            picImageView.setOnClickListener(v -> onImageClicked(dialogEntity, v));
        } else {
            //1:1+n 模板
            Phenix.instance().load(dialogEntity.getPictureUrl()).into(bannerImageView);
            picImageView.setVisibility(View.GONE);
            category12ViewGroup.setVisibility(View.VISIBLE);
            //普通模板没有暂不收拾按钮
            ignoreButton.setVisibility(dialogEntity.getActivityType() == 1 ? View.GONE : View.VISIBLE);
            ignoreButton.setOnClickListener(v -> onIgnoreClicked(v));
            title.setText(dialogEntity.getTitle());
            confirmButton.setOnClickListener(v -> onEarlyAccessClicked(dialogEntity, v));
            List<String> contentList_ = dialogEntity.getContents_();
            // A null or empty list leaves both content views at the layout's default visibility. A
            // single entry goes into the plain TextView without numbering. Two or more entries
            // fill the numbered RecyclerView.
            if (contentList_ != null && !contentList_.isEmpty()) {
                if (contentList_.size() == 1) {
                    contentList.setVisibility(View.GONE);
                    contentSingle.setVisibility(View.VISIBLE);
                    contentSingle.setText(contentList_.get(0));
                } else {
                    contentList.setVisibility(View.VISIBLE);
                    contentSingle.setVisibility(View.GONE);
                    contentList.setLayoutManager(new LinearLayoutManager(getContext()));
                    contentList.setAdapter(new ContentListAdapter(contentList_));
                }
            }
        }


        // With both dimensions set to MATCH_PARENT the window covers the screen, so the inflated
        // layout alone decides where the card sits and what surrounds it.
        Window window = this.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.CENTER;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);

        setContentView(root);
        // Registering this dialog as its own key listener is what routes back presses into onKey
        // for counting.
        setOnKeyListener(this);
    }

    public final void onCloseClicked(View v) {//关闭按钮
        TrackUtils.count("GeneralPop", "Close");
        dismiss();
    }

    /**
     * Counted as "Open", the same as the confirm button, so the statistics cannot tell a picture
     * tap from a button tap.
     */
    public final void onImageClicked(CommonHomeDialogEntity dialogEntity, View v) {
        //静图
        TrackUtils.count("GeneralPop", "Open");
        RouterHelper.commonNavigator(getContext(), dialogEntity.getTargetUrl(), dialogEntity.getTitle());
        dismiss();
    }


    public final void onIgnoreClicked(View v) {//暂不收拾按钮
        TrackUtils.count("GeneralPop", "Ignore");
        dismiss();
    }

    public final void onEarlyAccessClicked(CommonHomeDialogEntity dialogEntity, View v) {//抢先领取按钮
        TrackUtils.count("GeneralPop", "Open");
        RouterHelper.commonNavigator(getContext(), dialogEntity.getTargetUrl(), dialogEntity.getTitle());
        dismiss();
    }

    // 处理返回键事件
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A back press delivers both a down and an up event, so counting only ACTION_UP records
        // one "Close" per press. Returning false leaves the event to Dialog's default handling,
        // which closes the dialog because it stays cancelable.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                TrackUtils.count("GeneralPop", "Close");
            }
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // Counted after super.show(), so a show that throws is not recorded.
        TrackUtils.count("GeneralPop", "Show");
    }

    /**
     * Renders the multi-line body. The inflater is created from the first parent's context and
     * reused for every later row.
     */
    public static class ContentListAdapter extends RecyclerView.Adapter<ContentViewHolder> {
        public List<String> contents;
        public LayoutInflater inflater;

        public ContentListAdapter(List<String> contents) {
            this.contents = contents;
        }

        @Override
        public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
            holder.bind(contents.get(position), position);
        }

        @NonNull
        @Override
        public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            return new ContentViewHolder(inflater.inflate(R.layout.item_content_list, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of failing.
            return contents == null ? 0 : contents.size();
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.item_text);
        }

        public void bind(String content, int position) {
            // Numbering starts at 1. For example, position 0 with "Free trial" is shown as "1.Free
            // trial", with the number formatted for the default locale.
            contentText.setText(String.format(Locale.getDefault(), "%d.%s", position + 1, content));
        }
    }
}
