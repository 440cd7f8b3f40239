/*
 * Serves the community pages. The vote and comment dialogs send the user's input back to the page
 * as notifyToJs events. The scroll and Q&A entry calls only acknowledge. Both dialogs are created
 * on first use, kept in fields and reused, and each one's listener is attached only at creation.
 * Each bridge method answers RET_SUCCESS before reading its params. onActivityResult turns
 * RESULT_OK for request codes 101026 and 101027 into the seekAnswer and addAnswer success events.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.aliyun.uikit.dialog.CommentDialog;
import com.alibaba.aliyun.uikit.dialog.VoteDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供云栖社区的JS Bridge能力.
 */
public class YunQiBridgeHandler extends AbstractJsBridgeBizHandler {

    /**
     * Created on the first commentDialogShow and reused afterwards. commentDialogComplete clears
     * and dismisses it.
     */
    public CommentDialog commentDialog;
    public VoteDialog voteDialog;

    public static final String JS_BRIDGE_VOTE_DIALOG_SHOW = "voteDialogShow";

    public static final String JS_BRIDGE_COMMENT_DIALOG_SHOW = "commentDialogShow";
    public static final String JS_BRIDGE_COMMENT_DIALOG_COMPLETE = "commentDialogComplete";

    public static final String JS_BRIDGE_LOCK_NATIVE_SCROLL = "lockNativeScroll";
    public static final String JS_BRIDGE_RELEASE_NATIVE_SCROLL = "releaseNativeScroll";

    public static final String JS_BRIDGE_SEEK_ANSWER_SHOW = "seekAnswerShow";
    public static final String JS_BRIDGE_ADD_ANSWER_SHOW = "addAnswerShow";

    public static final String platformKey = "platform";
    public static final String titleKey = "title";
    public static final String placeholderKey = "placeholder";
    public static final String initMsgKey = "initMsg";
    public static final String lessonIdKey = "lessonId";
    public static final String commentSendEvent = "WV.Event.Comment.send";
    public static final String voteSendEvent = "WV.Event.Vote.send";
    public static final String seekAnswerSuccessEvent = "WV.Event.SeekAnswer.Success";
    public static final String addAnswerSuccessEvent = "WV.Event.addAnswer.Success";

    /**
     * Base payload {"result":true}. onActivityResult builds on it, and the 101027 branch adds an
     * "id".
     */
    public final JSONObject buildSuccessResult() throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("result", true);
        return ret;
    }

    /**
     * 显示点赞态度框.
     * convertData:
     * {"platform":"ios","value":"1"}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void voteDialogShow(Map<String, String> params, final WVCallBackContext wvCallBackContext) {
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        String deprecated = params.get(platformKey);
        // A missing or non-numeric "value" throws NumberFormatException here, after the page has
        // already been answered.
        int voteState = Integer.valueOf(params.get("value"));
        // The state is applied only when the dialog is first created. Later calls reuse it, so
        // their parsed "value" is not applied.
        if (voteDialog == null) {
            this.voteDialog = new VoteDialog(activity);
            this.voteDialog.setState(voteState);
            this.voteDialog.setOnVoteListener(new VoteDialog.OnVoteListener() {
                @Override
                public void onVote(int value) {
                    JSONObject res = new JSONObject();
                    try {
                        // Sends a payload such as {"value":1,"result":true} as voteSendEvent.
                        res.putOpt("value", value);
                        res.putOpt("result", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyToJs(voteSendEvent, res.toString());
                }
            });
        }
        UiKitUtils.showDialogSafe(voteDialog);
    }

    /**
     * 显示评论弹框.
     * convertData:
     * {"platform":"ios","title":"评价讲座","placeholder":"来点建议吗","initMsg":"挺好的"}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void commentDialogShow(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        wvCallBackContext.success(WVResult.RET_SUCCESS);

        String deprecated = params.get(platformKey);
        String title = params.get(titleKey);
        String placeholder = params.get(placeholderKey);
        String initMsg = params.get(initMsgKey);
        // The send listener is attached once, so every later send reports through the same
        // commentSendEvent.
        if (commentDialog == null) {
            // 点击评论监听
            commentDialog = new CommentDialog(activity);
            commentDialog.setOnSendCommentListener(new CommentDialog.OnSendCommentListener() {
                @Override
                public void onSendComment(final CharSequence content) {
                    JSONObject res = new JSONObject();
                    // A null content is sent as an empty msg: {"msg":"","result":true}.
                    CharSequence msg = (content == null) ? "" : content;
                    try {
                        res.putOpt("msg", msg);
                        res.putOpt("result", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyToJs(commentSendEvent, res.toString());
                    TrackUtils.count("Yunqi", "Comment");
                }
            });
        }

        // title and initMsg are applied only when non-empty. Otherwise the reused dialog keeps the
        // text from an earlier call.
        if (!TextUtils.isEmpty(title)) {
            commentDialog.setTitle(title);
        }
        // 设置默认显示信息
        if (!TextUtils.isEmpty(initMsg)) {
            commentDialog.setMessage(initMsg);
        }
        UiKitUtils.showDialogSafe(commentDialog);
    }

    /**
     * 评论编辑框编辑完成后，调用native接口关闭弹窗.
     * convertData:
     * {"success"：false}或{"success"：true}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void commentDialogComplete(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        // Boolean.valueOf is true only for "true" in any case. A missing or other value takes the
        // failure branch.
        boolean success = Boolean.valueOf(params.get("success"));
        if (!success) {
            //toast错误提示
            String errMessage = params.get("errorMsg");
            if (!TextUtils.isEmpty(errMessage)) {
                AliyunUI.showToast(errMessage);
            }
            return;
        }

        // Completing before any commentDialogShow has created the dialog does nothing.
        if (commentDialog == null) {
            return;
        }
        // The message is cleared before dismissing, so the next show starts empty unless initMsg
        // is given.
        commentDialog.clearMessage();
        UiKitUtils.dismissDialogSafe(commentDialog);
    }

    /**
     * 锁定原生页面的滚动.
     * convertData:
     * {}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void lockNativeScroll(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        // Only acknowledges; no native scrolling state is changed.
        wvCallBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * 释放原生页面的滚动.
     * convertData:
     * {}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void releaseNativeScroll(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        wvCallBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * 云栖寻求解答入口，目前只回调成功.
     * convertData:
     * {platform:平台，title:标题，lessonId:问题id}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void seekAnswerShow(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        // Only acknowledges; lessonId and title are read but not used further.
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        String lessonId = params.get(lessonIdKey);
        String title = params.get(titleKey);
    }


    /**
     * 云栖回答问题入口，目前只回调成功.
     * convertData:
     * {id:Q&A的id，title:标题}
     *
     * @param params            JSBridge入参
     * @param wvCallBackContext JSBridge回调对象
     */
    @ALYWVEvent
    public void addAnswerShow(Map<String, String> params, WVCallBackContext wvCallBackContext) {
        // Only acknowledges; id and title are read but not used further.
        wvCallBackContext.success(WVResult.RET_SUCCESS);
        String id = params.get("id");
        String title = params.get("title");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both request codes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (101026 == requestCode) {
            String message = null;
            try {
                // If building fails, message stays null and the event is still sent.
                message = buildSuccessResult().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webview.notifyToJs(seekAnswerSuccessEvent, message);
        } else if (101027 == requestCode) {
            // 101027 needs the intent, because the answer id comes from its "qid" extra, for
            // example {"result":true,"id":"<qid>"}.
            if (data == null) {
                return;
            }
            String message = null;
            try {
                JSONObject result = buildSuccessResult();
                result.put("id", data.getStringExtra("qid"));
                message = result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            webview.notifyToJs(addAnswerSuccessEvent, message);
        }
    }
}
