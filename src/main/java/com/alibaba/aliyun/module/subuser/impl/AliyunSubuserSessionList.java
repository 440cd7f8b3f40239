/*
 * Holds a list of sub-user sessions as a single object.
 */
package com.alibaba.aliyun.module.subuser.impl;

import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession;

import java.util.ArrayList;

public class AliyunSubuserSessionList {
    public ArrayList<AliyunSubuserSession> sessions;
}
