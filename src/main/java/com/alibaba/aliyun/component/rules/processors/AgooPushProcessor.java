/*
 * Turns a pushed message into a system notification and handles taps and dismissals of it. handler
 * posts a "new_message" Bus event, parses the JSON body into an AgooMessageEntity and calls
 * showNotification. showNotification picks a channel from the exts "type" value, builds click and
 * delete broadcasts that carry the message id and every ext, and posts the notification.
 * NotificationStatusReceiver gets those broadcasts: a click reports to TaobaoRegister, may mark an
 * internal message read and forwards the extras to the forward processor, while a delete reports
 * the dismissal. The manager and builder fields are reused across calls on one instance.
 */
package com.alibaba.aliyun.component.rules.processors;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetMsgReaded;
import com.alibaba.aliyun.component.push.AgooMessageEntity;
import com.alibaba.aliyun.component.rules.consts.ProcessorTags;
import com.alibaba.android.distributor.facade.IProcessor;
import com.alibaba.android.distributor.facade.annotations.Processor;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.galaxy.facade.Scope;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.mercury.task.MercuryTask;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.EncodeUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * push
 *
 */
@Processor(ProcessorTags.PUSH_MSG_HANDLER)
public class AgooPushProcessor implements IProcessor {
    public static final String LOG_TAG = "AgooPushProcessor";

    public static final String CHANNEL_DEFAULT = "default";
    public static final String CHANNEL_SUBSCRIPTION = "subscription";
    public static final String CHANNEL_PROPERTY = "property";
    public static final String CHANNEL_ACCOUNT = "account";
    public static final String CHANNEL_WORK = "work";
    public static final String CHANNEL_TODO = "todo";

    /**
     * Fetched lazily on the first showNotification call of this instance; that first assignment is
     * also the only point where stale channels are cleaned up.
     */
    public NotificationManager notificationManager;
    /**
     * Shared by every notification this instance posts; each call sets title, text, intents, icons
     * and time again before build, so those values do not carry over between messages.
     */
    public Notification.Builder notificationBuilder;

    @Override
    public void handler(Context context, Bundle params, ICallback callback) {
        // Sent before the body is checked, so listeners are told about the message even when the
        // body is empty or fails to parse.
        Bus.getInstance().send(context, new Message("new_message", null));
        String msgBody = params.getString("body");
        String msgId = params.getString("id");
        try {
            // An empty or missing body posts no notification; a malformed body throws inside
            // parseObject and is only logged below.
            if (!TextUtils.isEmpty(msgBody)) {
                AgooMessageEntity msgEntity = JSON.parseObject(msgBody, AgooMessageEntity.class);
                // The message id comes from the bundle rather than the JSON body, and it later
                // travels in both broadcast intents under the "id" key.
                msgEntity.id = msgId;
                showNotification(context, msgEntity);
            }
        } catch (Exception e) {
            Logger.error("agoo_", "消息内容解析失败！" + e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public final void showNotification(Context context, AgooMessageEntity entity) {
        if (entity == null) {
            return;
        }

        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                //在初始化时清理掉无用的渠道
                List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
                // Runs only when more than one channel exists. For example, with channels
                // "default" and "work", "work" is deleted and "default" is kept; the id compare
                // ignores case. Channels that are still needed are created again further down.
                if (channelList != null && channelList.size() > 1) {
                    for (NotificationChannel channel : channelList) {
                        if (!(CHANNEL_DEFAULT.equalsIgnoreCase(channel.getId()))) {
                           notificationManager.deleteNotificationChannel(channel.getId());
                        }
                    }
                }
            }
        }

        // Casting the millisecond clock to int keeps its low 32 bits, which can be negative. The
        // value serves as both the notification id and the PendingIntent request code, so each
        // notification gets its own pending intents instead of reusing an earlier match whose
        // extras differ.
        int nid = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, NotificationStatusReceiver.class);
        intent.setAction(NotificationStatusReceiver.ID_ON_CLICK);
        intent.putExtra(NotificationStatusReceiver.NID, nid);
        Intent deleteIntent = new Intent(context, NotificationStatusReceiver.class);
        deleteIntent.setAction(NotificationStatusReceiver.ID_ON_DELETE);
        deleteIntent.putExtra(NotificationStatusReceiver.NID, nid);

        intent.putExtra("push.title", entity.title);
        intent.putExtra("push.content", entity.text);

        intent.putExtra("id", entity.id);
        // Every ext becomes a string extra, so keys such as target_ and id_ reach the receiver and
        // the forward processor; an ext named id, push.title or push.content overwrites the value
        // set above.
        Map<String, String> exts = entity.exts;
        if (null != exts) {
            for (Map.Entry<String, String> entry : exts.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        //populate notification delete intent data
        if (null != intent.getExtras()) {
            // The delete intent gets the same extras, so the dismiss branch can read the message
            // id from it.
            deleteIntent.putExtras(intent.getExtras());
        }
        // FLAG_ONE_SHOT lets each pending intent fire once, and FLAG_IMMUTABLE stops the extras
        // from being changed when it is sent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, nid, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent deletePendingIntent=PendingIntent.getBroadcast(context, nid, deleteIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = CHANNEL_DEFAULT;
                // A non-empty exts map without a "type" key yields null, which the isEmpty check
                // below turns into default; for example, exts {target_: x} lands on the default
                // channel.
                if (null != entity.exts && !entity.exts.isEmpty()) {
                    channelId = entity.exts.get("type");
                }
                if (TextUtils.isEmpty(channelId)) {
                    channelId = CHANNEL_DEFAULT;
                }

                String channelName = context.getString(R.string.text_aliyun);
                // unknown types fall back to the default channel
                String channelKey = CHANNEL_DEFAULT;
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                switch (channelId.toLowerCase()) {
                    case CHANNEL_SUBSCRIPTION:
                        channelName = "阿里云订阅消息推送";
                        channelKey = channelId;
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                    case CHANNEL_PROPERTY:
                    case CHANNEL_ACCOUNT:
                        channelName = "阿里云资源提醒";
                        channelKey = channelId;
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                    case CHANNEL_WORK:
                    case CHANNEL_TODO:
                        channelName = "阿里云工单消息提醒";
                        channelKey = channelId;
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                }
                //初始化渠道
                ChannelPrepareHelper.prepare();
                // The channel is created on every call under the lowercase key; creating an id
                // that already exists does not add a second channel.
                NotificationChannel channel = new NotificationChannel(channelKey.toLowerCase(),
                                                                      channelName, importance);
                notificationManager.createNotificationChannel(channel);

                //初始化通知构造器
                if(notificationBuilder == null) {
                    // The first builder on API 26+ is bound to the channel at construction; later
                    // calls only switch it to the channel chosen for this message.
                    BuilderPrepareHelper.release();
                    notificationBuilder = NotificationBuilderFactory.createBuilder(context, channel.getId());
                }else{
                    notificationBuilder.setChannelId(channel.getId());
                }
            }
            // Below API 26 no channel exists, so the channel-less constructor is used; on API 26+
            // the block above has already assigned the builder unless it threw.
            if (notificationBuilder == null) {
                notificationBuilder = new Notification.Builder(context);
            }
            // On API 26+ the channel's importance governs alerting, so the priority and defaults
            // set here matter only on older devices.
            notificationBuilder.setContentTitle(entity.title)   //通知标题
                               .setContentText(entity.text)//通知内容
                               .setAutoCancel(true)//点击后自动消失
                               .setWhen(System.currentTimeMillis())//通知显示时间
                               .setPriority(Notification.PRIORITY_DEFAULT)//设置显示方式
                               .setDefaults(Notification.DEFAULT_ALL)//设置震动方式
                               .setContentIntent(pendingIntent) //点击intent
                               .setDeleteIntent(deletePendingIntent) //删除intent
                               .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)) //通知图标
                               .setSmallIcon(R.drawable.ic_launcher_mini); //通知小图标
            //发送消息
            notificationManager.notify(nid, notificationBuilder.build());
        }catch (Exception ex) {
            // Any failure while building or posting is logged and that notification is dropped;
            // the caller gets no signal.
            Logger.error("agoo_","构造通知失败！" + ex.getMessage());
        }
    }

    @Override
    public Scope getScope() {
        return Scope.RELEASE;
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Receives the click and delete broadcasts built in showNotification; both carry the message
     * id, title, content and every ext as extras.
     */
    public static class NotificationStatusReceiver extends BroadcastReceiver {
        public static final String ID_ON_CLICK = "notification_onClick";
        public static final String ID_ON_DELETE = "notification_onDelete";

        public static final String NID = "nid";
        public static final String KEY_LINKS = "key_links";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            final String messageId = intent.getStringExtra("id");
            if (action.equals(ID_ON_CLICK)) {
                // Tracking, the click report and the mark-read request run on a MercuryTask, while
                // the forwarding below runs right away on the receiver's thread without waiting
                // for them.
                new MercuryTask(new Runnable() {
                    @Override
                    public void run() {
                        String title = intent.getStringExtra("push.content");
                        if(!TextUtils.isEmpty(title)) {
                            // The event key is "Push_" plus the MD5 of the body text, so the same
                            // text always counts under the same key.
                            TrackUtils.count("APP", "Push_" + EncodeUtils.MD5(title));
                        }
                        //通知服务端，此消息被点击
                        TaobaoRegister.clickMessage(context, messageId, null);
                        // id_ comes from the exts copied into the intent; when it is absent, only
                        // the TaobaoRegister click is reported.
                        String oid = intent.getExtras().getString("id_");   //内部系统消息ID

                        //输入系统消息的话进行已读处理
                        if (!TextUtils.isEmpty(oid)) {
                            Mercury.getInstance().fetchData(new SetMsgReaded(oid),
                                                            Conditions.make(false, false, false),
                                                            new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
                                                                @Override
                                                                public void onSuccess(CommonMobileResult<CommonMobilePlainResult> result) {
                                                                    // The bus event is sent only when the result and its
                                                                    // inner result are non-null and booleanValue is
                                                                    // true; otherwise nothing happens.
                                                                    if (result != null &&
                                                                            result.result != null &&
                                                                            result.result.booleanValue) {
                                                                        Bus.getInstance().send(context, new Message("new_message", null));
                                                                    }
                                                                }
                                                            });
                        }

                    }
                }).submit();

                // Hands all extras, including any target_ from exts, to the forward processor;
                // with a null callback, no result comes back here.
                Distributor.getInstance().process(context, ProcessorTags.FORWARD_HANDLER, intent.getExtras(), null);

                Map<String, String> params = new HashMap<String, String>();
                // mid holds the push message id, which is null if the push carried none.
                params.put("mid", messageId);

                TrackUtils.count("MessagePush", "Click", params);
            }

            // Click and delete use different actions, so each broadcast runs at most one of the
            // two branches.
            if (action.equals(ID_ON_DELETE)) {
                //通知服务端，此消息被删除
                TaobaoRegister.dismissMessage(context, messageId, null);
            }
        }
    }
}
