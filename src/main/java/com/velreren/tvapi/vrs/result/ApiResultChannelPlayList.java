package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/**
 * A channel's play list answer; the album sets never load one.
 */
public class ApiResultChannelPlayList extends ApiResult {
}
