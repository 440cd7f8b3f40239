/*
 * Shows a dialog with a grid of share targets; when one is tapped, it sends the given title, text,
 * optional link and optional image to that platform through the Umeng ShareAction and then
 * dismisses the dialog. share uses the five built-in platforms, while customShare takes any list,
 * which both fills the grid through SharePanelAdapter and maps the tapped position back to a
 * platform. Dialog creation is posted to the UI thread, but the board layout is inflated on the
 * calling thread.
 */
package com.alibaba.aliyun.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.aliyun.component.datasource.entity.share.ShareEntity;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class Share {

    private Activity mActivity;
    public static final String JS_INDEX = "SHARE";
    /**
     * Set on the UI thread when the board is shown, and dismissed by the item-click handler once a
     * share has started.
     */
    AlertDialog shareDialog;
    
    /**
     * Order here is grid order; each entry holds a label, an icon drawable name that
     * SharePanelAdapter resolves, and the platform handed to ShareAction.
     */
    private final List<ShareEntity> sharePlatforms = new ArrayList<ShareEntity>() {{
        add(new ShareEntity("微信", "share_icon_weixin", SHARE_MEDIA.WEIXIN));
        add(new ShareEntity("微信朋友圈", "share_icon_weixin_circle", SHARE_MEDIA.WEIXIN_CIRCLE));
        add(new ShareEntity("新浪微博", "share_icon_sina", SHARE_MEDIA.SINA));
        add(new ShareEntity("QQ好友", "share_icon_qq", SHARE_MEDIA.QQ));
        add(new ShareEntity("短信", "share_icon_sms", SHARE_MEDIA.SMS));
    }};

    public Share(Activity act) {
        this.mActivity = act;
    }

    /**
     * 分享功能
     *
     * @param title
     *            标题
     * @param text
     *            文本
     * @param url
     *            链接
     * @param imageUrl
     *            用于分享的图片
     */
    public void share(String title, String text, String url, String imageUrl) {
        customShare(title, text, url, imageUrl, sharePlatforms);
    }

    /**
     * 自定义分享面板
     */
    public void customShare(final String title, final String text, final String url, final String imageUrl,
            final List<ShareEntity> sharePlatforms) {
        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog mShareDialog = new ProgressDialog(mActivity);
                mShareDialog.setMessage("分享中...");
                // Hands the progress dialog to the Umeng SDK's global Config; it is created here
                // but not shown.
                Config.dialog = mShareDialog;
            }
        });

        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View shareContent = inflater.inflate(R.layout.dialog_share_board, null);

        GridView sharePanel = (GridView) shareContent.findViewById(R.id.sharePanel);
        sharePanel.setAdapter(new SharePanelAdapter(mActivity, sharePlatforms));
        sharePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the sharePlatforms parameter, the same list the adapter
                // displays, so each grid cell matches its platform.
                ShareAction shareAction = new ShareAction(mActivity).setPlatform(
                        sharePlatforms.get(position).shareType).withText(text).withTitle(title);
                // An empty or null url or imageUrl is left off the share rather than sent blank.
                if (!TextUtils.isEmpty(url)) {
                    shareAction.withTargetUrl(url);
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    shareAction.withMedia(new UMImage(mActivity, imageUrl));
                }
                shareAction.share();
                shareDialog.dismiss();
            }
        });

        MainLooper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareDialog = new AlertDialog.Builder(mActivity).setView(shareContent).show();
            }
        });

    }

}
