/*
 * Shows a centered error message and, when retry is allowed, a retry hint. setErrorHint builds the
 * message in three steps: a default string chosen by code or the caller's hint, then an optional
 * error-code suffix, then a possible override from remote config through parseErrorHint. The
 * message and retry flag are kept in fields so they can be set before inflation; viewInflated
 * applies them. A tap on the root view, if retry is allowed, goes through the operation listener
 * that bindOperListener installs: it stops and replays the player, reports the action, and hides
 * the plugin.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.urltransform.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;

/**
 * 播放器有错误的提示插件
 *
 */
public class ErrorHintPlugin extends BaseUIPlugin {

    private TextView errorHintView;
    private TextView retryHintView;

    private String errorHint;
    /**
     * Starts true, so the retry hint shows until setErrorHint says otherwise.
     */
    private boolean canRetry = true;

    public ErrorHintPlugin(Context context) {
        super(context);
    }

    public ErrorHintPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorHintPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static ErrorHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig playParams, FrameLayout parent) {
        ErrorHintPlugin p = new ErrorHintPlugin(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        parent.addView(p, layoutParams);
        p.hideControl(false);
        return p;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        errorHintView = (TextView) findViewById(R.id.tv_error_hint);
        retryHintView = (TextView) findViewById(R.id.tv_retry_hint);

        // The whole inflated view is the click target, not just the retry text.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.debug("ErrorHintView", "onRetryClicked, mCanRetry=" + canRetry);

                if (!canRetry) { // 不可重试，则不能触发重试按钮
                    return;
                }

                if (mOperListener != null) {
                    // onFullscreen is the hook bindOperListener overrides below to stop and
                    // replay, so this click becomes a retry.
                    mOperListener.onFullscreen();
                }
                hideControl(false);
            }
        });
        // The listener is installed at inflation time, so it is in place before any click can
        // reach the handler above.
        bindOperListener(this);

        if (errorHint != null) {
            errorHintView.setText(errorHint);
        }

        if (canRetry) {
            retryHintView.setVisibility(View.VISIBLE);
        } else {
            retryHintView.setVisibility(View.GONE);
        }

    }

    private void bindOperListener(final ErrorHintPlugin p) {
        p.setOperListener(new IPlayerPlugin.BaseOperListener() {
            @Override
            public void onFullscreen() {
                // mPlayer must be set by click time. The stop comes first so that replay starts
                // from a stopped player.
                mPlayer.realStop(false);
                mPlayer.replay();

                if (mPlayerListener != null) {
                    // Tells the player listener an error replay happened, reported with both flags
                    // true.
                    mPlayerListener.playerToolbarAction("action_error_replay", true, true);
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_err_hint;
    }

    /**
     * 设置错误信息，如果retryable设置为false则错误信息上没有重试按钮
     *
     * @param code
     * @param retryable
     */
    public void setErrorHint(int code, int codeDesc, String hint, boolean retryable, boolean needMainErrCode) {
        LogUtils.debug("ErrorHintView", "setErrorHint, code=" + code + ", code_desc=" + codeDesc + "， error_hint=" + hint);
        // Example: code −10000, empty hint, needMainErrCode true and codeDesc 12 give the
        // network-error string followed by "(12)". Any other code uses the generic failure string.
        if (TextUtils.isEmpty(hint)) {
            int hintId = code == -10000 ? R.string.str_failed_network_error : R.string.str_failed_other_reason;
            errorHint = mContext.getResources().getString(hintId);

            // 如果是播放器的错误，则加入错误码
            if (needMainErrCode) {
                errorHint += "(" + codeDesc + ")";
            }
        } else {
            errorHint = hint;
            // 如果是播放器的错误，则加入错误码
            if (needMainErrCode) {
                errorHint += "(" + codeDesc + ")";
            }
        }

        // A non-empty config can replace the message built above. Otherwise that message stays.
        String config = ConfigUtils.getConfig("BeeHive_VideoErrorInfo");

        LogUtils.info("ErrorHintView", "setErrorHint, config=" + config);

        if (!TextUtils.isEmpty(config)) {
            errorHint = parseErrorHint(config, code, codeDesc, errorHint);
            LogUtils.debug("ErrorHintView", "setErrorHint, after parse from config service, mErrorHint=" + errorHint);
        }

        // Before inflation the text is only stored, and viewInflated sets it later.
        if (mInflated) {
            errorHintView.setText(errorHint); // 错误码描述
        }
        canRetry = retryable;
        // retryHintView is null until inflation. In that case canRetry alone carries the choice
        // into viewInflated.
        if (retryHintView != null) {
            if (canRetry) {
                retryHintView.setVisibility(View.VISIBLE);
            } else {
                retryHintView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Expects {"err":[{"c":"a|codes","m":"text"}]}. Only the second "|" segment of c is checked,
     * and it is checked by whole comma-separated value, so code 404 matches a segment "403,404". The first matching
     * entry wins. Any exception returns the hint as set so far.
     */
    private String parseErrorHint(String config, int code, int codeDesc, String errorHint) {
        try {
            JSONObject jSONObject = JSON.parseObject(config);
            if (jSONObject != null) {
                JSONArray list = jSONObject.getJSONArray("err");
                if (list != null && list.size() > 0) {
                    // Entries that are not JSON objects, or that lack c or m, are skipped.
                    for (Object o : list) {
                        if (o != null && o instanceof JSONObject) {
                            JSONObject info = (JSONObject) o;

                            String ctemp = info.getString("c");
                            String mtemp = info.getString("m");

                            if (!TextUtils.isEmpty(ctemp)) {

                                String[] cArray = ctemp.split("\\|");
                                if (cArray != null && cArray.length >= 2) {
                                    String cai = cArray[1];
                                    // Example: c = "x|403, 404" gives ",403,404,". Code 404
                                    // matches ",404,". Code 40 does not, because the commas stop
                                    // partial matches.
                                    if (!TextUtils.isEmpty(cai) && ("," + cai.replace(" ", "") + ",").contains("," + code + ",")
                                            && !TextUtils.isEmpty(mtemp)) {
                                        // 格式化失败时使用原始的错误信息
                                        errorHint = mtemp;
                                        if (mtemp.contains("%d")) {
                                            // Example: m "Play failed (%d)" with codeDesc 7 gives
                                            // "Play failed (7)".
                                            errorHint = String.format(mtemp, codeDesc);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            LogUtils.error("ErrorHintView", e);
        }
        return errorHint;
    }

}
