/*
 * Shows the settings screen for one message-center cell, with a subscribe switch and a
 * do-not-disturb switch. Each toggle edits one bracketed id-list string on a PushSubscribeBean
 * (blockedMessage for subscription, noPushMessage for push). str2List parses the string and addId
 * or deleteId writes it back, and then both lists of that bean are sent to the server. The
 * isSubscribe and isPush fields hold the last confirmed state: they flip only when the server
 * answers "true", are then broadcast on the EventBus with the row position, and are used to reset
 * a switch when a request fails. The pushNotice flag chooses between the top-notice ids
 * (topClassIds, topClassId) and the ordinary ones.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetBlockedMessageClassIds;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetNoPushMessageClassIds;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.PushSubscribeBean;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.MessagePushNoticeDialog;
import com.alibaba.aliyun.widget.SwitchButton;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.core.MercuryClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.StrBuilder;

public class MessageSettingActivity extends AliyunBaseActivity {
    private KAliyunHeader2 mHeader;
    /**
     * 是否显示通知置顶的开关提示
     */
    public static final String SHOW_NOTICE_KEY = "showNoticeKey";
    public static final String POSITION = "position";
    public static final String BLOCKED_MESSAGE = "blockedMessage";
    public static final String NO_PUSH_MESSAGE = "noPushMessage";
    /**
     * True when launched with SHOW_NOTICE_KEY. In that mode classId is the cell's topClassId,
     * edits go to the topClassIds lists, switching subscription off first asks through
     * MessagePushNoticeDialog, and each broadcast carries the flag as IS_TOP.
     */
    private boolean pushNotice = false;
    private SwitchButton switchSubscribe, switchPush;
    private String TAG = "MessageSettingActivity";
    /**
     * Row position from the launcher, defaulting to 0; it is only sent back in the EventBus
     * messages under POSITION.
     */
    private int itemPosition = 0;
    private PushSubscribeBean blockedMessage;
    private PushSubscribeBean noPushMessage;
    private MessageIndexResult.MessageCenterCell centerCell;
    /**
     * Confirmed states, seeded from the cell. They are not the switch positions, which can run
     * ahead of them while a request is pending.
     */
    private boolean isSubscribe;
    private boolean isPush;
    /**
     * Text form of the id that the switches add to or remove from the lists.
     */
    private String classId;
    private TextView hint;
    private View layoutPush;
    private MessagePushNoticeDialog noticeDialog;
    public static final String IS_TOP = "isTop";
    public static final String SUBSCRIBE = "subscribe";
    public static final String PUSHED = "pushed";

    /**
     * Launches in ordinary mode, with showNoticeKey false.
     */
    public static void launch(Activity ctx, MessageIndexResult.MessageCenterCell centerCell, int position, PushSubscribeBean blockedMessage, PushSubscribeBean noPushMessage) {
        launch(ctx, centerCell, position, blockedMessage, noPushMessage, false);
    }

    /**
     * The cell is stored under the literal key "centerCell", which onCreate reads back; the two
     * beans go in as parcelables.
     */
    public static void launch(Activity ctx, MessageIndexResult.MessageCenterCell centerCell, int position, PushSubscribeBean blockedMessage, PushSubscribeBean noPushMessage, boolean showNoticeKey) {
        Intent it = new Intent(ctx, MessageSettingActivity.class);
        it.putExtra(SHOW_NOTICE_KEY, showNoticeKey);
        it.putExtra(POSITION, position);
        it.putExtra("centerCell", centerCell);
        it.putExtra(BLOCKED_MESSAGE, blockedMessage);
        it.putExtra(NO_PUSH_MESSAGE, noPushMessage);
        ctx.startActivity(it);
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushNotice = getIntent().getBooleanExtra(SHOW_NOTICE_KEY, false);
        itemPosition = getIntent().getIntExtra(POSITION, 0);
        blockedMessage = getIntent().getParcelableExtra(BLOCKED_MESSAGE);
        noPushMessage = getIntent().getParcelableExtra(NO_PUSH_MESSAGE);
        centerCell = getIntent().getParcelableExtra("centerCell");
        // getClassId reads pushNotice and centerCell, so both must be read from the intent before
        // this call.
        classId = getClassId();
        // The cell's subScribed and pushed flags become the starting confirmed state.
        isSubscribe = centerCell.subScribed;
        isPush = centerCell.pushed;
        setContentView(R.layout.activity_message_setting);
        mHeader = (KAliyunHeader2) findViewById(R.id.customheader);
        switchSubscribe = (SwitchButton) findViewById(R.id.switch_subscribe);
        switchPush = (SwitchButton) findViewById(R.id.switch_push);
        hint = (TextView) findViewById(R.id.hint);
        layoutPush = findViewById(R.id.layout_push);
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeader.setTitle(centerCell.title + "设置");
        switchSubscribe.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final SwitchButton switchButton, boolean isChecked) {
                // The push row and hint follow the switch at once, before the server answers. On
                // success setBlockedMessageClassIds sets them again from the flipped isSubscribe.
                layoutPush.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                hint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (pushNotice) {
                    if (!isChecked) {
                        // The dialog is built once and reused on later switch-offs.
                        if (noticeDialog == null) {
                            noticeDialog = new MessagePushNoticeDialog(MessageSettingActivity.this, switchButton, new MessagePushNoticeDialog.CloseSwitch() {
                                @Override
                                public void close(boolean uncheked) {
                                    // When uncheked is true, the id joins the top block list and
                                    // the request goes out. Otherwise the push row and hint hidden
                                    // just above are shown again.
                                    if (uncheked) {
                                        blockedMessage.topClassIds = addId(str2List(blockedMessage.topClassIds), classId);
                                        setBlockedMessageClassIds();
                                    } else {
                                        layoutPush.setVisibility(View.VISIBLE);
                                        hint.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                        noticeDialog.show();
                    } else {
                        // Switching subscription on in top mode removes the id from topClassIds
                        // without asking.
                        blockedMessage.topClassIds = deleteId(str2List(blockedMessage.topClassIds), classId);
                        setBlockedMessageClassIds();
                    }
                } else {
                    // The branch tests isSubscribe, the confirmed state before this toggle, not
                    // isChecked. A subscribed cell being switched off is added to the blocked
                    // classIds, and an unsubscribed one is removed. For example, blocked classIds
                    // "[3,7]" and classId "7" on an unsubscribed cell give "[3]".
                    if (isSubscribe) {
                        blockedMessage.classIds = addId(str2List(blockedMessage.classIds), classId);
                    } else {
                        blockedMessage.classIds = deleteId(str2List(blockedMessage.classIds), classId);
                    }
                    setBlockedMessageClassIds();
                }
            }
        });
        switchPush.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                // This switch is a do-not-disturb toggle (checked means no push, see
                // setChecked(!isPush) below). A cell that pushes now is added to the no-push list
                // and one that does not is removed, with pushNotice choosing topClassIds or
                // classIds.
                if (isPush) {
                    if (pushNotice) {
                        noPushMessage.topClassIds = addId(str2List(noPushMessage.topClassIds), classId);
                    } else {
                        noPushMessage.classIds = addId(str2List(noPushMessage.classIds), classId);
                    }
                } else {
                    if (pushNotice) {
                        noPushMessage.topClassIds = deleteId(str2List(noPushMessage.topClassIds), classId);
                    } else {
                        noPushMessage.classIds = deleteId(str2List(noPushMessage.classIds), classId);
                    }
                }
                setNoPushMessageClassIds();
            }
        });
        // The initial UI mirrors the cell; the push switch is inverted because checked means do
        // not push.
        layoutPush.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
        hint.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
        switchSubscribe.setChecked(isSubscribe);
        switchPush.setChecked(!isPush);
    }

    /**
     * Both blocked lists are sent although a toggle changes only one, so the untouched list goes
     * as the bean holds it.
     */
    private void setBlockedMessageClassIds() {
        Map<String, String> map = new HashMap<>();
        map.put("topClassIds", blockedMessage.topClassIds);
        map.put("classIds", blockedMessage.classIds);
        MercuryClient.getInstance().fetchData(new SetBlockedMessageClassIds(map), FacadeFactory.make(false, false, false), new RequestCallback<CommonDataBean<String>>() {
            @Override
            public void onSuccess(CommonDataBean<String> result) {
                // The raw cast passes the reply to the helper, which runs the base onSuccess
                // first.
                onSubscribeResponse((CommonDataBean) result);
            }

            public void onSubscribeResponse(CommonDataBean<String> result) {
                super.onSuccess(result);
                // Only the string "true" counts as success. Then isSubscribe flips, the push row
                // and hint follow it, and "set_subscribed" is broadcast with IS_TOP, POSITION and
                // the new SUBSCRIBE value. Any other answer shows a failure toast and resets the
                // switch to the unchanged confirmed state.
                if ("true".equals(result.result)) {
                    isSubscribe = !isSubscribe;
                    layoutPush.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
                    hint.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);
                    EventBus.getInstance().send(MessageSettingActivity.this, new BusMessage("set_subscribed", new HashMap<String, Object>() {{
                        put(IS_TOP, pushNotice);
                        put(POSITION, itemPosition);
                        put(SUBSCRIBE, isSubscribe);
                    }}));
                } else {
                    ToastUtils.showToast("消息订阅失败");
                    switchSubscribe.setChecked(isSubscribe);
                }
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                // A failed request leaves isSubscribe as it was and moves the switch back to it.
                switchSubscribe.setChecked(isSubscribe);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // The exception's message is shown before the switch is reset.
                ToastUtils.showToast(exception.getMessage());
                switchSubscribe.setChecked(isSubscribe);
            }
        });
    }

    /**
     * Same flow as setBlockedMessageClassIds, but it sends both no-push lists and updates isPush.
     */
    private void setNoPushMessageClassIds() {
        Map<String, String> map = new HashMap<>();
        map.put("topClassIds", noPushMessage.topClassIds);
        map.put("classIds", noPushMessage.classIds);
        MercuryClient.getInstance().fetchData(new SetNoPushMessageClassIds(map), FacadeFactory.make(false, false, false), new RequestCallback<CommonDataBean<String>>() {
            @Override
            public void onSuccess(CommonDataBean<String> result) {
                onNoPushResponse((CommonDataBean) result);
            }

            public void onNoPushResponse(CommonDataBean<String> result) {
                super.onSuccess(result);
                // On "true" isPush flips and "set_pushed" is broadcast with the new PUSHED value.
                // Otherwise the switch returns to !isPush, its unchanged do-not-disturb position.
                if ("true".equals(result.result)) {
                    isPush = !isPush;
                    EventBus.getInstance().send(MessageSettingActivity.this, new BusMessage("set_pushed", new HashMap<String, Object>() {{
                        put(IS_TOP, pushNotice);
                        put(POSITION, itemPosition);
                        put(PUSHED, isPush);
                    }}));
                } else {
                    ToastUtils.showToast("免打扰设置失败");
                    switchPush.setChecked(!isPush);
                }
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                // Failure keeps isPush and puts the inverted switch back to match it.
                switchPush.setChecked(!isPush);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                ToastUtils.showToast(exception.getMessage());
                switchPush.setChecked(!isPush);
            }
        });
    }

    /**
     * Returns null without a cell. Otherwise it returns, as text, the top-notice id in pushNotice
     * mode and the ordinary class id in ordinary mode.
     */
    private String getClassId() {
        if (centerCell == null) {
            return null;
        }
        return pushNotice ? String.valueOf(centerCell.topClassId) : String.valueOf(centerCell.classId);
    }

    /**
     * Parses a bracketed, comma-separated id list into unique entries in first-seen order. The
     * outer two characters are dropped without checking that they are brackets, one leading and
     * one trailing comma are trimmed, and spaces are kept. For example, "[12,34,12]" gives [12,
     * 34]. Null, "", "[]" and any string of two characters or fewer give an empty list.
     */
    private List<String> str2List(String str) {
        if (str == null || "".equals(str) || "[]".equals(str)) {
            return new ArrayList<>();
        }
        if (str.length() > 2) {
            String temp = str.substring(1, str.length() - 1);
            if (temp.startsWith(",")) {
                temp = temp.substring(1);
            }
            if (temp.endsWith(",")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            String[] array = temp.split(",");
            List<String> newList = new ArrayList<>();
            for (String s : array) {
                if (!newList.contains(s)) {
                    newList.add(s);
                }
            }
            return newList;
        }
        return new ArrayList<>();
    }

    /**
     * Rebuilds the bracketed list and appends id at the end unless it is already present. For
     * example, [12, 34] with 56 gives "[12,34,56]", with 34 gives "[12,34]", and an empty list
     * with 56 gives "[56]".
     */
    private String addId(List<String> array, String id) {
        if (array.size() == 0) {
            return "[" + id + "]";
        }
        StrBuilder sb = new StrBuilder("[");
        for (int i = 0; i < array.size(); i++) {
            if (i == 0) {
                sb.append(array.get(i));
            } else {
                sb.append("," + array.get(i));
            }
        }
        if (array.contains(id)) {
            sb.append("]");
        } else {
            sb.append("," + id + "]");
        }
        return sb.toString();
    }

    /**
     * Removes the first entry equal to id, which is the only one after str2List, and writes the
     * rest back in the same bracketed form; an empty result is "[]". For example, [12, 34] without
     * 12 gives "[34]".
     */
    private String deleteId(List<String> array, String id) {
        if (array.size() == 0) {
            return "[]";
        }
        if (array.contains(id)) {
            array.remove(id);
        }
        if (array.size() == 0) {
            return "[]";
        }
        StrBuilder sb = new StrBuilder("[");
        for (int i = 0; i < array.size(); i++) {
            if (i == array.size() - 1) {
                sb.append(array.get(i) + "]");
            } else {
                sb.append(array.get(i) + ",");
            }
        }
        return sb.toString();
    }
}
