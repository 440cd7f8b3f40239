/*
 * Lays out a horizontal row of equally wide interaction items, each inflated from one item layout
 * holding a divider, an icon and text. setInteractions keeps a copy of the list and adds or
 * removes trailing children so the child count follows the list size, then binds each item to the
 * child at the same index. Each child carries an InteractViewHolder as its tag, which both binding
 * and updateInteraction read. Clicks are reported to the optional OnItemClickListener with the
 * item and its position.
 */
package com.alipay.mobile.beehive.template.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.mobile.beehive.R;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Interact布局。
 */
public class CardInteractView extends LinearLayout {

    private static final String TAG = "CardInteractView";
    private OnItemClickListener onItemClickListener;
    /**
     * Copy of the last non-empty list; null until the first setInteractions, and its size matches
     * the number of item children.
     */
    private List<Interaction> mInteractions;

    public CardInteractView(Context context) {
        super(context);
        init();
    }

    public CardInteractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 设置横向布局
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setInteractions(List<Interaction> interactions) {
        // A null or empty list is ignored and leaves the current items on screen.
        if (interactions == null || interactions.size() == 0) {
            LoggerFactory.getTraceLogger().debug(TAG, "Interaction List is null");
            return;
        }

        // 首次设置，按数量添加子view
        if (mInteractions == null) {
            mInteractions = new ArrayList<>();
            int size = interactions.size();
            for (int index = 0; index < size; index++) {
                addView(newChildView(), getparam());
            }
        } else {
            // mInteractions有值，按新数据数量增删子view
            int mLast = mInteractions.size();
            int lLast = interactions.size();
            if (mLast < lLast) {
                for (int index = mLast; index < lLast; index++) {
                    addView(newChildView(), getparam());
                }
            } else if (mLast > lLast) {
                removeViews(lLast, mLast-lLast);
            }
        }

        // list数据更新
        mInteractions.clear();
        mInteractions.addAll(interactions);

        // 遍历，设置数据
        int size = mInteractions.size();
        for (int index = 0; index < size; index++) {
            setChildView(getChildAt(index), mInteractions.get(index), index);
        }
    }

    public void updateInteraction(int index, String text) {
        // Changes only the shown text of one child, not the stored Interaction; an index at or
        // past the child count, or one for which getChildAt returns null, is ignored, and a later
        // setInteractions overwrites the text.
        if (index < getChildCount()) {
            View view = getChildAt(index);
            if (view != null) {
                Object tag = view.getTag();
                if (tag != null && tag instanceof InteractViewHolder) {
                    InteractViewHolder viewHolder = (InteractViewHolder) tag;
                    viewHolder.text.setText(text);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private LinearLayout.LayoutParams getparam() {
        // Zero width with weight 1 gives each child an equal share of the row width, at a fixed
        // item height from resources.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    getResources().getDimensionPixelSize(R.dimen.card_interact_item_height));
        params.gravity = Gravity.CENTER;
        params.weight = 1f;
        return params;
    }

    /**
     * 创建子view，并创建viewHolder。
     * @return view
     */
    @SuppressLint({"NewApi","InflateParams"})
    private View newChildView() {
        // Inflated without a parent, so the item gets its layout params from getparam when it is
        // added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_interact_item, null);
        InteractViewHolder viewHolder = new InteractViewHolder();
        viewHolder.text = (TextView) view.findViewById(R.id.interact_text);
        viewHolder.icon = (ImageView) view.findViewById(R.id.interact_icon);
        viewHolder.divider = view.findViewById(R.id.interact_line);
        view.setTag(viewHolder);
        return view;
    }

    private void setChildView(View view, final Interaction interaction, final int position) {
        // 参数检测
        if (interaction == null || view == null) {
            return;
        }
        Object object = view.getTag();
        // Children without an InteractViewHolder tag are skipped, so only views made by
        // newChildView are bound.
        if (object == null || !(object instanceof InteractViewHolder)) {
            return ;
        }
        final InteractViewHolder viewHolder = (InteractViewHolder) object;

        // 分割线
        if (position == 0) {
            viewHolder.divider.setVisibility(GONE);
        } else {
            viewHolder.divider.setVisibility(VISIBLE);
        }

        // 点击事件
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, interaction, position);
                }
            }
        });

        // 赋值，并做相关处理
        setTextView(viewHolder.text, interaction.text);
        setIconView(viewHolder.icon, interaction.icon);
    }

    private void setTextView(TextView view, String text) {
        view.setText(text);
    }

    private void setIconView(ImageView view, Object object) {
        // A String is loaded as an image through the multimedia image service under this class's
        // simple name; a Drawable is set directly; null or any other type hides the icon.
        if (object != null) {
            if (object instanceof String) {
                view.setVisibility(VISIBLE);
                getImageService().loadImage((String) object, view, null, CardInteractView.class.getSimpleName());
            } else if (object instanceof Drawable){
                view.setVisibility(VISIBLE);
                view.setImageDrawable((Drawable) object);
            } else {
                view.setVisibility(GONE);
            }
        } else {
            view.setVisibility(GONE);
        }
    }

    private MultimediaImageService getImageService() {
        // Looked up from the launcher's micro application context on every call.
        return (MultimediaImageService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getExtServiceByInterface(MultimediaImageService.class.getName());
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Interaction interaction, int position);
    }

    /**
     * Interaction子对象，该类真实数据。
     *
     */
    public static class Interaction {

        // 图标，可以是drawable对象或url地址
        public Object icon;
        // 内容，String类型。
        public String text;

        // 跳转schema
        public String schema;
        //消息类型
        public String type;
        // 颜色样式
        public String colorStyle;

        public Interaction(){};

        public Interaction( String text, String schema) {
            this.text = text;
            this.schema = schema;
        }

        public Interaction( String text, String schema, String type) {
            this.text = text;
            this.schema = schema;
            this.type = type;
        }

        public Interaction(Object icon, String text, String schema, String type) {
            this.icon = icon;
            this.text = text;
            this.schema = schema;
            this.type = type;
        }

        public Interaction(Object icon, String text, String schema, String type, String styleBlue) {
            this.icon = icon;
            this.text = text;
            this.schema = schema;
            this.type = type;
            this.colorStyle = styleBlue;
        }
    }

    /**
     * Views of one item, stored as that item's tag by newChildView.
     */
    private static class InteractViewHolder {
        View divider;
        ImageView icon;
        TextView text;
    }
}
