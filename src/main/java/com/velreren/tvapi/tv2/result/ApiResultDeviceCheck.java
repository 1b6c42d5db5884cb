package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * Answer to the device check: the ids of the resources the device may play.
 */
public class ApiResultDeviceCheck extends ApiResult {
	public Data data;

	public static class Data {
		public List<ResId> resIds;
	}

	public static class ResId {
		public String id;
	}
}
