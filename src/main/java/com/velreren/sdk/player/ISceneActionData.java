package com.velreren.sdk.player;

import com.velreren.video.downloadengine.model.SegmentList;

/**
 * The data a player scene hands on: the segment list of the video it plays.
 */
public interface ISceneActionData {
    SegmentList getSegmentList();
}
