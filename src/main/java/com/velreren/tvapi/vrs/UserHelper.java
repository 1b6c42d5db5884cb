package com.velreren.tvapi.vrs;

import com.velreren.tvapi.ApiCall;
import com.velreren.tvapi.vrs.result.ApiResultHistoryList;
import com.velreren.tvapi.vrs.result.ApiResultHistoryListForUser;

/**
 * Play history calls of the video API.
 */
public final class UserHelper {
	/** call(cb, userId, pageNo, pageSize, sortBy, status) */
	public static final ApiCall<ApiResultHistoryListForUser> historyListForUser = new ApiCall<ApiResultHistoryListForUser>(
			"/apis/rc/getallrc", ApiResultHistoryListForUser.class, "auth", "pageNum", "pageSize", "sortBy", "status");
	/** call(cb, clientId, pageNo, terminalIds, limit) */
	public static final ApiCall<ApiResultHistoryList> historyListForAnonymity = new ApiCall<ApiResultHistoryList>(
			"/apis/urc/getrc", ApiResultHistoryList.class, "ckuid", "pageNum", "terminalId", "limit");

	private UserHelper() {
	}
}
