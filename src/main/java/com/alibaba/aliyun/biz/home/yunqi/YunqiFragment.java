/*
 * Handles two navigation-bar requests from the Weex page hosted by WXPageFragment, each given as a
 * JSON string. One configures the host activity's secondary header button and the other sets the
 * header title. Both methods find their view in the hosting Activity by id. They return false when
 * the view is absent and true once the change is applied. A click on the button is routed back
 * into the Weex instance through WXBridgeManager as an event on a node.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.weex.activity.NavBarControlPanelEntity;
import com.alibaba.aliyun.weex.activity.WXPageFragment;
import com.alibaba.aliyun.weex.utils.ImageUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

public class YunqiFragment extends WXPageFragment {
    @Override
    public boolean setNavBarRightItem(String config) {
        // The cast needs the fragment's context to be an Activity, because the button belongs to
        // the activity layout rather than the fragment's own views.
        final AliyunImageView mSecondBtn = (AliyunImageView) ((Activity) getContext()).findViewById(R.id.second_button);

        if (mSecondBtn == null) {
            return false;
        }

        // When fastjson yields no entity, the button is hidden and false is returned.
        NavBarControlPanelEntity e = JSON.parseObject(config, NavBarControlPanelEntity.class);
        if (e == null) {
            mSecondBtn.setVisibility(View.GONE);
            return false;
        }

        mSecondBtn.setEnabled(e.isEnabled());
        // A disabled button is dimmed to half alpha. An enabled one is restored to full alpha.
        if (!e.isEnabled()) {
            mSecondBtn.setAlpha(0.5f);
        } else {
            mSecondBtn.setAlpha(1f);
        }

        mSecondBtn.setVisibility(View.VISIBLE);

        // An icon is shown only when the config has no title; a non-empty title hides the button.
        // Icon handling depends on iconType. "http" loads e.icon as a URL. "base64" decodes it to
        // a bitmap. "native" resolves it to a drawable id, where 0 means not found and hides the
        // button. Any other type also hides it.
        if (TextUtils.isEmpty(e.title)) {
            if (TextUtils.equals("http", e.iconType)) {// 图片URL
                mSecondBtn.setVisibility(View.VISIBLE);
                // Clears any bitmap left from an earlier base64 config before the URL image is
                // requested.
                mSecondBtn.setImageBitmap(null);
                mSecondBtn.setImageUrl(e.icon);
            } else if (TextUtils.equals("base64", e.iconType)) { // bitmap b-64
                mSecondBtn.setVisibility(View.VISIBLE);
                Bitmap bitmap = ImageUtils.convertBase64ToBitmap(e.icon);
                mSecondBtn.setImageBitmap(bitmap);
            } else if (TextUtils.equals("native", e.iconType)) {
                int resId = ImageUtils.getNativeDrawable(getContext(), e.icon);
                if (resId != 0) {
                    mSecondBtn.setImageResource(resId);
                    mSecondBtn.setVisibility(View.VISIBLE);
                } else {
                    mSecondBtn.setVisibility(View.GONE);
                }
            } else {
                mSecondBtn.setVisibility(View.GONE);
            }
        } else {
            mSecondBtn.setVisibility(View.GONE);
        }

        // Without an instance id in the config, events go to this fragment's own Weex instance.
        if (TextUtils.isEmpty(e.instanceId)) {
            e.instanceId = weexInstance.getInstanceId();
        }

        // Copied into final locals so the listener keeps this call's values; each later config
        // installs a new listener.
        final String instanceId = e.instanceId;
        final String node = e.wxNode;

        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a node, a plain "click" is fired on that node. Without one, a
                // "clickrightitem" event is fired on "_root" for the page to handle.
                if (!TextUtils.isEmpty(node)) {
                    WXBridgeManager.getInstance().fireEventOnNode(
                            instanceId,
                            node,
                            "click",
                            null,
                            null);
                } else {
                    WXBridgeManager.getInstance().fireEventOnNode(
                            instanceId,
                            "_root",
                            "clickrightitem",
                            null, // 透传数据
                            null);
                }

            }
        });

        return true;
    }

    @Override
    public boolean setNavBarTitle(String title) {
        final AliyunHeader mHeader = (AliyunHeader) ((Activity) getContext()).findViewById(R.id.common_header);
        if (mHeader == null) {
            return false;
        }

        // The title arrives as a JSON object, and only its "title" key is read.
        Map<String, String> params = JSON.parseObject(title, new TypeReference<Map<String, String>>() {
        });

        String newTitle = "";
        if (MapUtils.isEmpty(params)) {
            newTitle = "";
        } else {
            newTitle = params.get("title");
        }

        // An empty or null map, a missing key and an empty value all fall back to the default
        // title.
        mHeader.setTitle(TextUtils.isEmpty(newTitle) ? "云栖" : newTitle);
        return true;
    }
}
