package com.velreren.tvapi.tv2.model;

/**
 * A tag with sub-tags; the offline and weekend sources have none.
 */
public class TwoLevelTag {
}
