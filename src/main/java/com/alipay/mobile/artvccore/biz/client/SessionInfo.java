/*
 * Plain data holder for a session's token, room id, rtoken, exit type and other participant ids.
 */
package com.alipay.mobile.artvccore.biz.client;

import java.util.List;

public class SessionInfo {
	public String token;
	public String roomId;
	public String rtoken;
	public int exitType;

	// Other Ids in session
	public List<String> otherIds;
}
