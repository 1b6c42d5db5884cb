package com.velreren.video.qiyipingback;

import com.velreren.tvapi.tv2.model.Album;
import java.util.List;

/**
 * UI events: pages, clicks, search, recommendations, tags, messages and data requests.
 * Each method sends its event with the arguments given, by name (see BasePingBack).
 */
public class GeneralPingBack extends BasePingBack {

	GeneralPingBack() {
		super("general");
	}

	public void changeStream(String c1, String url, String album_id) {
		ping("changeStream", "c1", c1, "url", url, "album_id", album_id);
	}

	public void changeStream(String c1, String url, String album_id, String tvid) {
		ping("changeStream", "c1", c1, "url", url, "album_id", album_id, "tvid", tvid);
	}

	public void changeStream(String c1, String url, String album_id, String pm, String aid,
			boolean is_pay_btn) {
		ping("changeStream", "c1", c1, "url", url, "album_id", album_id, "pm", pm, "aid", aid,
				"is_pay_btn", is_pay_btn);
	}

	public void changeStream(String c1, String url, String album_id, String pm, String aid,
			boolean is_pay_btn, String ptag) {
		ping("changeStream", "c1", c1, "url", url, "album_id", album_id, "pm", pm, "aid", aid,
				"is_pay_btn", is_pay_btn, "ptag", ptag);
	}

	public void changeStream(String c1, String url, String album_id, String pm, String aid,
			boolean is_pay_btn, String ptag, String time_from, String time_to, String nb_started,
			String err_failed, String nb_reached, String cur_speed, String cur_stream, String next_stream) {
		ping("changeStream", "c1", c1, "url", url, "album_id", album_id, "pm", pm, "aid", aid,
				"is_pay_btn", is_pay_btn, "ptag", ptag, "time_from", time_from, "time_to", time_to,
				"nb_started", nb_started, "err_failed", err_failed, "nb_reached", nb_reached, "cur_speed",
				cur_speed, "cur_stream", cur_stream, "next_stream", next_stream);
	}

	public void clickMovie(String c1, String url, String album_id, int index, int from,
			String ad_rank, String player_type, String tag) {
		ping("clickMovie", "c1", c1, "url", url, "album_id", album_id, "index", index, "from", from,
				"ad_rank", ad_rank, "player_type", player_type, "tag", tag);
	}

	public void clickMovie(String pc, String qpid, String url, int index, int from, String ad_rank,
			String player_type, String tag, String chrquery, String chrname, boolean if_pay_btn) {
		ping("clickMovie", "pc", pc, "qpid", qpid, "url", url, "index", index, "from", from, "ad_rank",
				ad_rank, "player_type", player_type, "tag", tag, "chrquery", chrquery, "chrname", chrname,
				"if_pay_btn", if_pay_btn);
	}

	public void dailyInfoClick(String rpid, String kindname, String time, String cid, String kindvale,
			String qpid, int type, String event_type, String eventvalue) {
		ping("dailyInfoClick", "rpid", rpid, "kindname", kindname, "time", time, "cid", cid, "kindvale",
				kindvale, "qpid", qpid, "type", type, "event_type", event_type, "eventvalue", eventvalue);
	}

	public void dailyInfoShow(String rpid, String kindname, String time, String cid, String kindvale,
			String type) {
		ping("dailyInfoShow", "rpid", rpid, "kindname", kindname, "time", time, "cid", cid, "kindvale",
				kindvale, "type", type);
	}

	public void dataRequest(String code, String msg, String biz_id, long size) {
		ping("dataRequest", "code", code, "msg", msg, "biz_id", biz_id, "size", size);
	}

	public void dataRequest(String code, String msg, String biz_id, long size, String c1, String pc,
			String biz_dynamic, String biz_plt, String key, String block, String s1) {
		ping("dataRequest", "code", code, "msg", msg, "biz_id", biz_id, "size", size, "c1", c1, "pc", pc,
				"biz_dynamic", biz_dynamic, "biz_plt", biz_plt, "key", key, "block", block, "s1", s1);
	}

	public void dataRequest(String code, String msg, String reqPlt, long size, String c1, String pc,
			String biz_dynamic, String biz_plt, String key, String block, String s1, String isncdn) {
		ping("dataRequest", "code", code, "msg", msg, "reqPlt", reqPlt, "size", size, "c1", c1, "pc", pc,
				"biz_dynamic", biz_dynamic, "biz_plt", biz_plt, "key", key, "block", block, "s1", s1, "isncdn",
				isncdn);
	}

	public void displayIMsg(int define_id) {
		ping("displayIMsg", "define_id", define_id);
	}

	public void displayMovie(String c1, String url, String album_id, String tvid, int from,
			String ad_rank, String player_type) {
		ping("displayMovie", "c1", c1, "url", url, "album_id", album_id, "tvid", tvid, "from", from,
				"ad_rank", ad_rank, "player_type", player_type);
	}

	public void displayMovie(String pc, String qpid, String url, String album_id, int index,
			String ad_rank, String player_type, String tag, String chrquery, String chrname, String link_url) {
		ping("displayMovie", "pc", pc, "qpid", qpid, "url", url, "album_id", album_id, "index", index,
				"ad_rank", ad_rank, "player_type", player_type, "tag", tag, "chrquery", chrquery, "chrname",
				chrname, "link_url", link_url);
	}

	public void downloadPicFail(String biz_type, String biz_id, String type, String crash,
			String user_num, String os, String model, String msg) {
		ping("downloadPicFail", "biz_type", biz_type, "biz_id", biz_id, "type", type, "crash", crash,
				"user_num", user_num, "os", os, "model", model, "msg", msg);
	}

	public void downloadPicTimeout(String biz_type, String biz_id) {
		ping("downloadPicTimeout", "biz_type", biz_type, "biz_id", biz_id);
	}

	public void episodeSingle(int r) {
		ping("episodeSingle", "r", r);
	}

	public void episodeSingle(int local, int online) {
		ping("episodeSingle", "local", local, "online", online);
	}

	public void exitDailyInfo(String key) {
		ping("exitDailyInfo", "key", key);
	}

	public void exitPage(String biz_type, String biz_id, long start_time, String type, String allwelt,
			String pushWelt, String detailsWelt, int zhlink_type) {
		ping("exitPage", "biz_type", biz_type, "biz_id", biz_id, "start_time", start_time, "type", type,
				"allwelt", allwelt, "pushWelt", pushWelt, "detailsWelt", detailsWelt, "zhlink_type", zhlink_type);
	}

	public void favoriteTag(int r) {
		ping("favoriteTag", "r", r);
	}

	public void feedBack(int r) {
		ping("feedBack", "r", r);
	}

	public void getCategoryListDailyInfo(String key) {
		ping("getCategoryListDailyInfo", "key", key);
	}

	public void getCategoryListSuccessDailyInfo(String key, long time) {
		ping("getCategoryListSuccessDailyInfo", "key", key, "time", time);
	}

	public void getDataErrorDailyInfo(String key, String error, String time) {
		ping("getDataErrorDailyInfo", "key", key, "error", error, "time", time);
	}

	public void getFirstDataDailyInfo(String key, String id, long time) {
		ping("getFirstDataDailyInfo", "key", key, "id", id, "time", time);
	}

	public void guessYourLikeClick(int tag, Album currentAlbum, Album selectedAlbum) {
		ping("guessYourLikeClick", "tag", tag, "currentAlbum", currentAlbum, "selectedAlbum",
				selectedAlbum);
	}

	public void guessYourLikeClick(int tag, Album currentAlbum, List<Album> albums) {
		ping("guessYourLikeClick", "tag", tag, "currentAlbum", currentAlbum, "albums", albums);
	}

	public void guessYourLikeClick(String value, int tag, Album currentAlbum, Album selectedAlbum) {
		ping("guessYourLikeClick", "value", value, "tag", tag, "currentAlbum", currentAlbum,
				"selectedAlbum", selectedAlbum);
	}

	public void guessYourLikeClick(String value, int tag, Album currentAlbum, List<Album> albums) {
		ping("guessYourLikeClick", "value", value, "tag", tag, "currentAlbum", currentAlbum, "albums",
				albums);
	}

	public void guessYourLikeContinue(int tag, Album currentAlbum, Album selectedAlbum) {
		ping("guessYourLikeContinue", "tag", tag, "currentAlbum", currentAlbum, "selectedAlbum",
				selectedAlbum);
	}

	public void guessYourLikeContinue(int tag, Album currentAlbum, List<Album> albums) {
		ping("guessYourLikeContinue", "tag", tag, "currentAlbum", currentAlbum, "albums", albums);
	}

	public void guessYourLikeContinue(String value, int tag, Album currentAlbum, Album selectedAlbum) {
		ping("guessYourLikeContinue", "value", value, "tag", tag, "currentAlbum", currentAlbum,
				"selectedAlbum", selectedAlbum);
	}

	public void guessYourLikeContinue(String qpid, int tag, Album currentAlbum, List<Album> albums) {
		ping("guessYourLikeContinue", "qpid", qpid, "tag", tag, "currentAlbum", currentAlbum, "albums",
				albums);
	}

	public void guessYourLikeShow(Album album, Album selectedAlbum) {
		ping("guessYourLikeShow", "album", album, "selectedAlbum", selectedAlbum);
	}

	public void guessYourLikeShow(Album currentAlbum, List<Album> albums) {
		ping("guessYourLikeShow", "currentAlbum", currentAlbum, "albums", albums);
	}

	public void guessYourLikeShow(String qpid, Album currentAlbum, Album selectedAlbum) {
		ping("guessYourLikeShow", "qpid", qpid, "currentAlbum", currentAlbum, "selectedAlbum",
				selectedAlbum);
	}

	public void guessYourLikeShow(String qpid, Album currentAlbum, List<Album> albums) {
		ping("guessYourLikeShow", "qpid", qpid, "currentAlbum", currentAlbum, "albums", albums);
	}

	public void hotTag(int r) {
		ping("hotTag", "r", r);
	}

	public void initMovie(String pc, String c1, String c2, String mode) {
		ping("initMovie", "pc", pc, "c1", c1, "c2", c2, "mode", mode);
	}

	public void initMovie(String key, String pc, String c1, String c2, String mode) {
		ping("initMovie", "key", key, "pc", pc, "c1", c1, "c2", c2, "mode", mode);
	}

	public void initPage(String biz_type, String biz_id, long start_time, String event) {
		ping("initPage", "biz_type", biz_type, "biz_id", biz_id, "start_time", start_time, "event", event);
	}

	public void jumpAd(String url, String adid) {
		ping("jumpAd", "url", url, "adid", adid);
	}

	public void loadPage(String biz_type, String biz_id, long start_time, String event) {
		ping("loadPage", "biz_type", biz_type, "biz_id", biz_id, "start_time", start_time, "event", event);
	}

	public void loginEvent(String status) {
		ping("loginEvent", "status", status);
	}

	public void multistageClick(String qpid, String pc, String url) {
		ping("multistageClick", "qpid", qpid, "pc", pc, "url", url);
	}

	public void multistageQuest(Album source, String c0, String c1) {
		ping("multistageQuest", "source", source, "c0", c0, "c1", c1);
	}

	public void multistageResultClick(String pc, String rpid, String rblock, String rtype) {
		ping("multistageResultClick", "pc", pc, "rpid", rpid, "rblock", rblock, "rtype", rtype);
	}

	public void multistageResultClickByPos(String pc, String rpid, String rblock, String rtype,
			String rline, String rpos) {
		ping("multistageResultClickByPos", "pc", pc, "rpid", rpid, "rblock", rblock, "rtype", rtype,
				"rline", rline, "rpos", rpos);
	}

	public void netDocResult(String biz_type, long time) {
		ping("netDocResult", "biz_type", biz_type, "time", time);
	}

	public void new7DaysTag(int r) {
		ping("new7DaysTag", "r", r);
	}

	public void pageClick(String rpid, String rbokcId, String rType, String next_rpid, String c1) {
		ping("pageClick", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "next_rpid", next_rpid, "c1",
				c1);
	}

	public void pageClick(String rpid, String rbokcId, String rType, String next_rpid, String c1,
			String c2) {
		ping("pageClick", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "next_rpid", next_rpid, "c1",
				c1, "c2", c2);
	}

	public void pageClick(String rpid, String rbokcId, String rType, String next_rpid, String c1,
			String c2, String c3) {
		ping("pageClick", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "next_rpid", next_rpid, "c1",
				c1, "c2", c2, "c3", c3);
	}

	public void pageClick(String rpid, String rbokcId, String rType, String next_rpid, String c1,
			String c2, String c3, String avent) {
		ping("pageClick", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "next_rpid", next_rpid, "c1",
				c1, "c2", c2, "c3", c3, "avent", avent);
	}

	public void pageClick(String rpid, String rbokcId, String rType, String next_rpid, String c1,
			String c2, String c3, String avent, String event_b) {
		ping("pageClick", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "next_rpid", next_rpid, "c1",
				c1, "c2", c2, "c3", c3, "avent", avent, "event_b", event_b);
	}

	public void pageClick(String rpid, String rbokcId, String rType, String next_rpid, String c1,
			String c2, String c3, String avent, String event_b, String event_box) {
		ping("pageClick", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "next_rpid", next_rpid, "c1",
				c1, "c2", c2, "c3", c3, "avent", avent, "event_b", event_b, "event_box", event_box);
	}

	public void pageClick(String rpid, String rbokcId, String rType, String next_rpid, String c1,
			String c2, String c3, String avent, String event_b, String event_box, int from) {
		ping("pageClick", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "next_rpid", next_rpid, "c1",
				c1, "c2", c2, "c3", c3, "avent", avent, "event_b", event_b, "event_box", event_box, "from", from);
	}

	public void pageShow(String rpid, String rbokcId, String rType, String c1) {
		ping("pageShow", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "c1", c1);
	}

	public void pageShow(String rpid, String rbokcId, String rType, String pm, String ptag,
			String url, String c1, String avent) {
		ping("pageShow", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "pm", pm, "ptag", ptag, "url",
				url, "c1", c1, "avent", avent);
	}

	public void pageShow(String rpid, String rbokcId, String rType, String pm, String ptag,
			String url, String c1, String avent, String event_b, long rtVv) {
		ping("pageShow", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "pm", pm, "ptag", ptag, "url",
				url, "c1", c1, "avent", avent, "event_b", event_b, "rtVv", rtVv);
	}

	public void pageShow(String rpid, String rbokcId, String rType, String pm, String ptag,
			String url, String c1, String avent, long rtVv, String event_b) {
		ping("pageShow", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "pm", pm, "ptag", ptag, "url",
				url, "c1", c1, "avent", avent, "rtVv", rtVv, "event_b", event_b);
	}

	public void pageShow(String rpid, String rbokcId, String rType, String pm, String ptag,
			String url, String c1, String avent, long rtVv, String event_b, String event_box) {
		ping("pageShow", "rpid", rpid, "rbokcId", rbokcId, "rType", rType, "pm", pm, "ptag", ptag, "url",
				url, "c1", c1, "avent", avent, "rtVv", rtVv, "event_b", event_b, "event_box", event_box);
	}

	public void payCode(String code, String tx, String msg, String userId) {
		ping("payCode", "code", code, "tx", tx, "msg", msg, "userId", userId);
	}

	public void playerLoading(String biz_type, String biz_id, long start_time, String event,
			String time, String status, boolean b, String sign, String user_num, String fc) {
		ping("playerLoading", "biz_type", biz_type, "biz_id", biz_id, "start_time", start_time, "event",
				event, "time", time, "status", status, "b", b, "sign", sign, "user_num", user_num, "fc", fc);
	}

	public void pushIMsg(String biz_id, int define_id) {
		ping("pushIMsg", "biz_id", biz_id, "define_id", define_id);
	}

	public void readIMsg(String biz_type, String biz_id) {
		ping("readIMsg", "biz_type", biz_type, "biz_id", biz_id);
	}

	public void receiveIMsg(String biz_id, String biz_id2) {
		ping("receiveIMsg", "biz_id", biz_id, "biz_id2", biz_id2);
	}

	public void recommend(String aid, int[] arg1) {
		ping("recommend", "aid", aid, "arg1", arg1);
	}

	public void requestSearch(List<Album> albums, String arg1, String key, String renew, long used,
			int from, int size, String result_from) {
		ping("requestSearch", "albums", albums, "arg1", arg1, "key", key, "renew", renew, "used", used,
				"from", from, "size", size, "result_from", result_from);
	}

	public void requestSearch(List<Album> albums, String arg1, String key, String renew, long used,
			String id, int from, int size, String result_from) {
		ping("requestSearch", "albums", albums, "arg1", arg1, "key", key, "renew", renew, "used", used,
				"id", id, "from", from, "size", size, "result_from", result_from);
	}

	public void searchActor() {
		ping("searchActor");
	}

	public void searchMovie() {
		ping("searchMovie");
	}

	public void searchRecommand(String aid, String stype) {
		ping("searchRecommand", "aid", aid, "stype", stype);
	}

	public void searchResultSelected(Album album, String c2, String c1) {
		ping("searchResultSelected", "album", album, "c2", c2, "c1", c1);
	}

	public void searchResultSelected(Album album, String c1, String r_source, String algorithm_name) {
		ping("searchResultSelected", "album", album, "c1", c1, "r_source", r_source, "algorithm_name",
				algorithm_name);
	}

	public void searchResultSelected(Album album, String c2, String c1, int based_on_prekeys) {
		ping("searchResultSelected", "album", album, "c2", c2, "c1", c1, "based_on_prekeys",
				based_on_prekeys);
	}

	public void searchResultSelected(Album album, String c2, String c1, String algorithm_name,
			int based_on_prekeys) {
		ping("searchResultSelected", "album", album, "c2", c2, "c1", c1, "algorithm_name",
				algorithm_name, "based_on_prekeys", based_on_prekeys);
	}

	public void searchResultSelectedHistory(Album album, String c2, String c1, String algorithm_name,
			int based_on_prekeys) {
		ping("searchResultSelectedHistory", "album", album, "c2", c2, "c1", c1, "algorithm_name",
				algorithm_name, "based_on_prekeys", based_on_prekeys);
	}

	public void searchResultSelectedHot(Album album, String c2, String c1) {
		ping("searchResultSelectedHot", "album", album, "c2", c2, "c1", c1);
	}

	public void searchResultSelectedHot(Album album, String c2, String c1, String algorithm_name) {
		ping("searchResultSelectedHot", "album", album, "c2", c2, "c1", c1, "algorithm_name",
				algorithm_name);
	}

	public void searchResultSelectedHot(Album album, String c2, String c1, String algorithm_name,
			int based_on_prekeys) {
		ping("searchResultSelectedHot", "album", album, "c2", c2, "c1", c1, "algorithm_name",
				algorithm_name, "based_on_prekeys", based_on_prekeys);
	}

	public void searchResultSelectedHotByPrekeys(Album album, String c2, String c1) {
		ping("searchResultSelectedHotByPrekeys", "album", album, "c2", c2, "c1", c1);
	}

	public void searchTag(int r) {
		ping("searchTag", "r", r);
	}

	public void suggest(String keyword, String content_type, int current_channel, String is_user_over,
			String engine) {
		ping("suggest", "keyword", keyword, "content_type", content_type, "current_channel",
				current_channel, "is_user_over", is_user_over, "engine", engine);
	}

	public void suggest(String c1, String tvid, int position, String key, String badge, int keyPos,
			long time, String result_from) {
		ping("suggest", "c1", c1, "tvid", tvid, "position", position, "key", key, "badge", badge,
				"keyPos", keyPos, "time", time, "result_from", result_from);
	}

	public void suggestClickFirst() {
		ping("suggestClickFirst");
	}

	public void tag(String fv, int r) {
		ping("tag", "fv", fv, "r", r);
	}

	public void tag(String fr, String fv) {
		ping("tag", "fr", fr, "fv", fv);
	}

	public void tag(int tag_set, String id, int r) {
		ping("tag", "tag_set", tag_set, "id", id, "r", r);
	}

	public void turningPage(int r, String key, String id) {
		ping("turningPage", "r", r, "key", key, "id", id);
	}

	public void ugcMirror(String browser, long size, String url, String user_id) {
		ping("ugcMirror", "browser", browser, "size", size, "url", url, "user_id", user_id);
	}

	public void update(int action) {
		ping("update", "action", action);
	}

	public void uploadFeedback(boolean valid, String feedback_url, String biz_id) {
		ping("uploadFeedback", "valid", valid, "feedback_url", feedback_url, "biz_id", biz_id);
	}

	public void watchingFocus(String aid, String id) {
		ping("watchingFocus", "aid", aid, "id", id);
	}
}
