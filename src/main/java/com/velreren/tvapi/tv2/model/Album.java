package com.velreren.tvapi.tv2.model;

import java.io.Serializable;
import java.util.Map;

/**
 * An album (or one of its episodes) as the video API describes it.
 */
public class Album implements Serializable {
	public String qpId = "";
	public String tvQid = "";
	public String vid = "";
	public String name = "";
	public String tvName = "";
	public String focus = "";
	public String pic = "";
	public String tvPic = "";
	public String score = "";
	public String time = "";
	public String len = "";
	public String pCount = "";
	public String tag = "";
	public String addTime = "";
	public String desc = "";
	public String key = "";
	public String sourceCode = "";
	public String chnName = "";
	public String stream = "";
	public String url = "";
	public String doc_id = "";
	public String docs = "";
	public String area = "";
	public String bkt = "";
	public String eventId = "";
	public String qisost = "";
	public String searchtime = "";
	public String site = "";
	public int tvsets;
	public int tvCount;
	/** 1 for a series of episodes */
	public int isSeries;
	public int order;
	public int type;
	public int exclusive;
	public int isPurchase;
	public int chnId;
	public int is3D;
	public int startTime;
	public int endTime;
	public int isFlower;
	public int pos;
	public int c1;
	public int isDownload;
	public int playTime;
	public Map<String, String> cast;

	public boolean isSeries() {
		return isSeries == 1;
	}

	/** an album whose episodes are named by source (date) rather than numbered */
	public boolean isSourceType() {
		return sourceCode != null && sourceCode.length() > 0 && !"0".equals(sourceCode);
	}
}
