/*
 * Feeds the console's mini-app grid. setList copies MiniApp entries into the adapter, and each
 * bind picks an icon URL, greys out stopped or expired apps and attaches a click handler. Every
 * cell gets an equal share of the screen width, computed once in the constructor.
 * ColorFilterListener tints the icon once the image library reports a successful load.
 * AppClickListener decides per app whether to show a toast, open the product page in a web
 * activity or launch the app. onItemMove reorders the backing list for drag support.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.MiniApp;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.subuser.service.SubuserService;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用于控制台MiniApp区域显示
 */

public class NgMiniAppListAdapter extends RecyclerView.Adapter<NgMiniAppListAdapter.ViewHolder>
    implements ItemTouchHelperAdapter {

    public static final String PROPHET_PRE = "http://pre.prophetapi.cloud.example/";
    public static final String PROPHET_RELEASE = "https://prophetapi.cloud.example/";
    private static final String TAG = "NgMiniAppListAdapter";
    /**
     * The adapter owns this list; setList clears and refills it rather than keeping the caller's
     * list.
     */
    private List<MiniApp> mDataList = new ArrayList<MiniApp>();
    private LayoutInflater mInflater;
    private Activity mActivity;
    /**
     * Pixel width forced onto every cell, fixed at construction.
     */
    private int itemWidth;
    /**
     * Filled by ARouter.inject at the end of the constructor; package-private so the injector
     * class in this package can assign it.
     */
    @Autowired
    AccountService accountService;
    @Autowired
    SubuserService subuserService;
    private Typeface iconfont;

    public NgMiniAppListAdapter(Activity activity, int columnCount) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(activity);

        int screenWidth = DisplayUtils.getRealWidth(this.mActivity);
        // Integer division: a 1080 px screen with 4 columns gives 270 px cells. columnCount must
        // be non-zero, or this throws ArithmeticException.
        itemWidth = screenWidth / columnCount;

        iconfont = ConsoleUtils.getProductIFTypeface(activity);
        ARouter.getInstance().inject(this);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_miniapp_gridview, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Overrides the layout's own width so the cells split the screen evenly.
        layoutParams.width = itemWidth;
        view.setTag(viewType);

        return new ViewHolder(view, iconfont);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        int count = getItemCount();
        // The passed position is used; it matches the data being bound even while adapter
        // updates are pending. The guard below skips binding only for an out-of-range index.
        int index = position;

        if (index < 0 || null == mDataList || index >= mDataList.size() || null == mDataList.get(index)) {
            return;
        }

        MiniApp miniApp = mDataList.get(index);

        //筛选icon
        String icon = miniApp.picUrl;
        if (miniApp.iconList != null && !TextUtils.isEmpty(miniApp.iconList.black512)) {
            icon = miniApp.iconList.black512;
        }

        boolean needGrayScale = false;

        // Stopped is matched case-insensitively, so "stopped" also greys the cell; either stopped
        // or expired dims the title.
        if ("Stopped".equalsIgnoreCase(miniApp.instanceStatus) || miniApp.isExpired) {
            needGrayScale = true;
            viewHolder.mTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.neutral_4));
        } else {
            viewHolder.mTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.neutral_10));
        }
        // A fresh listener is set on every bind because holders are recycled; reusing the old one
        // would carry the previous app's grey state into this image load.
        viewHolder.mIcon.succListener(new ColorFilterListener(mActivity, needGrayScale));
        //空则加载字体图
        if (TextUtils.isEmpty(icon)) {
            viewHolder.mIconFont.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setVisibility(View.GONE);

        } else {
            //隐藏字体图
            viewHolder.mIconFont.setVisibility(View.GONE);
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setImageUrl(icon);
            viewHolder.mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.mIcon.reload();
        }
        viewHolder.mTitle.setText(miniApp.name);
        // The handler captures this MiniApp instance, so a bound cell keeps opening that app until
        // it is rebound.
        viewHolder.itemView.setOnClickListener(new AppClickListener(mActivity, miniApp));

    }

    /**
     * list must be non-null, since addAll on null throws; after clearing, the adapter shows
     * exactly the given items.
     */
    public void setList(List<MiniApp> list) {

        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (null != mDataList && mDataList.size() > 0) {
            count = mDataList.size();
        }
        return count;
    }

    public void finishEdit() {

    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Remove then insert shifts the items in between: moving 0 to 2 in [A, B, C] gives [B, C],
        // then [B, C, A]. Returning true reports the move as accepted.
        MiniApp product = mDataList.remove(fromPosition);
        mDataList.add(toPosition, product);
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AliyunImageView mIcon;
        ImageView mNewTag;
        TextView mTitle;
        TextView mIconFont;
        ImageView mDelete;

        /**
         * The layout must contain all five ids, and icon_font must be a TextView, or the casts and
         * setTypeface fail.
         */
        public ViewHolder(View itemView, Typeface typeface) {
            super(itemView);
            mIcon = (AliyunImageView) itemView.findViewById(R.id.icon);
            mIconFont = (TextView) itemView.findViewById(R.id.icon_font);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDelete = (ImageView) itemView.findViewById(R.id.delete);
            mNewTag = (ImageView) itemView.findViewById(R.id.new_tag);
            mIconFont.setTypeface(typeface);

        }
    }

    /**
     * 加载成功后，根据 grayed 判断是否需要重染色
     */
    public static class ColorFilterListener implements IPhenixListener<SuccPhenixEvent> {
        private Context context;
        private boolean grayed = false;

        public ColorFilterListener(final Context context, boolean grayed) {
            this.context = context;
            this.grayed = grayed;
        }

        /**
         * When grayed, the loaded drawable is tinted with half_transparent_white in MULTIPLY mode;
         * otherwise it is left as loaded.
         */
        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            if (grayed) {
                event.getDrawable()
                    .setColorFilter(ContextCompat.getColor(context, R.color.half_transparent_white), PorterDuff.Mode.MULTIPLY);
            }
            return false;
        }

    }

    public static class AppClickListener implements View.OnClickListener {

        private Activity activity;
        private MiniApp app;

        public AppClickListener(Activity activity, MiniApp app) {
            this.activity = activity;
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            try {
                // Stopped is checked before expiry, so a stopped app that is also expired only
                // shows the stop tip.
                if ("Stopped".equalsIgnoreCase(app.instanceStatus)) {
                    ToastUtil.showNewToast(activity.getString(R.string.app_stop_tip), 3, 0);
                } else if (app.isExpired) {
                    //过期超过7天，跳转到商品详情页
                    long now = System.currentTimeMillis();
                    // 7 * 24 * 3600 * 1000 is 604,800,000 ms, which still fits in an int. A null
                    // expireTime falls through to the expired toast.
                    if (null != app.expireTime && now - app.expireTime > 7 * 24 * 3600 * 1000) {
                        String url = "https://m.cloud.example/market/detail?productCode=" + app.productCode;
                        WindvaneActivity.launch(activity, url);
                    } else {
                        ToastUtil.showNewToast(activity.getString(R.string.app_expired_tip), 3, 0);
                    }
                } else {
                    ProductLauncher.startApp(activity, app);

                }

                // Counted after every branch, including the toast-only ones.
                TrackUtils.count("Console", "MiniAPP_Open_" + app.miniAppId);
            } catch (Exception e) {
                // An exception from launching or toasting is logged here and not passed to the
                // click dispatcher; the count above is then skipped.
                AppLogger.error(TAG, "product jump Error: " + e.getMessage());
            }

        }
    }
}
