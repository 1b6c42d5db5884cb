package com.velreren.video.qiyipingback;

import com.velreren.tvapi.tv2.model.Album;

/**
 * Player events: auth, init, start, pause, seek, stall, stop, end, ads, errors and offline tasks.
 * Each method sends its event with the arguments given, by name (see BasePingBack).
 */
public class PlayerPingBack extends BasePingBack {

	PlayerPingBack() {
		super("player");
	}

	public void addOfflineTask(Album album, String c1, int kLevel, String pubTime) {
		ping("addOfflineTask", "album", album, "c1", c1, "kLevel", kLevel, "pubTime", pubTime);
	}

	public void addOfflineTask(String qpid, String crtId, String vd, int kLevel) {
		ping("addOfflineTask", "qpid", qpid, "crtId", crtId, "vd", vd, "kLevel", kLevel);
	}

	public void authPlayer(Album album, String url, String c1) {
		ping("authPlayer", "album", album, "url", url, "c1", c1);
	}

	public void authPlayer(Album album, String url, String c1, String albumType) {
		ping("authPlayer", "album", album, "url", url, "c1", c1, "albumType", albumType);
	}

	public void authPlayer(Album album, String url, String c1, String albumType, String tvidr,
			boolean clouderPermitm) {
		ping("authPlayer", "album", album, "url", url, "c1", c1, "albumType", albumType, "tvidr", tvidr,
				"clouderPermitm", clouderPermitm);
	}

	public void authPlayer(String tvid, String r, String aid, String server_version, String token,
			String uid, String guid, boolean play_status) {
		ping("authPlayer", "tvid", tvid, "r", r, "aid", aid, "server_version", server_version, "token",
				token, "uid", uid, "guid", guid, "play_status", play_status);
	}

	public void authPlayer(String psc, String qypid, String aid, String r, String model, String ppid,
			String vid, boolean play_status, String dbt, String hwuk, String hcdn, String sver,
			String vvfrom, String flushver, String buy_by_single, String s2) {
		ping("authPlayer", "psc", psc, "qypid", qypid, "aid", aid, "r", r, "model", model, "ppid", ppid,
				"vid", vid, "play_status", play_status, "dbt", dbt, "hwuk", hwuk, "hcdn", hcdn, "sver", sver,
				"vvfrom", vvfrom, "flushver", flushver, "buy_by_single", buy_by_single, "s2", s2);
	}

	public void breakPlayer(String cd, String pc, String ve, String lenrtm, String vt, String et,
			long stn, String c2, String address, String c1, String c3, boolean status, String bps,
			String ctime, String failcode, String hc, String buytype, String dit, String btime, String ddt,
			long failtime, String vts) {
		ping("breakPlayer", "cd", cd, "pc", pc, "ve", ve, "lenrtm", lenrtm, "vt", vt, "et", et, "stn",
				stn, "c2", c2, "address", address, "c1", c1, "c3", c3, "status", status, "bps", bps, "ctime",
				ctime, "failcode", failcode, "hc", hc, "buytype", buytype, "dit", dit, "btime", btime, "ddt",
				ddt, "failtime", failtime, "vts", vts);
	}

	public void buildPlayer(String c1, String block, String res, String su, String pud, boolean p,
			String ex, String obt, String ap, String de, String event_type, String vad) {
		ping("buildPlayer", "c1", c1, "block", block, "res", res, "su", su, "pud", pud, "p", p, "ex", ex,
				"obt", obt, "ap", ap, "de", de, "event_type", event_type, "vad", vad);
	}

	public void buildPlayer(String c1, String block, String res, String su, String pud, boolean p,
			String ex, String obt, String ap, String de, String event_type, String alg,
			String layout_type_list, String dynamic_module_list, String ipp, String iplist, String check,
			String hcdnc, String hwhd) {
		ping("buildPlayer", "c1", c1, "block", block, "res", res, "su", su, "pud", pud, "p", p, "ex", ex,
				"obt", obt, "ap", ap, "de", de, "event_type", event_type, "alg", alg, "layout_type_list",
				layout_type_list, "dynamic_module_list", dynamic_module_list, "ipp", ipp, "iplist", iplist,
				"check", check, "hcdnc", hcdnc, "hwhd", hwhd);
	}

	public void endAd(Album album, String url, long endAd) {
		ping("endAd", "album", album, "url", url, "endAd", endAd);
	}

	public void endAd(Album album, String url, long endAd, String c2) {
		ping("endAd", "album", album, "url", url, "endAd", endAd, "c2", c2);
	}

	public void endAd(Album album, String url, long endAd, String c2, String adStartTime,
			boolean isFullScreen) {
		ping("endAd", "album", album, "url", url, "endAd", endAd, "c2", c2, "adStartTime", adStartTime,
				"isFullScreen", isFullScreen);
	}

	public void endAd(Album album, String url, long endAd, String c2, String adStartTime,
			boolean isFullScreen, String adid) {
		ping("endAd", "album", album, "url", url, "endAd", endAd, "c2", c2, "adStartTime", adStartTime,
				"isFullScreen", isFullScreen, "adid", adid);
	}

	public void endAd(Album album, String url, long endAd, String adStartTime, String adEffectTime,
			boolean isFullScreen, String adid, String c2, String tdt, String fd, String adtvtm, String hc,
			String sn) {
		ping("endAd", "album", album, "url", url, "endAd", endAd, "adStartTime", adStartTime,
				"adEffectTime", adEffectTime, "isFullScreen", isFullScreen, "adid", adid, "c2", c2, "tdt", tdt,
				"fd", fd, "adtvtm", adtvtm, "hc", hc, "sn", sn);
	}

	public void endAd(String psc, String qypid, String aid, long aden, String abtn, String r,
			boolean iadp, String adid, String apt, String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download) {
		ping("endAd", "psc", psc, "qypid", qypid, "aid", aid, "aden", aden, "abtn", abtn, "r", r, "iadp",
				iadp, "adid", adid, "apt", apt, "adonly", adonly, "adot", adot, "aloc", aloc, "r_area", r_area,
				"ad_ext", ad_ext, "is_download", is_download);
	}

	public void endAd(String qpid, String psc, String aid, long aden, String abtn, String r,
			boolean iadp, String adid, String apt, String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download, String cont, String ver, String buy_by_single, String s2,
			String sn, String hc, String fd) {
		ping("endAd", "qpid", qpid, "psc", psc, "aid", aid, "aden", aden, "abtn", abtn, "r", r, "iadp",
				iadp, "adid", adid, "apt", apt, "adonly", adonly, "adot", adot, "aloc", aloc, "r_area", r_area,
				"ad_ext", ad_ext, "is_download", is_download, "cont", cont, "ver", ver, "buy_by_single",
				buy_by_single, "s2", s2, "sn", sn, "hc", hc, "fd", fd);
	}

	public void endPlayer(Album album, String url) {
		ping("endPlayer", "album", album, "url", url);
	}

	public void endPlayer(Album album, String url, String c1) {
		ping("endPlayer", "album", album, "url", url, "c1", c1);
	}

	public void endPlayer(Album album, String url, String c1, String advip) {
		ping("endPlayer", "album", album, "url", url, "c1", c1, "advip", advip);
	}

	public void endPlayer(Album album, String url, String c1, String advip, String tvidr,
			boolean clouderPermitm) {
		ping("endPlayer", "album", album, "url", url, "c1", c1, "advip", advip, "tvidr", tvidr,
				"clouderPermitm", clouderPermitm);
	}

	public void endPlayer(String cd, String pc, String ve, String ad, String he, String eo, String su,
			boolean status) {
		ping("endPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "he", he, "eo", eo, "su", su, "status",
				status);
	}

	public void endPlayer(String cd, String pc, String ve, String ad, String he, String eo, String su,
			boolean status, String ar) {
		ping("endPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "he", he, "eo", eo, "su", su, "status",
				status, "ar", ar);
	}

	public void endPlayer(String cd, String pc, String ve, String ad, String he, String eo, String su,
			boolean status, String ar, String mod, String isip, String dr, String drfrom, String buffernum) {
		ping("endPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "he", he, "eo", eo, "su", su, "status",
				status, "ar", ar, "mod", mod, "isip", isip, "dr", dr, "drfrom", drfrom, "buffernum", buffernum);
	}

	public void endPlayer(String cd, String pc, String ve, String ad, String he, String eo, String su,
			boolean status, String ar, String mod, String isip, String dr, String drfrom, String buffernum,
			String gslb, String dft, String hwhd, String tmc, String hc, String bps, String ctime) {
		ping("endPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "he", he, "eo", eo, "su", su, "status",
				status, "ar", ar, "mod", mod, "isip", isip, "dr", dr, "drfrom", drfrom, "buffernum", buffernum,
				"gslb", gslb, "dft", dft, "hwhd", hwhd, "tmc", tmc, "hc", hc, "bps", bps, "ctime", ctime);
	}

	public void endPlayer(String cd, String pc, String ve, String ad, String he, String eo, String su,
			boolean status, String ar, String mod, String isip, String dr, String drfrom, String buffernum,
			String gslb, String dft, String hwhd, String tmc, String hc, String bps, String ctime,
			String buytype) {
		ping("endPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "he", he, "eo", eo, "su", su, "status",
				status, "ar", ar, "mod", mod, "isip", isip, "dr", dr, "drfrom", drfrom, "buffernum", buffernum,
				"gslb", gslb, "dft", dft, "hwhd", hwhd, "tmc", tmc, "hc", hc, "bps", bps, "ctime", ctime,
				"buytype", buytype);
	}

	public void error(String arg0, String arg1, String address, String error_source, String userip) {
		ping("error", "arg0", arg0, "arg1", arg1, "address", address, "error_source", error_source,
				"userip", userip);
	}

	public void errorEpisoid(String cd, String pc, String error_source, String vt, String userip,
			String uid) {
		ping("errorEpisoid", "cd", cd, "pc", pc, "error_source", error_source, "vt", vt, "userip",
				userip, "uid", uid);
	}

	public void errorPlaying(String cd, String pc, String realSource, String errorSource, String userip) {
		ping("errorPlaying", "cd", cd, "pc", pc, "realSource", realSource, "errorSource", errorSource,
				"userip", userip);
	}

	public void errorPlaying(String cd, String pc, String realSource, String errorSource,
			String userip, String address) {
		ping("errorPlaying", "cd", cd, "pc", pc, "realSource", realSource, "errorSource", errorSource,
				"userip", userip, "address", address);
	}

	public void errorPlaying(String cd, String pc, String errorSource, String userip, String address,
			String pip, String s, boolean play_status, String bid, String lenrtm, String vt, String eo,
			String su, String pub, String ex, String obt, String code) {
		ping("errorPlaying", "cd", cd, "pc", pc, "errorSource", errorSource, "userip", userip, "address",
				address, "pip", pip, "s", s, "play_status", play_status, "bid", bid, "lenrtm", lenrtm, "vt",
				vt, "eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "code", code);
	}

	public void errorPlaying(String cd, String pc, String errorSource, String userip, String address,
			String pip, String s, boolean play_status, String bid, String lenrtm, String vt, String eo,
			String su, String pub, String ex, String obt, String code, String ff, String ar) {
		ping("errorPlaying", "cd", cd, "pc", pc, "errorSource", errorSource, "userip", userip, "address",
				address, "pip", pip, "s", s, "play_status", play_status, "bid", bid, "lenrtm", lenrtm, "vt",
				vt, "eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "code", code, "ff", ff, "ar", ar);
	}

	public void errorPlaying(String cd, String pc, String errorSource, String userip, String address,
			String pip, String s, boolean play_status, String bid, String lenrtm, String vt, String eo,
			String su, String pub, String ex, String obt, String code, String ff, String ar, String mod) {
		ping("errorPlaying", "cd", cd, "pc", pc, "errorSource", errorSource, "userip", userip, "address",
				address, "pip", pip, "s", s, "play_status", play_status, "bid", bid, "lenrtm", lenrtm, "vt",
				vt, "eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "code", code, "ff", ff, "ar", ar,
				"mod", mod);
	}

	public String getNoSmoothUrl(Album album, String url) {
		return buildUrl("nosmoothPlayer", "album", album, "url", url);
	}

	public String getNoSmoothUrl(Album album, String url, String c1) {
		return buildUrl("nosmoothPlayer", "album", album, "url", url, "c1", c1);
	}

	public String getNoSmoothUrl(Album album, String url, String c1, String albumType) {
		return buildUrl("nosmoothPlayer", "album", album, "url", url, "c1", c1, "albumType", albumType);
	}

	public String getNoSmoothUrl(Album album, String url, String c1, String advip, String tvidr,
			boolean clouderPermitm) {
		return buildUrl("nosmoothPlayer", "album", album, "url", url, "c1", c1, "advip", advip, "tvidr",
				tvidr, "clouderPermitm", clouderPermitm);
	}

	public String getNoSmoothUrl(String avid, String tvid, String buttonId, String uid, String pb_id,
			String pb_id_play, String errorText, boolean play_status) {
		return buildUrl("nosmoothPlayer", "avid", avid, "tvid", tvid, "buttonId", buttonId, "uid", uid,
				"pb_id", pb_id, "pb_id_play", pb_id_play, "errorText", errorText, "play_status", play_status);
	}

	public String getNoSmoothUrl(String avid, String tvid, String buttonId, String uid, String pb_id,
			String pb_id_play, String errorText, boolean play_status, String ss) {
		return buildUrl("nosmoothPlayer", "avid", avid, "tvid", tvid, "buttonId", buttonId, "uid", uid,
				"pb_id", pb_id, "pb_id_play", pb_id_play, "errorText", errorText, "play_status", play_status,
				"ss", ss);
	}

	public void initPlayer(Album album, String url, long prestart) {
		ping("initPlayer", "album", album, "url", url, "prestart", prestart);
	}

	public void initPlayer(Album album, String url, long prestart, String albumType) {
		ping("initPlayer", "album", album, "url", url, "prestart", prestart, "albumType", albumType);
	}

	public void initPlayer(Album album, String url, long prestart, String albumType, String advip) {
		ping("initPlayer", "album", album, "url", url, "prestart", prestart, "albumType", albumType,
				"advip", advip);
	}

	public void initPlayer(Album album, String url, long prestart, String albumType, String advip,
			String tvidr, boolean clouderPermitm) {
		ping("initPlayer", "album", album, "url", url, "prestart", prestart, "albumType", albumType,
				"advip", advip, "tvidr", tvidr, "clouderPermitm", clouderPermitm);
	}

	public void initPlayer(String address, String pc, String userflow, String port, long domainrtt,
			String s, String dpt, String delay, boolean is_download) {
		ping("initPlayer", "address", address, "pc", pc, "userflow", userflow, "port", port, "domainrtt",
				domainrtt, "s", s, "dpt", dpt, "delay", delay, "is_download", is_download);
	}

	public void initPlayer(String address, String pc, String userflow, String port, long domainrtt,
			String s, String dpt, String delay, boolean is_download, String tvid) {
		ping("initPlayer", "address", address, "pc", pc, "userflow", userflow, "port", port, "domainrtt",
				domainrtt, "s", s, "dpt", dpt, "delay", delay, "is_download", is_download, "tvid", tvid);
	}

	public void initPlayer(String cd, String lc, String tools, String rc, long dt, String s,
			String hcsrc, String hcdn, boolean transfer, String result_type, String result_info,
			String httpip, String urlip, String error_code, String statusCode) {
		ping("initPlayer", "cd", cd, "lc", lc, "tools", tools, "rc", rc, "dt", dt, "s", s, "hcsrc",
				hcsrc, "hcdn", hcdn, "transfer", transfer, "result_type", result_type, "result_info",
				result_info, "httpip", httpip, "urlip", urlip, "error_code", error_code, "statusCode",
				statusCode);
	}

	public void initPlayer(String cd, String lc, String tools, String rc, long dt, String s,
			String hcsrc, String hcdn, boolean transfer, String result_type, String result_info,
			String httpip, String urlip, String error_code, String statusCode, String status, String cf,
			String k, String s2, String ip, String cc, String dc) {
		ping("initPlayer", "cd", cd, "lc", lc, "tools", tools, "rc", rc, "dt", dt, "s", s, "hcsrc",
				hcsrc, "hcdn", hcdn, "transfer", transfer, "result_type", result_type, "result_info",
				result_info, "httpip", httpip, "urlip", urlip, "error_code", error_code, "statusCode",
				statusCode, "status", status, "cf", cf, "k", k, "s2", s2, "ip", ip, "cc", cc, "dc", dc);
	}

	public void initPlayer(String cd, String lc, String tools, String rc, long dt, String s,
			String hcsrc, String hcdn, boolean transfer, String result_type, String result_info,
			String httpip, String urlip, String error_code, String statusCode, String status, String cf,
			String k, String s2, String ip, String cc, String dc, String buy_by_single) {
		ping("initPlayer", "cd", cd, "lc", lc, "tools", tools, "rc", rc, "dt", dt, "s", s, "hcsrc",
				hcsrc, "hcdn", hcdn, "transfer", transfer, "result_type", result_type, "result_info",
				result_info, "httpip", httpip, "urlip", urlip, "error_code", error_code, "statusCode",
				statusCode, "status", status, "cf", cf, "k", k, "s2", s2, "ip", ip, "cc", cc, "dc", dc,
				"buy_by_single", buy_by_single);
	}

	public void loadPlayer(Album album, long loading_time, String albumType) {
		ping("loadPlayer", "album", album, "loading_time", loading_time, "albumType", albumType);
	}

	public void loadPlayer(Album album, long loading_time, String albumType, String status) {
		ping("loadPlayer", "album", album, "loading_time", loading_time, "albumType", albumType,
				"status", status);
	}

	public void nosmoothPlayer(Album album, String url, String userIp, String dispip) {
		ping("nosmoothPlayer", "album", album, "url", url, "userIp", userIp, "dispip", dispip);
	}

	public void nosmoothPlayer(Album album, String url, String userIp, String dispip, String c1) {
		ping("nosmoothPlayer", "album", album, "url", url, "userIp", userIp, "dispip", dispip, "c1", c1);
	}

	public void nosmoothPlayer(Album album, String url, String userIp, String dispip, String c1,
			String advip) {
		ping("nosmoothPlayer", "album", album, "url", url, "userIp", userIp, "dispip", dispip, "c1", c1,
				"advip", advip);
	}

	public void nosmoothPlayer(Album album, String url, String userIp, String dispip, String c1,
			String advip, String tvidr, boolean clouderPermitm) {
		ping("nosmoothPlayer", "album", album, "url", url, "userIp", userIp, "dispip", dispip, "c1", c1,
				"advip", advip, "tvidr", tvidr, "clouderPermitm", clouderPermitm);
	}

	public void nosmoothPlayer(String avid, String tvid, String buttonId, String uid, String userIp,
			String dispip, String pb_id, String pb_id_play, String errorText, boolean play_status) {
		ping("nosmoothPlayer", "avid", avid, "tvid", tvid, "buttonId", buttonId, "uid", uid, "userIp",
				userIp, "dispip", dispip, "pb_id", pb_id, "pb_id_play", pb_id_play, "errorText", errorText,
				"play_status", play_status);
	}

	public void nosmoothPlayer(String avid, String tvid, String buttonId, String uid, String userIp,
			String dispip, String pb_id, String pb_id_play, String errorText, boolean play_status, String ss) {
		ping("nosmoothPlayer", "avid", avid, "tvid", tvid, "buttonId", buttonId, "uid", uid, "userIp",
				userIp, "dispip", dispip, "pb_id", pb_id, "pb_id_play", pb_id_play, "errorText", errorText,
				"play_status", play_status, "ss", ss);
	}

	public void nosmoothPlayer(String c1, String tvid, String avid, String block, String userIp,
			String dispip, String res, String su, String pud, boolean p, String ex, String obt, String ap,
			String de, String ppid, String ifrm) {
		ping("nosmoothPlayer", "c1", c1, "tvid", tvid, "avid", avid, "block", block, "userIp", userIp,
				"dispip", dispip, "res", res, "su", su, "pud", pud, "p", p, "ex", ex, "obt", obt, "ap", ap,
				"de", de, "ppid", ppid, "ifrm", ifrm);
	}

	public void nosmoothPlayer(String c1, String tvid, String avid, String block, String userIp,
			String dispip, String res, String su, String pud, boolean p, String ex, String obt, String ap,
			String de, String ppid, String ifrm, String l, String r_area, String phone_status, String ppid2,
			String hwks, String atkey, String hev) {
		ping("nosmoothPlayer", "c1", c1, "tvid", tvid, "avid", avid, "block", block, "userIp", userIp,
				"dispip", dispip, "res", res, "su", su, "pud", pud, "p", p, "ex", ex, "obt", obt, "ap", ap,
				"de", de, "ppid", ppid, "ifrm", ifrm, "l", l, "r_area", r_area, "phone_status", phone_status,
				"ppid2", ppid2, "hwks", hwks, "atkey", atkey, "hev", hev);
	}

	public void nosmoothPlayer(String c1, String tvid, String avid, String block, String userIp,
			String dispip, String res, String su, String pud, boolean p, String ex, String obt, String ap,
			String de, String ppid, String ifrm, String l, String r_area, String phone_status, String ppid2,
			String hwks, String atkey, String hev, String map) {
		ping("nosmoothPlayer", "c1", c1, "tvid", tvid, "avid", avid, "block", block, "userIp", userIp,
				"dispip", dispip, "res", res, "su", su, "pud", pud, "p", p, "ex", ex, "obt", obt, "ap", ap,
				"de", de, "ppid", ppid, "ifrm", ifrm, "l", l, "r_area", r_area, "phone_status", phone_status,
				"ppid2", ppid2, "hwks", hwks, "atkey", atkey, "hev", hev, "map", map);
	}

	public void offlineClick(Album album, String c1) {
		ping("offlineClick", "album", album, "c1", c1);
	}

	public void pausePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status) {
		ping("pausePlayer", "cd", cd, "pc", pc, "ve", ve, "lenrtm", lenrtm, "vt", vt, "status", status);
	}

	public void pausePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status,
			String tuc) {
		ping("pausePlayer", "cd", cd, "pc", pc, "ve", ve, "lenrtm", lenrtm, "vt", vt, "status", status,
				"tuc", tuc);
	}

	public void pausePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status,
			String tuc, String hc, String bps, String ctime, String buytype, String gslb, String ddt,
			String c4) {
		ping("pausePlayer", "cd", cd, "pc", pc, "ve", ve, "lenrtm", lenrtm, "vt", vt, "status", status,
				"tuc", tuc, "hc", hc, "bps", bps, "ctime", ctime, "buytype", buytype, "gslb", gslb, "ddt", ddt,
				"c4", c4);
	}

	public void playingPlayer(Album album, int pkey, String c1) {
		ping("playingPlayer", "album", album, "pkey", pkey, "c1", c1);
	}

	public void playingPlayer(Album album, int fps, String c1, String advip) {
		ping("playingPlayer", "album", album, "fps", fps, "c1", c1, "advip", advip);
	}

	public void playingPlayer(Album album, int fps, String url, String advip, String tvidr) {
		ping("playingPlayer", "album", album, "fps", fps, "url", url, "advip", advip, "tvidr", tvidr);
	}

	public void playingPlayer(Album album, int fps, String url, String advip, String tvidr, String ex,
			String obt) {
		ping("playingPlayer", "album", album, "fps", fps, "url", url, "advip", advip, "tvidr", tvidr,
				"ex", ex, "obt", obt);
	}

	public void playingPlayer(Album album, int fps, String url, String advip, String tvidr, String ex,
			String obt, String ar, String ch, String bitrate, boolean status) {
		ping("playingPlayer", "album", album, "fps", fps, "url", url, "advip", advip, "tvidr", tvidr,
				"ex", ex, "obt", obt, "ar", ar, "ch", ch, "bitrate", bitrate, "status", status);
	}

	public void playingPlayer(String cd, String address, String ve, int pkey, String su, String vt,
			String pub, String eo, String ff, String residual, String fps, String before_cumulation,
			boolean status) {
		ping("playingPlayer", "cd", cd, "address", address, "ve", ve, "pkey", pkey, "su", su, "vt", vt,
				"pub", pub, "eo", eo, "ff", ff, "residual", residual, "fps", fps, "before_cumulation",
				before_cumulation, "status", status);
	}

	public void playingPlayer(String cd, String address, String ve, int pkey, String su, String vt,
			String pub, String eo, String ff, String residual, String fps, String before_cumulation,
			boolean status, String ar) {
		ping("playingPlayer", "cd", cd, "address", address, "ve", ve, "pkey", pkey, "su", su, "vt", vt,
				"pub", pub, "eo", eo, "ff", ff, "residual", residual, "fps", fps, "before_cumulation",
				before_cumulation, "status", status, "ar", ar);
	}

	public void playingPlayer(String cd, String address, String ve, int pkey, String su, String vt,
			String pub, String eo, String ff, String residual, String fps, String before_cumulation,
			boolean status, String ar, String mod) {
		ping("playingPlayer", "cd", cd, "address", address, "ve", ve, "pkey", pkey, "su", su, "vt", vt,
				"pub", pub, "eo", eo, "ff", ff, "residual", residual, "fps", fps, "before_cumulation",
				before_cumulation, "status", status, "ar", ar, "mod", mod);
	}

	public void playingPlayer(String cd, String address, String ve, int pkey, String su, String vt,
			String pub, String eo, String ff, String residual, String fps, String before_cumulation,
			boolean status, String ar, String mod, String isip, String dr, String drfrom, String buffernum,
			String gslb, String dft, String hwhd) {
		ping("playingPlayer", "cd", cd, "address", address, "ve", ve, "pkey", pkey, "su", su, "vt", vt,
				"pub", pub, "eo", eo, "ff", ff, "residual", residual, "fps", fps, "before_cumulation",
				before_cumulation, "status", status, "ar", ar, "mod", mod, "isip", isip, "dr", dr, "drfrom",
				drfrom, "buffernum", buffernum, "gslb", gslb, "dft", dft, "hwhd", hwhd);
	}

	public void playingPlayer(String cd, String address, String ve, int pkey, String su, String vt,
			String pub, String eo, String ff, String residual, String fps, String before_cumulation,
			boolean status, String ar, String mod, String isip, String dr, String drfrom, String buffernum,
			String gslb, String dft, String hwhd, String tmc) {
		ping("playingPlayer", "cd", cd, "address", address, "ve", ve, "pkey", pkey, "su", su, "vt", vt,
				"pub", pub, "eo", eo, "ff", ff, "residual", residual, "fps", fps, "before_cumulation",
				before_cumulation, "status", status, "ar", ar, "mod", mod, "isip", isip, "dr", dr, "drfrom",
				drfrom, "buffernum", buffernum, "gslb", gslb, "dft", dft, "hwhd", hwhd, "tmc", tmc);
	}

	public void prepareMovie(String c1, String url, String tvid, String album_id, String pm,
			String lenrtm, String vt, boolean p, String ex, String eo, String su, String de, String ppid,
			String event_type) {
		ping("prepareMovie", "c1", c1, "url", url, "tvid", tvid, "album_id", album_id, "pm", pm,
				"lenrtm", lenrtm, "vt", vt, "p", p, "ex", ex, "eo", eo, "su", su, "de", de, "ppid", ppid,
				"event_type", event_type);
	}

	public void prepareMovie(String c1, String url, String tvid, String album_id, String pm,
			String lenrtm, String vt, boolean p, String ex, String eo, String su, String de, String ppid,
			String event_type, String alg, String layout_type_list, String dynamic_module_list, String ipp,
			String ch, String type, String status) {
		ping("prepareMovie", "c1", c1, "url", url, "tvid", tvid, "album_id", album_id, "pm", pm,
				"lenrtm", lenrtm, "vt", vt, "p", p, "ex", ex, "eo", eo, "su", su, "de", de, "ppid", ppid,
				"event_type", event_type, "alg", alg, "layout_type_list", layout_type_list,
				"dynamic_module_list", dynamic_module_list, "ipp", ipp, "ch", ch, "type", type, "status", status);
	}

	public void resumePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status) {
		ping("resumePlayer", "cd", cd, "pc", pc, "ve", ve, "lenrtm", lenrtm, "vt", vt, "status", status);
	}

	public void resumePlayer(String cd, String pc, String ve, String lenrtm, String vt,
			boolean status, String c3) {
		ping("resumePlayer", "cd", cd, "pc", pc, "ve", ve, "lenrtm", lenrtm, "vt", vt, "status", status,
				"c3", c3);
	}

	public void resumePlayer(String cd, String pc, String ve, String lenrtm, String vt,
			boolean status, String c3, String hc, String bps, String ctime, String buytype, String gslb,
			String c4, String ddt) {
		ping("resumePlayer", "cd", cd, "pc", pc, "ve", ve, "lenrtm", lenrtm, "vt", vt, "status", status,
				"c3", c3, "hc", hc, "bps", bps, "ctime", ctime, "buytype", buytype, "gslb", gslb, "c4", c4,
				"ddt", ddt);
	}

	public void seekPlaying(Album album, String c1, String arg2, String arg3) {
		ping("seekPlaying", "album", album, "c1", c1, "arg2", arg2, "arg3", arg3);
	}

	public void seekPlaying(Album album, String url, String arg2, String arg3, String url2) {
		ping("seekPlaying", "album", album, "url", url, "arg2", arg2, "arg3", arg3, "url2", url2);
	}

	public void seekPlaying(Album album, String url, String arg2, String arg3, String url2, String ad,
			boolean tm) {
		ping("seekPlaying", "album", album, "url", url, "arg2", arg2, "arg3", arg3, "url2", url2, "ad",
				ad, "tm", tm);
	}

	public void seekPlaying(String cd, String pc, String ve, String address, String arg4, String arg5,
			String pub, String ff, boolean status) {
		ping("seekPlaying", "cd", cd, "pc", pc, "ve", ve, "address", address, "arg4", arg4, "arg5", arg5,
				"pub", pub, "ff", ff, "status", status);
	}

	public void seekPlaying(String cd, String pc, String ve, String address, String arg4, String arg5,
			String pub, String ff, boolean status, String ar) {
		ping("seekPlaying", "cd", cd, "pc", pc, "ve", ve, "address", address, "arg4", arg4, "arg5", arg5,
				"pub", pub, "ff", ff, "status", status, "ar", ar);
	}

	public void seekPlaying(String cd, String pc, String ve, String address, String arg4, String arg5,
			String pub, String ff, boolean status, String ar, String mod, String isip, String dr,
			String drfrom, String buffernum, String gslb, String hwhd) {
		ping("seekPlaying", "cd", cd, "pc", pc, "ve", ve, "address", address, "arg4", arg4, "arg5", arg5,
				"pub", pub, "ff", ff, "status", status, "ar", ar, "mod", mod, "isip", isip, "dr", dr, "drfrom",
				drfrom, "buffernum", buffernum, "gslb", gslb, "hwhd", hwhd);
	}

	public void seekPlaying(String cd, String pc, String ve, String address, String arg4, String arg5,
			String pub, String ff, boolean status, String ar, String mod, String isip, String dr,
			String drfrom, String buffernum, String gslb, String hwhd, String tmc) {
		ping("seekPlaying", "cd", cd, "pc", pc, "ve", ve, "address", address, "arg4", arg4, "arg5", arg5,
				"pub", pub, "ff", ff, "status", status, "ar", ar, "mod", mod, "isip", isip, "dr", dr, "drfrom",
				drfrom, "buffernum", buffernum, "gslb", gslb, "hwhd", hwhd, "tmc", tmc);
	}

	public void startAd(Album album, String url, long startAd) {
		ping("startAd", "album", album, "url", url, "startAd", startAd);
	}

	public void startAd(Album album, String url, long startAd, String c2) {
		ping("startAd", "album", album, "url", url, "startAd", startAd, "c2", c2);
	}

	public void startAd(Album album, String url, long startAd, String c2, String adStartTime,
			boolean isFullScreen) {
		ping("startAd", "album", album, "url", url, "startAd", startAd, "c2", c2, "adStartTime",
				adStartTime, "isFullScreen", isFullScreen);
	}

	public void startAd(Album album, String url, long startAd, String c2, String adStartTime,
			boolean isFullScreen, String adId) {
		ping("startAd", "album", album, "url", url, "startAd", startAd, "c2", c2, "adStartTime",
				adStartTime, "isFullScreen", isFullScreen, "adId", adId);
	}

	public void startAd(Album album, String url, long startAd, String adStartTime,
			String adEffectTime, boolean isFullScreen, String adId, String c2, String tdt, String fd,
			String adtvtm, String hc, String sn) {
		ping("startAd", "album", album, "url", url, "startAd", startAd, "adStartTime", adStartTime,
				"adEffectTime", adEffectTime, "isFullScreen", isFullScreen, "adId", adId, "c2", c2, "tdt", tdt,
				"fd", fd, "adtvtm", adtvtm, "hc", hc, "sn", sn);
	}

	public void startAd(String psc, String qypid, String aid, long ad_stt, String bstn, String r,
			boolean iadp, String adid, String apt, String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download) {
		ping("startAd", "psc", psc, "qypid", qypid, "aid", aid, "ad_stt", ad_stt, "bstn", bstn, "r", r,
				"iadp", iadp, "adid", adid, "apt", apt, "adonly", adonly, "adot", adot, "aloc", aloc, "r_area",
				r_area, "ad_ext", ad_ext, "is_download", is_download);
	}

	public void startAd(String qpid, String psc, String aid, long ad_stt, String bstn, String r,
			boolean iadp, String adid, String apt, String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download, String cont, String ver, String buy_by_single, String s2,
			String sn, String hc, String fd) {
		ping("startAd", "qpid", qpid, "psc", psc, "aid", aid, "ad_stt", ad_stt, "bstn", bstn, "r", r,
				"iadp", iadp, "adid", adid, "apt", apt, "adonly", adonly, "adot", adot, "aloc", aloc, "r_area",
				r_area, "ad_ext", ad_ext, "is_download", is_download, "cont", cont, "ver", ver,
				"buy_by_single", buy_by_single, "s2", s2, "sn", sn, "hc", hc, "fd", fd);
	}

	public void startPlayer(Album album, String url, String c1) {
		ping("startPlayer", "album", album, "url", url, "c1", c1);
	}

	public void startPlayer(String cd, String pc, String ve, String ad, String vt, long startTime,
			String eo, String su, String pub, String ex, String obt, String ff, boolean status) {
		ping("startPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "vt", vt, "startTime", startTime,
				"eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "ff", ff, "status", status);
	}

	public void startPlayer(String cd, String pc, String ve, String ad, String vt, long startTime,
			String eo, String su, String pub, String ex, String obt, String ff, boolean status, String ar) {
		ping("startPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "vt", vt, "startTime", startTime,
				"eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "ff", ff, "status", status, "ar", ar);
	}

	public void startPlayer(String cd, String pc, String ve, String ad, String vt, long startTime,
			String eo, String su, String pub, String ex, String obt, String ff, boolean status, String ar,
			String mod) {
		ping("startPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "vt", vt, "startTime", startTime,
				"eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "ff", ff, "status", status, "ar", ar,
				"mod", mod);
	}

	public void startPlayer(String cd, String pc, String ve, String ad, String vt, long startTime,
			String eo, String su, String pub, String ex, String obt, String ff, boolean status, String ar,
			String mod, boolean sx) {
		ping("startPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "vt", vt, "startTime", startTime,
				"eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "ff", ff, "status", status, "ar", ar,
				"mod", mod, "sx", sx);
	}

	public void startPlayer(String cd, String pc, String ve, String ad, String vt, long startTime,
			String eo, String su, String pub, String ex, String obt, String ff, boolean status, String ar,
			String mod, boolean sx, String isip, String album_birth_time, String album_ctime, String stype,
			String storetime, String exlist, String dr) {
		ping("startPlayer", "cd", cd, "pc", pc, "ve", ve, "ad", ad, "vt", vt, "startTime", startTime,
				"eo", eo, "su", su, "pub", pub, "ex", ex, "obt", obt, "ff", ff, "status", status, "ar", ar,
				"mod", mod, "sx", sx, "isip", isip, "album_birth_time", album_birth_time, "album_ctime",
				album_ctime, "stype", stype, "storetime", storetime, "exlist", exlist, "dr", dr);
	}

	public void startPlayerIChn(Album album, String url, String c1, long startTime, String advip,
			String tvidr) {
		ping("startPlayerIChn", "album", album, "url", url, "c1", c1, "startTime", startTime, "advip",
				advip, "tvidr", tvidr);
	}

	public void startPlayerIChn(Album album, String url, String advip, long startTime, String tvidr,
			String buy_by_single, String ex) {
		ping("startPlayerIChn", "album", album, "url", url, "advip", advip, "startTime", startTime,
				"tvidr", tvidr, "buy_by_single", buy_by_single, "ex", ex);
	}

	public void startPlayerIChn(Album album, String url, String advip, long startTime, String tvidr,
			String buy_by_single, String ex, String ch, String bitrate) {
		ping("startPlayerIChn", "album", album, "url", url, "advip", advip, "startTime", startTime,
				"tvidr", tvidr, "buy_by_single", buy_by_single, "ex", ex, "ch", ch, "bitrate", bitrate);
	}

	public void startPlayerIChn(Album album, String url, String advip, long startTime, String tvidr,
			String buy_by_single, String ex, String ch, String bitrate, String ar, boolean status) {
		ping("startPlayerIChn", "album", album, "url", url, "advip", advip, "startTime", startTime,
				"tvidr", tvidr, "buy_by_single", buy_by_single, "ex", ex, "ch", ch, "bitrate", bitrate, "ar",
				ar, "status", status);
	}

	public void startPlayerPlayList(Album album, String c1, String advip, long startTime,
			String tvidr, String ex, String obt, String belong) {
		ping("startPlayerPlayList", "album", album, "c1", c1, "advip", advip, "startTime", startTime,
				"tvidr", tvidr, "ex", ex, "obt", obt, "belong", belong);
	}

	public void startPlayerPlayList(Album album, String qpid, String url, long startTime,
			String advip, String tvidr, String ex, String obt, String belong, boolean status) {
		ping("startPlayerPlayList", "album", album, "qpid", qpid, "url", url, "startTime", startTime,
				"advip", advip, "tvidr", tvidr, "ex", ex, "obt", obt, "belong", belong, "status", status);
	}

	public void startPlayerPrv(Album album, String url, String c1, long startTime, String advip) {
		ping("startPlayerPrv", "album", album, "url", url, "c1", c1, "startTime", startTime, "advip",
				advip);
	}

	public void startPlayerPrv(Album album, String url, String advip, long startTime, String tvidr,
			String ex) {
		ping("startPlayerPrv", "album", album, "url", url, "advip", advip, "startTime", startTime,
				"tvidr", tvidr, "ex", ex);
	}

	public void startPlayerPrv(Album album, String url, String advip, long startTime, String tvidr,
			String ex, String obt, boolean status) {
		ping("startPlayerPrv", "album", album, "url", url, "advip", advip, "startTime", startTime,
				"tvidr", tvidr, "ex", ex, "obt", obt, "status", status);
	}

	public void startPlayerPrv(Album album, String url, String advip, long startTime, String tvidr,
			String ex, String obt, boolean status, String ar) {
		ping("startPlayerPrv", "album", album, "url", url, "advip", advip, "startTime", startTime,
				"tvidr", tvidr, "ex", ex, "obt", obt, "status", status, "ar", ar);
	}

	public void startPlayerTime(Album album, String url, String c1, long fps) {
		ping("startPlayerTime", "album", album, "url", url, "c1", c1, "fps", fps);
	}

	public void stopPlayer(Album album, int pkey, String c1) {
		ping("stopPlayer", "album", album, "pkey", pkey, "c1", c1);
	}

	public void stopPlayer(Album album, int pkey, String c1, String advip) {
		ping("stopPlayer", "album", album, "pkey", pkey, "c1", c1, "advip", advip);
	}

	public void stopPlayer(Album album, int pkey, String url, String advip, String tvidr) {
		ping("stopPlayer", "album", album, "pkey", pkey, "url", url, "advip", advip, "tvidr", tvidr);
	}

	public void stopPlayer(Album album, int pkey, String url, String advip, String tvidr, String ex,
			boolean status) {
		ping("stopPlayer", "album", album, "pkey", pkey, "url", url, "advip", advip, "tvidr", tvidr,
				"ex", ex, "status", status);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey, String lenrtm, String vt,
			String eo, String su, boolean status) {
		ping("stopPlayer", "cd", cd, "pc", pc, "ve", ve, "pkey", pkey, "lenrtm", lenrtm, "vt", vt, "eo",
				eo, "su", su, "status", status);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey, String lenrtm, String vt,
			String eo, String su, boolean status, String cont) {
		ping("stopPlayer", "cd", cd, "pc", pc, "ve", ve, "pkey", pkey, "lenrtm", lenrtm, "vt", vt, "eo",
				eo, "su", su, "status", status, "cont", cont);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey, String lenrtm, String vt,
			String eo, String su, boolean status, String cont, String bid, String cSize, String acc,
			String nsPlat, String rt) {
		ping("stopPlayer", "cd", cd, "pc", pc, "ve", ve, "pkey", pkey, "lenrtm", lenrtm, "vt", vt, "eo",
				eo, "su", su, "status", status, "cont", cont, "bid", bid, "cSize", cSize, "acc", acc, "nsPlat",
				nsPlat, "rt", rt);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey, String lenrtm, String vt,
			String eo, String su, boolean status, String cont, String bid, String cSize, String acc,
			String nsPlat, String rt, String ch, String adkey, String maxp, String minp, String seAd,
			String buy_by_single, String hwhd) {
		ping("stopPlayer", "cd", cd, "pc", pc, "ve", ve, "pkey", pkey, "lenrtm", lenrtm, "vt", vt, "eo",
				eo, "su", su, "status", status, "cont", cont, "bid", bid, "cSize", cSize, "acc", acc, "nsPlat",
				nsPlat, "rt", rt, "ch", ch, "adkey", adkey, "maxp", maxp, "minp", minp, "seAd", seAd,
				"buy_by_single", buy_by_single, "hwhd", hwhd);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey, String lenrtm, String vt,
			String eo, String su, boolean status, String cont, String bid, String cSize, String acc,
			String nsPlat, String rt, String ch, String adkey, String maxp, String minp, String seAd,
			String buy_by_single, String hwhd, String hc) {
		ping("stopPlayer", "cd", cd, "pc", pc, "ve", ve, "pkey", pkey, "lenrtm", lenrtm, "vt", vt, "eo",
				eo, "su", su, "status", status, "cont", cont, "bid", bid, "cSize", cSize, "acc", acc, "nsPlat",
				nsPlat, "rt", rt, "ch", ch, "adkey", adkey, "maxp", maxp, "minp", minp, "seAd", seAd,
				"buy_by_single", buy_by_single, "hwhd", hwhd, "hc", hc);
	}
}
