/*
 * Shows a PopLayer "image" track, which is also the default track type, as a network image view
 * built from the configuration's imgUrl and imgFillMode. A click builds a JSON object holding the
 * group id and passes it to a under the "clicked" event. The modifyImage and modifyImageFillMode
 * events call setImageUrl or setScaleType on c, then pass a JSON result with a succeed flag to a
 * under the event name. parseScaleType turns fill-mode names into ImageView scale types and is
 * shared by view creation and the fill-mode event.
 */
package com.alibaba.aliyun.component.poplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.poplayer.sando.ATrackController;
import com.alibaba.poplayer.sando.TrackControllerInfo;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.json.JSONObject;

/**
 * Tracker Type, used for image controller
 */
@TrackControllerInfo(type =  "image", isDefaultType = true)
public class AliYunImageTrackController extends ATrackController<TUrlImageView> {
    @Override
    public void createView(Context context, JSONObject configuration, int eachRowContentViewWidth, int eachRowContentViewHeight) {
        // Only a missing imgUrl key gives null here; in that case no view is built.
        String imgUrl = configuration.optString("imgUrl", null);
        // A missing fill mode falls back to ScaleAspectFit, which parseScaleType maps to
        // FIT_CENTER.
        final String poplayerImgFillMode = configuration.optString("imgFillMode", "ScaleAspectFit");
        if(imgUrl == null) {
            b(null);
            return;
        }
        TUrlImageView imageView = new TUrlImageView(context);
        imageView.setImageUrl(imgUrl);
        ImageView.ScaleType scaleType = parseScaleType(poplayerImgFillMode);
        imageView.setScaleType(scaleType);
        // The click payload holds only groupId. Any exception while building or passing it is
        // swallowed, so a click cannot throw into the view system.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("groupId", getGroupId());
                    String msg = jsonObject.toString();
                    a(view.getContext(), "clicked", msg);
                    PopLayerLog.Logi("AugmentedLayer$TrackerLsn.onClick{clicked-%s}", msg);
                } catch (Throwable e) {

                }
            }
        });
        b(imageView);
    }

    /**
     * Matching is exact and case-sensitive. Null or any unknown name, e.g. "scaleaspectfill",
     * falls back to FIT_CENTER, so the result is never null.
     */
    public static ImageView.ScaleType parseScaleType(String poplayerImgFillMode) {
        ImageView.ScaleType scaleType = null;
        if ("ScaleAspectFit".equals(poplayerImgFillMode)) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
        else if ("ScaleAspectFill".equals(poplayerImgFillMode)) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
        else if ("ScaleToFill".equals(poplayerImgFillMode)) {
            scaleType = ImageView.ScaleType.FIT_XY;
        }
        else if ("SameSizeCentered".equals(poplayerImgFillMode)) {
            scaleType = ImageView.ScaleType.CENTER;
        } else {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
        return scaleType;
    }

    @Override
    public void destroyView() {
        PopLayerLog.Logi("destroyView");
        c = null;
    }

    @Override
    public void onReceiveEvent(Context context, String eventType, String eventInfo) {
        try {
            JSONObject responseObject = new JSONObject();
            // Each branch fills responseObject, and after the chain the response is passed on
            // under eventType.
            if("modifyImage".equals(eventType)) {
                JSONObject jsonObject = new JSONObject(eventInfo);
                // optString without a default returns "" for a missing key, which the isEmpty
                // check treats as failure.
                String url = jsonObject.optString("imgUrl");
                if(!TextUtils.isEmpty(url)) {
                    // After destroyView has set c to null, this call throws and the catch below
                    // logs it, so no response is passed on.
                    c.setImageUrl(url);
                    responseObject.put("succeed", true);
                } else {
                    responseObject.put("succeed",false);
                }
            } else if("modifyImageFillMode".equals(eventType)) {
                JSONObject jsonObject = new JSONObject(eventInfo);
                String scaleTypeStr = jsonObject.optString("imgFillMode", null);
                if (!TextUtils.isEmpty(scaleTypeStr)) {
                    c.setScaleType(parseScaleType(scaleTypeStr));
                    responseObject.put("succeed", true);
                } else {
                    responseObject.put("succeed", false);
                }
            } else {
                responseObject.put("succeed",false);
                // Unknown event types are reported under NoSuchOperation with succeed false, not
                // under their own name.
                eventType = "NoSuchOperation";
            }
            a(context, eventType, responseObject.toString());
        } catch (Throwable e) {
            // A malformed eventInfo string also lands here, and nothing is passed on.
            PopLayerLog.dealException("ImageTrackController.onReceiveEvent error.", e);
        }
    }

    @Override
    public void onViewAdded(Context context) {
        PopLayerLog.Logi("onViewAdded");
    }

    @Override
    public void onViewRemoved(Context context) {
        PopLayerLog.Logi("onViewRemoved");
    }
}
