/*
 * Carries the identity and business settings for one session. The constructor sets the final
 * fields once, while token, roomId and rtoken stay mutable so they can be filled in later. It also
 * keeps the ids of other participants in a list that starts empty and changes only through
 * setNewUser and setUserExit.
 */
package com.alipay.mobile.artvccore.biz.client;

import com.alipay.mobile.artvccore.api.BaseCallInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionParameters {

	/**
	 * uid : 用户id
	 */
	public final String uid;

	/**
	 * subBiz : 分业务编号
	 */
	public final String subBiz;

	/**
	 * bizName : 业务名
	 */
	public final String bizName;

	/**
	 * extra : 扩展信息
	 */
	public final Map<String, String> extra;

	/**
	 * roomType : 房间类型
	 */
	public final BaseCallInfo.RoomType roomType;

	/**
	 * clientType : 用户类型
	 */
	public final BaseCallInfo.AppType clientType;

	/**
	 * defaultFunctionIds : 默认功能 id
	 */
	public final List<Integer> defaultFunctionIds;
	
	/**
	 * token : 房间远端返回
	 */
	public String token;
	
	/**
	 * roomId : 房间 id
	 */
	public String roomId;
	
	public String rtoken;
	
	/**
	 * Other Users in session
	 */
	public List<String> otherIds;
	
	/**
	 * 业务 token
	 */
	public String signature;
	
	public SessionParameters(String uid, Map<String, String> extra,
			String bizName, String subBiz, BaseCallInfo.RoomType roomType, BaseCallInfo.AppType clientType,
			List<Integer> defaultFunctionIds, String sig) {
		this.uid = uid;
		this.extra = extra;
		this.bizName = bizName;
		this.subBiz = subBiz;
		this.roomType = roomType;
		this.clientType = clientType;
		this.defaultFunctionIds = defaultFunctionIds;
		// The list starts empty, while extra and defaultFunctionIds are stored as given rather
		// than copied.
		otherIds = new ArrayList<String>();
		signature = sig;
	}

	/**
	 * No duplicate check is made, so adding the same id twice keeps two entries.
	 */
	public void setNewUser(String userId) {
	    otherIds.add(userId);
	}
	public void setUserExit(String userId) {
        for (String id : otherIds) {
            // Ids are compared by content, and userId must not be null; only the first match is
            // removed.
            if (id.contentEquals(userId)) {
                otherIds.remove(id);
                // Leaving the loop right after the removal stops the for-each iterator from
                // advancing over a list that was just changed.
                break;
            }
        }
    }
}
