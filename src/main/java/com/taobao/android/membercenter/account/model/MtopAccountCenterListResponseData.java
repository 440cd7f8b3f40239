/*
 * Response type of the account center list call: an RpcResponse carrying an ArrayList of
 * AccountListItem.
 */
package com.taobao.android.membercenter.account.model;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.android.membercenter.account.AccountListItem;

import java.util.ArrayList;

public class MtopAccountCenterListResponseData extends RpcResponse<ArrayList<AccountListItem>> {


}
