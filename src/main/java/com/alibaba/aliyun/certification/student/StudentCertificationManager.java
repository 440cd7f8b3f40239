/*
 * Static helpers for student certification. They read and write a cached flag through
 * CacheUtils.user under the Consts.USER_CERTIFIED key, and broadcast a result code on the event
 * bus. Caching and broadcasting are separate calls.
 */
package com.alibaba.aliyun.certification.student;

import android.content.Context;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.certification.Consts;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生身份认证接口
 */
public final class StudentCertificationManager {

    public static final String RESULT = "student_result_";
    /** 学生认证取消 */
    public static final int CANCEL = -1;

    /** 学生认证失败 */
    public static final int FAIL = 0;

    /** 学生认证成功 */
    public static final int SUCCESS = 1;

    /**
     * 检查本地的学生身份认证情况
     * @return
     */
    public static boolean loadCertificationCache() {
        // Reads back the object stored by saveCertificationCache; a missing entry yields false.
        UserCertifiedInfo userCertifiedInfo =
                (UserCertifiedInfo) CacheUtils.user.getObject(Consts.USER_CERTIFIED, UserCertifiedInfo.class);
        return userCertifiedInfo != null
                ? userCertifiedInfo.studentCertified : false;
    }

    /**
     * 保存学生身份认证情况
     * @param studentCertified
     */
    public static void saveCertificationCache(boolean studentCertified) {
        // A fresh object is written each time, so realNameCertified stored under the same key is
        // overwritten with its default false.
        UserCertifiedInfo o = new UserCertifiedInfo();
        o.studentCertified = studentCertified;
        CacheUtils.user.saveObject(Consts.USER_CERTIFIED, o);
    }

    /**
     * 发送学生认证消息
     * @param context
     * @param value
     */
    public static void sendStudentMessage(Context context, int value) {
        Map<String, Object> map = new HashMap<>();
        // The result code (CANCEL -1, FAIL 0 or SUCCESS 1) is boxed as an Integer under the RESULT
        // key, which listeners use to read it.
        map.put(RESULT, value);
        Message m = new Message("aliyun_student_certification_message", map);
        Bus.getInstance().send(context, m);
    }
}
