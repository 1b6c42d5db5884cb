/*
 * Gathers reporting calls for app lifecycle, phone linking, browsing, search, recommendation,
 * player and ad events behind one shared instance, and forwards each call to one of four helpers:
 * AppPingBack, PhonePingBack, GeneralPingBack or PlayerPingBack. Many methods wrap the forward in
 * a Runnable for one worker thread, so those reports run one at a time in the order they were
 * submitted. Others call the helper straight away on the caller thread. Shared state lives in
 * static fields of PingBackConfig and, for a few flags, PingBack2Config. Setters write these
 * fields, and report methods read or clear them.
 */
package com.velreren.video.qiyipingback;

import android.content.Context;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.DelaySendManager;
import com.velreren.video.qiyipingback2.PingBack2Config;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QiyiPingBack {

	/**
	 * Created when the class loads, so get() finds it already set. The private constructor keeps
	 * every caller on this one instance, and so on one worker thread and one set of helpers.
	 */
	private static QiyiPingBack instance = new QiyiPingBack();

	/**
	 * The helper objects are built once in the constructor and shared by every report method.
	 * Queued tasks and direct calls both use the same objects, so one helper may be entered from
	 * the worker thread and from a caller thread at the same time.
	 */
	private AppPingBack appPingBack = null;

	private PhonePingBack phonePingBack = null;

	private GeneralPingBack generalPingBack = null;
	private PlayerPingBack playerPingBack = null;

	/**
	 * Holds a single-thread executor. Queued reports run one after another, in the order they were
	 * submitted and off the caller's thread. Actions taken before a submit are visible to that
	 * task when it runs.
	 */
	private ExecutorService executor = null;

	/**
	 * Builds the worker thread and the four helpers. Nothing is queued here, so no report runs
	 * until a public method submits one.
	 */
	private QiyiPingBack() {
		executor = Executors.newSingleThreadExecutor();
		this.appPingBack = new AppPingBack();

		this.phonePingBack = new PhonePingBack();

		this.generalPingBack = new GeneralPingBack();

		this.playerPingBack = new PlayerPingBack();
	}

	/**
	 * This is the entry point for every caller. It returns the instance built when the class
	 * loaded, so every caller shares one queue and one set of helpers.
	 */
	public static QiyiPingBack get() {
		if (instance == null) {
			instance = new QiyiPingBack();
		}
		return instance;
	}

	/**
	 * Stores a fresh random id with its hyphens removed. A UUID string of five hex groups in an
	 * 8-4-4-4-12 layout, 36 characters long, becomes one 32-character hex string. authPlayer and
	 * initPlayer call this to pick the current player event id, and getPlayerEventId and
	 * setSeIdByPlayerEventId read it back.
	 */
	public void setPlayerEventId() {
		PingBackConfig.playerEventId = UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * Builds an id in the same 32-character format as setPlayerEventId but only returns it.
	 * PingBackConfig.playerEventId is left as it was, so callers can make ids without changing the
	 * current player event.
	 */
	public String creatPlayerEventId() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * Runs PingBackInitializer.initialize() every time, before the auth report. The startup and
	 * environment methods below only do so while sessionKey is empty. Both steps run on the worker
	 * thread, in this order.
	 */
	public void authAPP(final String key) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				PingBackInitializer.initialize();
				appPingBack.auth(key);
			}
		});
	}

	/**
	 * The sessionKey check runs inside the task, so it sees the state left by earlier queued tasks
	 * such as authAPP, not the state at call time. equals is called on sessionKey, so that field
	 * must not be null when the task runs.
	 */
	public void startupAPP(final long using) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (PingBackConfig.sessionKey.equals("")) {
					PingBackInitializer.initialize();
				}
				appPingBack.startup(using);
			}
		});
	}

	/**
	 * Behaves like startupAPP(long), including the conditional initialize, but also forwards
	 * keepUsedTime to AppPingBack.startup.
	 */
	public void startupAPP(final long using, final boolean keepUsedTime) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (PingBackConfig.sessionKey.equals("")) {
					PingBackInitializer.initialize();
				}
				appPingBack.startup(using, keepUsedTime);
			}
		});
	}

	/**
	 * The task captures the Context and keeps it until the worker thread runs it. The environment
	 * report therefore comes after any authAPP or startupAPP submitted earlier.
	 */
	public void environmentAPP(final Context context) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (PingBackConfig.sessionKey.equals("")) {
					PingBackInitializer.initialize();
				}
				appPingBack.environment(context);
			}
		});
	}

	/**
	 * Queued like the other reports, so the exit report goes out only after every report submitted
	 * before it. It does not check sessionKey or initialize first.
	 */
	public void exitAPP() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				appPingBack.exit();
			}
		});
	}

	/**
	 * Returns an empty string on every call. getPhoneEventId does the same, and
	 * setSeIdByStartEventId likewise leaves seId empty.
	 */
	public String getStartupEventId() {
		return "";
	}

	/**
	 * On the worker thread, creates a new AppPingBack if the field is null, then sends fc, ec and
	 * r unchanged. Unlike the startup methods, there is no sessionKey check.
	 */
	public void errorApp(final String fc, final String ec, final String r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (appPingBack == null) {
					appPingBack = new AppPingBack();
				}
				appPingBack.error(fc, ec, r);
			}
		});
	}

	/**
	 * Looks up ac with PingBackConfig.resolveKey. A null or empty result drops the report without
	 * any signal to the caller. Otherwise the resolved value goes first, then the original ac,
	 * then ec. For example, if ac resolves to y, the call becomes error(y, ac, ec).
	 */
	public void errorApp(final String ac, final String ec) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (appPingBack == null) {
					appPingBack = new AppPingBack();
				}

				String r = PingBackConfig.resolveKey(ac);
				if (r == null || r.equals("")) {
					return;
				}
				appPingBack.error(r, ac, ec);
			}
		});
	}

	/**
	 * Initializes first when sessionKey is empty, then reports the connection. phoneControl and
	 * sendPhonePingback send without this check.
	 */
	public void phoneConnection() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (PingBackConfig.sessionKey.equals("")) {
					PingBackInitializer.initialize();
				}
				phonePingBack.connect();
			}
		});
	}

	public void phoneControl() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				phonePingBack.control();
			}
		});
	}

	/**
	 * Forwards url to PhonePingBack.control(String). The no-argument form above calls control()
	 * instead. Both run on the worker thread.
	 */
	public void phoneControl(final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				phonePingBack.control(url);
			}
		});
	}

	public String getPhoneEventId() {
		return "";
	}

	/**
	 * Writes the same flag to both config classes on the caller thread. Any task submitted after
	 * this call sees the new value. getPhoneContectFlag reads only the PingBackConfig copy.
	 */
	public void setPhoneContectFlag(boolean flag){
		PingBackConfig.phoneContectFlag = flag;
		//2.0 开关标识
		PingBack2Config.phoneContectFlag = flag;
	}
	
	public boolean getPhoneContectFlag(){
		return PingBackConfig.phoneContectFlag;
	}
	
	/**
	 * Packs stype and stag into a two-element array in that order. For example, recommend(aid, 3,
	 * 7) forwards new int[] {3, 7} together with aid.
	 */
	public void recommend(final String aid, final int stype, final int stag) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.recommend(aid, new int[] { stype, stag });
			}
		});
	}

	/**
	 * This and the GeneralPingBack forwards down to update run on the worker thread and pass their
	 * arguments through unchanged.
	 */
	public void watchingFocus(final String aid, final String id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.watchingFocus(aid, id);
			}
		});
	}

	public void searchRecommand(final String aid, final String stype) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchRecommand(aid, stype);
			}
		});
	}

	public void searchActor() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchActor();
			}
		});
	}

	public void searchMovie() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchMovie();
			}
		});
	}

	/**
	 * The three Tag overloads differ only in parameter types, and each forwards to
	 * GeneralPingBack.tag unchanged. Java picks the overload from the static argument types, so
	 * Tag("a", 1) reaches the (String, int) form and Tag("a", "b") reaches the (String, String)
	 * form.
	 */
	public void Tag(final int tag_set, final String id, final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.tag(tag_set, id, r);
			}
		});
	}

	public void Tag(final String fv, final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.tag(fv, r);
			}
		});
	}

	public void Tag(final String fr, final String fv) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.tag(fr, fv);
			}
		});
	}

	public void favoriteTag(final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.favoriteTag(r);
			}
		});
	}

	public void hotTag(final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.hotTag(r);
			}
		});
	}

	public void searchTag(final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchTag(r);
			}
		});
	}

	public void new7DaysTag(final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.new7DaysTag(r);
			}
		});
	}

	public void episodeSingle(final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.episodeSingle(r);
			}
		});
	}

	public void episodeSingle(final int local, final int online) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.episodeSingle(local, online);
			}
		});
	}

	/**
	 * Forwards r, key and id as given. The three helpers below fix the key to suggest or search,
	 * or reuse id as the key.
	 */
	public void turningPage(final int r, final String key, final String id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.turningPage(r ,key, id);
			}
		});
	}

	public void turningPageOfSuggest(final int r, final String id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.turningPage(r, "suggest", id);
			}
		});
	}

	public void turingPageOfSearch(final int r, final String id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.turningPage(r, "search", id);
			}
		});
	}

	/**
	 * Sends id as both the key and the id. For example, turningPageOf7Days(2, "d7") becomes
	 * turningPage(2, "d7", "d7").
	 */
	public void turningPageOf7Days(final int r, final String id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.turningPage(r, id, id);
			}
		});
	}

	public void feedBack(final int r) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.feedBack(r);
			}
		});
	}

	public void update(final int action) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.update(action);
			}
		});
	}

	/**
	 * Hands the work to SetPassportIdTask on the worker thread. The passport id is therefore
	 * stored only after every task queued before this call has run, and every task queued after it
	 * runs with the id already stored.
	 */
	public void setPassportId(String userId) {
		this.executor.execute(new SetPassportIdTask(userId));
	}


	/**
	 * Returns the id last stored by setPlayerEventId, which authPlayer and initPlayer call.
	 */
	public String getPlayerEventId() {
		return PingBackConfig.playerEventId;
	}

	/**
	 * This value is kept only until the next nosmoothPlayer call, which sends userIp and dispip
	 * and then resets both to empty strings.
	 */
	public void setUserIp(String ip) {
		PingBackConfig.userIp = ip;
	}

	public String getUserIp() {
		return PingBackConfig.userIp;
	}

	/**
	 * Consumed and cleared by nosmoothPlayer in the same way as userIp.
	 */
	public void setDispip(String dispip) {
		PingBackConfig.dispip = dispip;
	}

	public String getDispip() {
		return PingBackConfig.dispip;
	}

	public void suggestClickFirst() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.suggestClickFirst();
			}
		});
	}

	/**
	 * Unlike the eight-argument Suggest, this one calls GeneralPingBack directly on the caller
	 * thread. It can therefore run before reports that are still waiting in the queue.
	 */
	public void Suggest(final String keyword, final String content_type,
			final int current_channel, final String is_user_over,
			final String engine) {
		generalPingBack.suggest(keyword, content_type, current_channel, is_user_over, engine);
	}

	public void Suggest(final String c1, final String tvid,
			final int position, final String key, final String badge,
			final int keyPos, final long time, final String result_from) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.suggest(c1, tvid, position, key, badge, keyPos, time, result_from);
			}
		});
	}

	/**
	 * Fixes the source argument to suggest. requestHotSearch fixes it to hot, and requestSearch
	 * lets the caller choose it. The albums list is captured by reference, so changes made to the
	 * list before the task runs show up in the report.
	 */
	public void requestSuggestSearch(final List<Album> albums,
			final String key, final String renew, final long used,
			final String id, final int from, final int size,
			final String result_from) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.requestSearch(albums, "suggest", key, renew, used, id, from, size, result_from);
			}
		});
	}

	public void requestHotSearch(final List<Album> albums, final String key,
			final String renew, final long used, final String id,
			final int from, final int size, final String result_from) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.requestSearch(albums, "hot", key, renew, used, id, from, size, result_from);
			}
		});
	}

	/**
	 * This is the same as the overload above without id, and it reaches the shorter requestSearch
	 * form of GeneralPingBack.
	 */
	public void requestSuggestSearch(final List<Album> albums,
			final String key, final String renew, final long used,
			final int from, final int size, final String result_from) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.requestSearch(albums, "suggest", key, renew, used, from, size, result_from);
			}
		});
	}

	public void requestHotSearch(final List<Album> albums, final String key,
			final String renew, final long used, final int from,
			final int size, final String result_from) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.requestSearch(albums, "hot", key, renew, used, from, size, result_from);
			}
		});
	}

	public void requestSearch(final List<Album> albums, final String r_source,
			final String key, final String c1, final long used_time,
			final int from, final int size, final String result_from) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.requestSearch(albums, r_source, key, c1, used_time, from, size, result_from);
			}
		});
	}

	/**
	 * Forwards to GeneralPingBack.searchResultSelected with the arguments in the given order
	 * (album, c2, c1).
	 */
	public void searchResultSelected(final Album album, final String c2,
			final String c1) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelected(album, c2, c1);
			}
		});
	}

	public void searchResultSelected(final Album album, final String c1,
			final String r_source, final String algorithm_name) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelected(album, c1, r_source, algorithm_name);
			}
		});
	}

	/**
	 * Makes the same GeneralPingBack.searchResultSelected(album, c2, c1) call as the
	 * three-argument searchResultSelected above, so the two methods produce the same report.
	 */
	public void searchResultSelectedSuggest(final Album album, final String c2,
			final String c1) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelected(album, c2, c1);
			}
		});
	}

	public void searchResultSelectedSuggest(final Album album, final String c2,
			final String c1, final int based_on_prekeys) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelected(album, c2, c1, based_on_prekeys);
			}
		});
	}

	public void searchResultSelectedHot(final Album album, final String c2,
			final String c1) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelectedHot(album, c2, c1);
			}
		});
	}

	/**
	 * Routes to searchResultSelectedHotByPrekeys with album, c2 and c1 only. The plain
	 * searchResultSelectedHot(album, c2, c1) routes to searchResultSelectedHot instead.
	 */
	public void searchResultSelectedHot(final Album album, final String c2,
			final String c1, final int based_on_prekeys) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelectedHotByPrekeys(album, c2, c1);
			}
		});
	}

	/**
	 * The String-typed algorithm_name selects this overload over the int based_on_prekeys form
	 * above, which has the same arity.
	 */
	public void searchResultSelectedSuggest(final Album album, final String c2,
			final String c1, final String algorithm_name) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelected(album, c2, c1, algorithm_name);
			}
		});
	}

	public void searchResultSelectedHot(final Album album, final String c2,
			final String c1, final String algorithm_name) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelectedHot(album, c2, c1, algorithm_name);
			}
		});
	}

	public void searchResultSelectedSuggest(final Album album, final String c2,
			final String c1, final String algorithm_name, final int based_on_prekeys) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelected(album, c2, c1, algorithm_name, based_on_prekeys);
			}
		});
	}

	public void searchResultSelectedHot(final Album album, final String c2,
			final String c1, final String algorithm_name, final int based_on_prekeys) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelectedHot(album, c2, c1, algorithm_name, based_on_prekeys);
			}
		});
	}

	public void searchResultSelectedHistory(final Album album, final String c2,
			final String c1, final String algorithm_name, final int based_on_prekeys) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.searchResultSelectedHistory(album, c2, c1, algorithm_name, based_on_prekeys);
			}
		});
	}

	/**
	 * The guessYourLike overloads without a leading String call GeneralPingBack on the caller
	 * thread. Those with a leading value or qpid go through the worker thread, so mixing the two
	 * kinds does not keep the order of the calls.
	 */
	public void guessYourLikeClick(final int tag, final Album currentAlbum,
			final Album selectedAlbum) {
		generalPingBack.guessYourLikeClick(tag, currentAlbum, selectedAlbum);
	}

	public void guessYourLikeClick(final String value, final int tag,
			final Album currentAlbum, final Album selectedAlbum) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.guessYourLikeClick(value, tag, currentAlbum, selectedAlbum);
			}
		});
	}

	public void guessYourLikeClick(final int tag, final Album currentAlbum,
			final List<Album> albums) {
		generalPingBack.guessYourLikeClick(tag, currentAlbum, albums);
	}

	public void guessYourLikeClick(final String value, final int tag,
			final Album currentAlbum, final List<Album> albums) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.guessYourLikeClick(value, tag, currentAlbum, albums);
			}
		});
	}

	/**
	 * Synchronous, like the other guessYourLike overloads that lack a leading String.
	 */
	public void guessYourLikeContinue(final int tag,
			final Album currentAlbum, final Album selectedAlbum) {
		generalPingBack.guessYourLikeContinue(tag, currentAlbum, selectedAlbum);
	}

	public void guessYourLikeContinue(final int tag,
			final Album currentAlbum, final List<Album> albums) {
		generalPingBack.guessYourLikeContinue(tag, currentAlbum, albums);
	}

	public void guessYourLikeContinue(final String value, final int tag,
			final Album currentAlbum, final Album selectedAlbum) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.guessYourLikeContinue(value, tag, currentAlbum, selectedAlbum);
			}
		});
	}

	public void guessYourLikeContinue(final String qpid, final int tag,
			final Album currentAlbum, final List<Album> albums) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.guessYourLikeContinue(qpid, tag, currentAlbum, albums);
			}
		});
	}

	/**
	 * Reports on the caller thread. The qpid forms below are queued instead.
	 */
	public void guessYourLikeShow(final Album album, final Album selectedAlbum) {
		generalPingBack.guessYourLikeShow(album, selectedAlbum);
	}

	public void guessYourLikeShow(final String qpid, final Album currentAlbum,
			final Album selectedAlbum) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.guessYourLikeShow(qpid, currentAlbum, selectedAlbum);
			}
		});
	}

	public void guessYourLikeShow(final Album currentAlbum,
			final List<Album> albums) {
		generalPingBack.guessYourLikeShow(currentAlbum, albums);
	}

	public void guessYourLikeShow(final String qpid, final Album currentAlbum,
			final List<Album> albums) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.guessYourLikeShow(qpid, currentAlbum, albums);
			}
		});
	}

	/**
	 * The four-argument initMovie reports synchronously. The form with a leading key is queued on
	 * the worker thread.
	 */
	public void initMovie(final String pc, final String c1, final String c2,
			final String mode) {
		generalPingBack.initMovie(pc, c1, c2, mode);
	}

	public void initMovie(final String key, final String pc, final String c1,
			final String c2, final String mode) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.initMovie(key, pc, c1, c2, mode);
			}
		});
	}

	/**
	 * The shorter displayMovie and clickMovie forms call GeneralPingBack directly. The longer
	 * forms, which take pc and qpid, are queued.
	 */
	public void displayMovie(final String c1, final String url,
			final String album_id, final String tvid, final int from,
			final String ad_rank, final String player_type) {
		generalPingBack.displayMovie(c1, url, album_id, tvid, from, ad_rank, player_type);
	}

	public void displayMovie(final String pc, final String qpid,
			final String url, final String album_id, final int index,
			final String ad_rank, final String player_type, final String tag,
			final String chrquery, final String chrname, final String link_url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.displayMovie(pc, qpid, url, album_id, index, ad_rank, player_type, tag, chrquery, chrname, link_url);
			}
		});
	}

	public void clickMovie(final String c1, final String url,
			final String album_id, final int index, final int from,
			final String ad_rank, final String player_type, final String tag) {
		generalPingBack.clickMovie(c1, url, album_id, index, from, ad_rank, player_type, tag);
	}

	public void clickMovie(final String pc, final String qpid,
			final String url, final int index, final int from,
			final String ad_rank, final String player_type, final String tag,
			final String chrquery, final String chrname, final boolean if_pay_btn) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.clickMovie(pc, qpid, url, index, from, ad_rank, player_type, tag, chrquery, chrname, if_pay_btn);
			}
		});
	}

	/**
	 * Copies authPlayerEventId, which the three-argument authPlayer sets, into prePlayerEventId.
	 * If this runs before the next authPlayer, the copy keeps the previous play's id after
	 * authPlayerEventId is overwritten.
	 */
	public void savePrePlayerEventId(){
		PingBackConfig.prePlayerEventId = PingBackConfig.authPlayerEventId;
	}

	/**
	 * The multistage reports below all run on the worker thread and forward their arguments
	 * unchanged.
	 */
	public void multistageClick(final String qpid, final String pc,
			final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.multistageClick(qpid, pc, url);
			}
		});
	}

	public void multistageResultClick(final String pc, final String rpid,
			final String rblock, final String rtype) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.multistageResultClick(pc, rpid, rblock, rtype);
			}
		});
	}

	public void multistageResultClickByPos(final String pc, final String rpid,
			final String rblock, final String rtype, final String rline,
			final String rpos) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.multistageResultClickByPos(pc, rpid, rblock, rtype, rline, rpos);
			}
		});
	}

	public void multistageQuest(final Album source, final String c0,
			final String c1) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.multistageQuest(source, c0, c1);
			}
		});
	}

	/**
	 * Each pageClick overload adds one trailing argument and forwards the rest unchanged. All run
	 * on the caller thread except the last one, which ends in from and is queued.
	 */
	public void pageClick(final String rpid, final String rbokcId,
			final String rType, final String next_rpid, final String c1) {
		generalPingBack.pageClick(rpid, rbokcId, rType, next_rpid, c1);
	}

	public void pageClick(final String rpid, final String rbokcId,
			final String rType, final String next_rpid, final String c1,
			final String c2) {
		generalPingBack.pageClick(rpid, rbokcId, rType, next_rpid, c1, c2);
	}

	public void pageClick(final String rpid, final String rbokcId,
			final String rType, final String next_rpid, final String c1,
			final String c2, final String c3) {
		generalPingBack.pageClick(rpid, rbokcId, rType, next_rpid, c1, c2, c3);
	}

	public void pageClick(final String rpid, final String rbokcId,
			final String rType, final String next_rpid, final String c1,
			final String c2, final String c3, final String avent) {
		generalPingBack.pageClick(rpid, rbokcId, rType, next_rpid, c1, c2, c3, avent);
	}

	public void pageClick(final String rpid, final String rbokcId,
			final String rType, final String next_rpid, final String c1,
			final String c2, final String c3, final String avent,
			final String event_b) {
		generalPingBack.pageClick(rpid, rbokcId, rType, next_rpid, c1, c2, c3, avent, event_b);
	}

	public void pageClick(final String rpid, final String rbokcId,
			final String rType, final String next_rpid, final String c1,
			final String c2, final String c3, final String avent,
			final String event_b, final String event_box) {
		generalPingBack.pageClick(rpid, rbokcId, rType, next_rpid, c1, c2, c3, avent, event_b, event_box);
	}

	public void pageClick(final String rpid, final String rbokcId,
			final String rType, final String next_rpid, final String c1,
			final String c2, final String c3, final String avent,
			final String event_b, final String event_box, final int from) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.pageClick(rpid, rbokcId, rType, next_rpid, c1, c2, c3, avent, event_b, event_box, from);
			}
		});
	}

	/**
	 * The first three pageShow forms call GeneralPingBack synchronously, and the two after them
	 * are queued. The third and fourth forms differ only in the order of event_b and rtVv, so the
	 * argument types decide which GeneralPingBack method runs.
	 */
	public void pageShow(final String rpid, final String rbokcId,
			final String rType, final String c1) {
		generalPingBack.pageShow(rpid, rbokcId, rType, c1);
	}

	public void pageShow(final String rpid, final String rbokcId,
			final String rType, final String pm, final String ptag,
			final String url, final String c1, final String avent) {
		generalPingBack.pageShow(rpid, rbokcId, rType, pm, ptag, url, c1, avent);
	}

	public void pageShow(final String rpid, final String rbokcId,
			final String rType, final String pm, final String ptag,
			final String url, final String c1, final String avent,
			final String event_b, final long rtVv) {
		generalPingBack.pageShow(rpid, rbokcId, rType, pm, ptag, url, c1, avent, event_b, rtVv);
	}

	public void pageShow(final String rpid, final String rbokcId,
			final String rType, final String pm, final String ptag,
			final String url, final String c1, final String avent,
			final long rtVv, final String event_b) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.pageShow(rpid, rbokcId, rType, pm, ptag, url, c1, avent, rtVv, event_b);
			}
		});
	}

	public void pageShow(final String rpid, final String rbokcId,
			final String rType, final String pm, final String ptag,
			final String url, final String c1, final String avent,
			final long rtVv, final String event_b, final String event_box) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.pageShow(rpid, rbokcId, rType, pm, ptag, url, c1, avent, rtVv, event_b, event_box);
			}
		});
	}

	/**
	 * Every changeStream form except the longest runs on the caller thread. The longest one, which
	 * adds the timing and stream fields, is queued.
	 */
	public void changeStream(final String c1, final String url,
			final String album_id) {
		generalPingBack.changeStream(c1, url, album_id);
	}

	public void changeStream(final String c1, final String url,
			final String album_id, final String tvid) {
		generalPingBack.changeStream(c1, url, album_id, tvid);
	}
	
	public void changeStream(final String c1, final String url,
			final String album_id, final String pm, final String aid,
			final boolean is_pay_btn) {
		generalPingBack.changeStream(c1, url, album_id, pm, aid, is_pay_btn);
	}
	
	public void changeStream(final String c1, final String url,
			final String album_id, final String pm, final String aid,
			final boolean is_pay_btn, final String ptag) {
		generalPingBack.changeStream(c1, url, album_id, pm, aid, is_pay_btn, ptag);
	}

	public void changeStream(final String c1, final String url,
			final String album_id, final String pm, final String aid,
			final boolean is_pay_btn, final String ptag,
			final String time_from, final String time_to,
			final String nb_started,final String err_failed,final String nb_reached,
			final String cur_speed,final String cur_stream,final String next_stream) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.changeStream(c1, url, album_id, pm, aid, is_pay_btn, ptag, time_from,time_to,nb_started,err_failed,nb_reached,cur_speed,cur_stream,next_stream);
			}
		});
	}

	/**
	 * Only true has an effect; false leaves playerInitialized as it was. The flag is set on the
	 * caller thread, as authPlayer sets it, so the initPlayer that follows reads it.
	 */
	public void switchPlayerEvent(final boolean flag) {
		if (flag) {
			PingBackConfig.playerInitialized = true;
		}
	}

	/**
	 * Queued on the worker thread. The login status is forwarded unchanged.
	 */
	public void loginEvent(final String status) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.loginEvent(status);
			}
		});
	}

	/**
	 * This form checks sessionKey, initializes if needed and reports, all on the caller thread.
	 * The longer form does the same inside a queued task, so its check sees the state left by
	 * earlier queued tasks.
	 */
	public void buildPlayer(final String c1, final String block,
			final String res, final String su, final String pud,
			final boolean p, final String ex, final String obt, final String ap,
			final String de, final String event_type, final String vad) {
		if (PingBackConfig.sessionKey.equals("")) {
			PingBackInitializer.initialize();
		}
		playerPingBack.buildPlayer(c1, block, res, su, pud, p, ex, obt, ap, de, event_type, vad);
	}
	
	public void buildPlayer(final String c1, final String block,
			final String res, final String su, final String pud,
			final boolean p, final String ex, final String obt,
			final String ap, final String de, final String event_type,
			final String alg, final String layout_type_list,
			final String dynamic_module_list, final String ipp,
			final String iplist,final String check, final String hcdnc,
			final String hwhd) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (PingBackConfig.sessionKey.equals("")) {
					PingBackInitializer.initialize();
				}
				playerPingBack.buildPlayer(c1, block, res, su, pud, p, ex, obt, ap, de, event_type, alg, layout_type_list, dynamic_module_list, ipp, iplist, check, hcdnc, hwhd);
			}
		});
	}

	/**
	 * Starts a new play. It makes a fresh playerEventId and sets playerInitialized, so the next
	 * initPlayer keeps that id instead of making another. It also saves the id as
	 * authPlayerEventId for savePrePlayerEventId. All of this happens on the caller thread before
	 * the report, so an initPlayer called next on the same thread reads the flag.
	 */
	public void authPlayer(final Album album, final String url, final String c1) {
		setPlayerEventId();
		PingBackConfig.playerInitialized = true;
		PingBackConfig.authPlayerEventId = PingBackConfig.playerEventId;
		if (PingBackConfig.sessionKey.equals("")) {
			PingBackInitializer.initialize();
		}
		playerPingBack.authPlayer(album, url, c1);
	}

	/**
	 * Unlike the three-argument form, this overload and the later authPlayer overloads leave
	 * playerEventId, playerInitialized and authPlayerEventId unchanged. They only initialize when
	 * sessionKey is empty, then report.
	 */
	public void authPlayer(Album album, String url, String c1, String albumType) {
		if (PingBackConfig.sessionKey.equals("")) {
			PingBackInitializer.initialize();
		}
		playerPingBack.authPlayer(album, url, c1, albumType);
	}
	
	public void authPlayer(Album album, String url, String c1, String albumType,String tvidr, boolean clouderPermitm) {
		if (PingBackConfig.sessionKey.equals("")) {
			PingBackInitializer.initialize();
		}
		playerPingBack.authPlayer(album, url, c1, albumType, tvidr,clouderPermitm);
	}

	public void authPlayer(final String tvid, final String r, final String aid,
			final String server_version, final String token, final String uid,
			final String guid, final boolean play_status) {
		if (PingBackConfig.sessionKey.equals("")) {
			PingBackInitializer.initialize();
		}
		playerPingBack.authPlayer(tvid, r, aid, server_version, token, uid, guid, play_status);
	}

	/**
	 * Everything, including the sessionKey check, runs on the worker thread, after any queued
	 * reports.
	 */
	public void authPlayer(final String psc, final String qypid,
			final String aid, final String r, final String model,
			final String ppid, final String vid, final boolean play_status,
			final String dbt, final String hwuk, final String hcdn,
			final String sver, final String vvfrom, final String flushver,
			final String buy_by_single, final String s2) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (PingBackConfig.sessionKey.equals("")) {
					PingBackInitializer.initialize();
				}
				playerPingBack.authPlayer(psc, qypid, aid, r, model, ppid, vid, play_status, dbt, hwuk, hcdn, sver, vvfrom, flushver, buy_by_single, s2);
			}
		});
	}

	/**
	 * Keeps the event id when playerInitialized is set and makes a new one otherwise, then clears
	 * the flag after the report call. For example, authPlayer sets id A and the flag, initPlayer
	 * keeps A and clears the flag, and a second initPlayer with no authPlayer between finds the
	 * flag false and switches to a fresh id B.
	 */
	public void initPlayer(final Album album, final String url, final String c1,
			final long prestart) {
		if (!PingBackConfig.playerInitialized) {
			setPlayerEventId();
		}
		playerPingBack.initPlayer(album, url, prestart);
		PingBackConfig.playerInitialized = false;
	}

	/**
	 * Handles the event id and flag in the same way as the overload above. album, url and prestart
	 * are forwarded.
	 */
	public void initPlayer(final Album album, final String url,
			final long prestart) {
		if (!PingBackConfig.playerInitialized) {
			setPlayerEventId();
		}
		String seId = PingBackConfig.seId;
		playerPingBack.initPlayer(album, url, prestart);
		PingBackConfig.playerInitialized = false;
	}

	/**
	 * Uses the same id selection and flag reset, and also forwards albumType.
	 */
	public void initPlayer(final Album album, final String url, final String c1,
			final long prestart, final String albumType) {
		if (!PingBackConfig.playerInitialized) {
			setPlayerEventId();
		}
		playerPingBack.initPlayer(album, url, prestart, albumType);
		PingBackConfig.playerInitialized = false;
	}

	public void initPlayer(final Album album, final String url,
			final long prestart, final String albumType) {
		if (!PingBackConfig.playerInitialized) {
			setPlayerEventId();
		}
		String seId = PingBackConfig.seId;
		playerPingBack.initPlayer(album, url, prestart, albumType);
		PingBackConfig.playerInitialized = false;
	}

	/**
	 * Unlike the four initPlayer overloads above, this one does not touch playerEventId or
	 * playerInitialized. A flag set by authPlayer therefore stays set for a later initPlayer that
	 * does check it.
	 */
	public void initPlayer(final Album album, final String url, final String c1,
			final long prestart, final String albumType, final String advip) {
		playerPingBack.initPlayer(album, url, prestart, albumType, advip);
	}

	public void initPlayer(final Album album, final String url, final String c1,
			final long prestart, final String albumType, final String advip,
			final String tvidr, final boolean clouderPermitm) {
		playerPingBack.initPlayer(album, url, prestart, albumType, advip, tvidr, clouderPermitm);
	}

	/**
	 * These overloads take an address instead of an Album and report connection details. They run
	 * synchronously and do not touch the event id or the flag.
	 */
	public void initPlayer(final String address, final String pc,
			final String userflow, final String port, final String userip,
			final long domainrtt, final String s, final String dpt,
			final String delay, final boolean is_download) {
		playerPingBack.initPlayer(address, pc, userflow, port, domainrtt, s, dpt, delay, is_download);
	}

	public void initPlayer(final String address, final String pc,
			final String userflow, final String port, final String userip,
			final long domainrtt, final String s, final String dpt,
			final String delay, final boolean is_download, final String tvid) {
		playerPingBack.initPlayer(address, pc, userflow, port, domainrtt, s, dpt, delay, is_download, tvid);
	}

	/**
	 * The cd-based initPlayer forms pass dt and the leading fields straight through. The two
	 * longest forms, which add status through dc and then buy_by_single, run on the worker thread.
	 */
	public void initPlayer(final String cd, final String lc, final String tools,
			final String rc, final String common, final long dt,
			final String s, final String hcsrc, final String hcdn,
			final boolean transfer,
			final String result_type, final String result_info,
			final String httpip, final String urlip,
			final String error_code, final String statusCode) {
		playerPingBack.initPlayer(cd, lc, tools, rc, dt, s, hcsrc, hcdn, transfer, result_type, result_info, httpip, urlip, error_code, statusCode);
	}

	public void initPlayer(final String cd, final String lc, final String tools,
			final String rc, final String common, final long dt,
			final String s, final String hcsrc, final String hcdn,
			final boolean transfer,
			final String result_type, final String result_info,
			final String httpip, final String urlip,
			final String error_code, final String statusCode,
			final String status, final String cf, final String k,
			final String s2, final String ip, final String cc,
			final String dc) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.initPlayer(cd, lc, tools, rc, dt, s, hcsrc, hcdn, transfer, result_type, result_info, httpip, urlip, error_code, statusCode, status, cf, k, s2, ip, cc, dc);
			}
		});
	}
	
	public void initPlayer(final String cd, final String lc, final String tools,
			final String rc, final String common, final long dt,
			final String s, final String hcsrc, final String hcdn,
			final boolean transfer,
			final String result_type, final String result_info,
			final String httpip, final String urlip,
			final String error_code, final String statusCode,
			final String status, final String cf, final String k,
			final String s2, final String ip, final String cc,
			final String dc, final String buy_by_single) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.initPlayer(cd, lc, tools, rc, dt, s, hcsrc, hcdn, transfer, result_type, result_info, httpip, urlip, error_code, statusCode, status, cf, k, s2, ip, cc, dc, buy_by_single);
			}
		});
	}
	
	/**
	 * The three-argument loadPlayer reports synchronously. The form with status is queued.
	 */
	public void loadPlayer(final Album album, final long loading_time,
			final String albumType) {
		playerPingBack.loadPlayer(album, loading_time, albumType);
	}

	public void loadPlayer(final Album album, final long loading_time,
			final String albumType, final String status) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.loadPlayer(album, loading_time, albumType, status);
			}
		});
	}

	/**
	 * The Album-based startPlayer forms call PlayerPingBack on the caller thread. The advip form
	 * forwards advip in the place where this form passes c1.
	 */
	public void startPlayer(final Album album, final String url,
			final String c1) {
		String seId = PingBackConfig.seId;
		playerPingBack.startPlayer(album, url, c1);
	}

	public void startPlayer(final Album album, final String url, final String c1,
			final String advip) {
		playerPingBack.startPlayer(album, url, advip);
	}

	/**
	 * The form with advip is queued. This one runs synchronously.
	 */
	public void startPlayerTime(final Album album, final String url,
			final String c1, final long fps) {
		String seId = PingBackConfig.seId;
		playerPingBack.startPlayerTime(album, url, c1, fps);
	}

	public void startPlayerTime(final Album album, final String url,
			final String c1, final String advip, final long fps) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.startPlayerTime(album, url, advip, fps);
			}
		});
	}

	/**
	 * The three shortest startPlayerPrv forms report synchronously. The two longest, which take
	 * obt and status, are queued.
	 */
	public void startPlayerPrv(final Album album, final String url,
			final String c1, final long startTime, final String advip) {
		String seId = PingBackConfig.seId;
		playerPingBack.startPlayerPrv(album, url, c1, startTime, advip);
	}

	public void startPlayerPrv(final Album album, final String url,
			final String c1, final String advip, final long startTime,
			final String tvidr) {
		playerPingBack.startPlayerPrv(album, url, advip, startTime, tvidr);
	}

	public void startPlayerPrv(final Album album, final String url,
			final String c1, final String advip, final long startTime,
			final String tvidr, final String ex) {
		playerPingBack.startPlayerPrv(album, url, advip, startTime, tvidr, ex);
	}

	public void startPlayerPrv(final Album album, final String url,
			final String c1, final String advip, final long startTime,
			final String tvidr, final String ex, final String obt,
			final boolean status) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.startPlayerPrv(album, url, advip, startTime, tvidr, ex, obt, status);
			}
		});
	}

	public void startPlayerPrv(final Album album, final String url,
			final String c1, final String advip, final long startTime,
			final String tvidr, final String ex, final String obt,
			final boolean status, final String ar) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.startPlayerPrv(album, url, advip, startTime, tvidr, ex, obt, status, ar);
			}
		});
	}

	/**
	 * The first four startPlayerIChn forms report on the caller thread. Only the last form, which
	 * ends in ar and status, is queued.
	 */
	public void startPlayerIChn(final Album album, final String url,
			final String c1, final long startTime, final String advip, final String tvidr) {
		String seId = PingBackConfig.seId;
		playerPingBack.startPlayerIChn(album, url, c1, startTime, advip, tvidr);
	}

	public void startPlayerIChn(final Album album, final String url,
			final String c1, final String advip, final long startTime, final String tvidr, final String ex) {
		playerPingBack.startPlayerIChn(album, url, advip, startTime, tvidr, ex);
	}

	public void startPlayerIChn(final Album album, final String url,
			final String c1, final String advip, final long startTime,
			final String tvidr, final String buy_by_single, final String ex) {
		playerPingBack.startPlayerIChn(album, url, advip, startTime, tvidr, buy_by_single, ex);
	}

	public void startPlayerIChn(final Album album, final String url,
			final String c1, final String advip, final long startTime,
			final String tvidr, final String buy_by_single, final String ex,
			final String ch, final String bitrate) {
		playerPingBack.startPlayerIChn(album, url, advip, startTime, tvidr, buy_by_single, ex, ch, bitrate);
	}

	public void startPlayerIChn(final Album album, final String url,
			final String c1, final String advip, final long startTime,
			final String tvidr, final String buy_by_single, final String ex,
			final String ch, final String bitrate, final String ar, final boolean status) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.startPlayerIChn(album, url, advip, startTime, tvidr, buy_by_single, ex, ch, bitrate, ar, status);
			}
		});
	}

	/**
	 * The second startPlayerPlayList form is queued. It forwards qpid, url, startTime and advip in
	 * a different order from the first form, so the argument order must match the PlayerPingBack
	 * overload it targets.
	 */
	public void startPlayerPlayList(final Album album, final String c1,
			final String url, final String advip, final long startTime,
			final String tvidr, final String ex, final String obt, final String belong) {
		playerPingBack.startPlayerPlayList(album, c1, advip, startTime, tvidr, ex, obt, belong);
	}

	public void startPlayerPlayList(final Album album, final String qpid,
			final String c1, final String url, final long startTime,
			final String advip, final String tvidr, final String ex,
			final String obt, final String belong, final boolean status) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.startPlayerPlayList(album, qpid, url, startTime, advip, tvidr, ex, obt, belong, status);
			}
		});
	}

	/**
	 * The string-based startPlayer forms grow by trailing arguments. Only the longest, which
	 * starts with isip, is queued.
	 */
	public void startPlayer(final String cd, final String pc, final String ve,
			final String ad, final String r, final String vt,
			final long startTime, final String eo, final String su,
			final String pub, final String ex, final String obt, final String ff,
			final boolean status) {
		playerPingBack.startPlayer(cd, pc, ve, ad, vt, startTime, eo, su, pub, ex, obt, ff, status);
	}

	public void startPlayer(final String cd, final String pc, final String ve,
			final String ad, final String r, final String vt,
			final long startTime, final String eo, final String su,
			final String pub, final String ex, final String obt, final String ff,
			final boolean status, final String ar) {
		playerPingBack.startPlayer(cd, pc, ve, ad, vt, startTime, eo, su, pub, ex, obt, ff, status, ar);
	}

	public void startPlayer(final String cd, final String pc, final String ve,
			final String ad, final String r, final String vt,
			final long startTime, final String eo, final String su,
			final String pub, final String ex, final String obt, final String ff,
			final boolean status, final String ar, final String mod) {
		playerPingBack.startPlayer(cd, pc, ve, ad, vt, startTime, eo, su, pub, ex, obt, ff, status, ar, mod);
	}

	public void startPlayer(final String cd, final String pc, final String ve,
			final String ad, final String r, final String vt,
			final long startTime, final String eo, final String su,
			final String pub, final String ex, final String obt, final String ff,
			final boolean status, final String ar, final String mod,
			final boolean sx) {
		playerPingBack.startPlayer(cd, pc, ve, ad, vt, startTime, eo, su, pub, ex, obt, ff, status, ar, mod, sx);
	}

	public void startPlayer(final String cd, final String pc, final String ve,
			final String ad, final String r, final String vt,
			final long startTime, final String eo, final String su,
			final String pub, final String ex, final String obt, final String ff,
			final boolean status, final String ar, final String mod,
			final boolean sx, final String isip, final String album_birth_time,
			final String album_ctime, final String stype, final String storetime,
			final String exlist, final String dr) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.startPlayer(cd, pc, ve, ad, vt, startTime, eo, su, pub, ex, obt, ff, status, ar, mod, sx, isip, album_birth_time, album_ctime, stype, storetime, exlist, dr);
			}
		});
	}

	/**
	 * The playingPlayer forms up to the one ending in mod call PlayerPingBack synchronously. The
	 * two longest forms are queued.
	 */
	public void playingPlayer(final Album album, final int pkey,
			final String c1) {
		playerPingBack.playingPlayer(album, pkey, c1);
	}

	public void playingPlayer(final Album album, final int fps,
			final String c1, final String advip) {
		playerPingBack.playingPlayer(album, fps, c1, advip);
	}

	public void playingPlayer(final Album album, final int fps, final String url,
			final String advip, final String tvidr) {
		playerPingBack.playingPlayer(album, fps, url, advip, tvidr);
	}

	public void playingPlayer(final Album album, final int fps, final String url,
			final String advip, final String tvidr, final String ex,
			final String obt) {
		playerPingBack.playingPlayer(album, fps, url, advip, tvidr, ex, obt);
	}

	public void playingPlayer(final Album album, final int fps, final String url,
			final String advip, final String tvidr, final String ex,
			final String obt, final String ar, final String ch,
			final String bitrate, final boolean status) {
		playerPingBack.playingPlayer(album, fps, url, advip, tvidr, ex, obt, ar, ch, bitrate, status);
	}

	public void playingPlayer(final String cd, final String address,
			final String ve, final int pkey, final String su, final String vt,
			final String pub, final String eo, final String ff,
			final String residual, final String fps,
			final String before_cumulation, final boolean status) {
		playerPingBack.playingPlayer(cd, address, ve, pkey, su, vt, pub, eo, ff, residual, fps, before_cumulation, status);
	}

	public void playingPlayer(final String cd, final String address,
			final String ve, final int pkey, final String su, final String vt,
			final String pub, final String eo, final String ff,
			final String residual, final String fps,
			final String before_cumulation, final boolean status,
			final String ar) {
		playerPingBack.playingPlayer(cd, address, ve, pkey, su, vt, pub, eo, ff, residual, fps, before_cumulation, status, ar);
	}

	public void playingPlayer(final String cd, final String address,
			final String ve, final int pkey, final String su, final String vt,
			final String pub, final String eo, final String ff,
			final String residual, final String fps,
			final String before_cumulation, final boolean status,
			final String ar, final String mod) {
		playerPingBack.playingPlayer(cd, address, ve, pkey, su, vt, pub, eo, ff, residual, fps, before_cumulation, status, ar, mod);
	}

	public void playingPlayer(final String cd, final String address,
			final String ve, final int pkey, final String su, final String vt,
			final String pub, final String eo, final String ff,
			final String residual, final String fps,
			final String before_cumulation, final boolean status,
			final String ar, final String mod,
				final String isip, final String dr, final String drfrom,
				final String buffernum, final String gslb,final String dft,
				final String hwhd) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.playingPlayer(cd, address, ve, pkey, su, vt, pub, eo, ff, residual, fps, before_cumulation, status, ar, mod, isip, dr, drfrom, buffernum, gslb,dft, hwhd);
			}
		});
	}

	public void playingPlayer(final String cd, final String address,
			final String ve, final int pkey, final String su, final String vt,
			final String pub, final String eo, final String ff,
			final String residual, final String fps,
			final String before_cumulation, final boolean status,
			final String ar, final String mod,
			final String isip, final String dr, final String drfrom,
			final String buffernum, final String gslb, final String dft,
			final String hwhd, final String tmc) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.playingPlayer(cd, address, ve, pkey, su, vt, pub, eo, ff, residual, fps, before_cumulation, status, ar, mod, isip, dr, drfrom, buffernum, gslb, dft, hwhd, tmc);
			}
		});
	}
	
	/**
	 * Each nosmoothPlayer form sends the stored userIp and dispip and then clears both to empty
	 * strings. A value set by setUserIp or setDispip is therefore attached to one report only, and
	 * a second call with no new setters sends empty strings.
	 */
	public void nosmoothPlayer(Album album, String url) {
		playerPingBack.nosmoothPlayer(album, url, PingBackConfig.userIp, PingBackConfig.dispip);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}

	/**
	 * Uses the Album held in PingBackConfig.currentVideo, set by setCurrentVideo, instead of
	 * taking one, with bid in place of the url. Whatever currentVideo holds at call time is what
	 * gets sent.
	 */
	public void nosmoothPlayer(String bid) {
		playerPingBack.nosmoothPlayer(PingBackConfig.currentVideo, bid, PingBackConfig.userIp, PingBackConfig.dispip);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}
	
	public void nosmoothPlayer(Album album, String url, String c1) {
		playerPingBack.nosmoothPlayer(album, url, PingBackConfig.userIp, PingBackConfig.dispip, c1);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}

	public void nosmoothPlayer(Album album, String url, String c1, String advip) {
		playerPingBack.nosmoothPlayer(album, url, PingBackConfig.userIp, PingBackConfig.dispip, c1, advip);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}
	
	public void nosmoothPlayer(String bid, String su) {
		playerPingBack.nosmoothPlayer(PingBackConfig.currentVideo, bid, PingBackConfig.userIp, PingBackConfig.dispip, su);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}
	
	public void nosmoothPlayer(Album album, String url, String c1, String advip, String tvidr, boolean clouderPermitm) {
		playerPingBack.nosmoothPlayer(album, url, PingBackConfig.userIp, PingBackConfig.dispip, c1, advip, tvidr, clouderPermitm);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}

	/**
	 * The avid-based forms read and clear userIp and dispip in the same way, with the two values
	 * placed after uid.
	 */
	public void nosmoothPlayer(String avid, String tvid, String buttonId, String uid, String pb_id, String pb_id_play, String errorText, boolean play_status){
		playerPingBack.nosmoothPlayer(avid, tvid, buttonId, uid, PingBackConfig.userIp, PingBackConfig.dispip, pb_id, pb_id_play, errorText, play_status);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}

	public void nosmoothPlayer(String avid, String tvid, String buttonId, String uid, String pb_id, String pb_id_play, String errorText, boolean play_status, String ss){
		playerPingBack.nosmoothPlayer(avid, tvid, buttonId, uid, PingBackConfig.userIp, PingBackConfig.dispip, pb_id, pb_id_play, errorText, play_status, ss);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}
	
	public void nosmoothPlayer(final String c1, final String tvid, final String avid,
            final String block, final String res, final String su,
            final String pud, final boolean p, final String ex,
            final String obt, final String ap, final String de,
            final String ppid, final String ifrm) {
		playerPingBack.nosmoothPlayer(c1, tvid, avid, block, PingBackConfig.userIp, PingBackConfig.dispip, res, su, pud, p, ex, obt, ap, de, ppid, ifrm);
		PingBackConfig.userIp = "";
		PingBackConfig.dispip = "";
	}

	public void nosmoothPlayer(final String c1, final String tvid, final String avid,
            final String block, final String res, final String su,
            final String pud, final boolean p, final String ex,
            final String obt, final String ap, final String de,
            final String ppid, final String ifrm, final String l,
            final String r_area, final String phone_status, final String ppid2, final String hwks, final String atkey,
            final String hev) {
		// Here both the read and the clear happen on the worker thread when the task runs, not at
		// call time. A setUserIp made between submit and run changes what this report sends. A
		// synchronous nosmoothPlayer called in that gap can use up the values first, leaving this
		// report with empty strings.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.nosmoothPlayer(c1, tvid, avid, block, PingBackConfig.userIp, PingBackConfig.dispip, res, su, pud, p, ex, obt, ap, de, ppid, ifrm, l, r_area, phone_status, ppid2, hwks, atkey, hev);
				PingBackConfig.userIp = "";
				PingBackConfig.dispip = "";
			}
		});
	}
	
	public void nosmoothPlayer(final String c1, final String tvid, final String avid, final String block, final String res,
			final String su, final String pud, final boolean p, final String ex, final String obt, final String ap,
			final String de, final String ppid, final String ifrm, final String l, final String r_area, final String phone_status,
			final String ppid2, final String hwks, final String atkey, final String hev, final String map) {
		executor.execute(new Runnable() {
			
			@Override
			public void run() {
				playerPingBack.nosmoothPlayer(c1, tvid, avid, block, PingBackConfig.userIp, PingBackConfig.dispip, res, su, pud, p, ex, obt, ap, de, ppid, ifrm, l, r_area, phone_status, ppid2, hwks, atkey, hev, map);
				PingBackConfig.userIp = "";
				PingBackConfig.dispip = "";
			}
		});
	}
	
	/**
	 * Returns whatever PlayerPingBack builds, on the caller thread. Unlike nosmoothPlayer, these
	 * calls neither read nor clear userIp and dispip.
	 */
	public String getNoSmoothUrl(Album album, String url) {
		return playerPingBack.getNoSmoothUrl(album, url);
	}

	public String getNoSmoothUrl(Album album, String url, String c1) {
		return playerPingBack.getNoSmoothUrl(album, url, c1);
	}

	public String getNoSmoothUrl(Album album, String url, String c1, String albumType) {
		return playerPingBack.getNoSmoothUrl(album, url, c1, albumType);
	}

	public String getNoSmoothUrl(Album album, String url, String c1, String advip, String tvidr, boolean clouderPermitm) {
		return playerPingBack.getNoSmoothUrl(album, url, c1, advip, tvidr, clouderPermitm);
	}

	public String getNoSmoothUrl(String avid, String tvid, String buttonId, String uid, String pb_id, String pb_id_play, String errorText, boolean play_status) {
		return playerPingBack.getNoSmoothUrl(avid, tvid, buttonId, uid, pb_id, pb_id_play, errorText, play_status);
	}

	public String getNoSmoothUrl(String avid, String tvid, String buttonId, String uid, String pb_id, String pb_id_play, String errorText, boolean play_status, String ss) {
		return playerPingBack.getNoSmoothUrl(avid, tvid, buttonId, uid, pb_id, pb_id_play, errorText, play_status, ss);
	}
	
	/**
	 * Stores the Album used by the bid-based nosmoothPlayer forms.
	 */
	public void setCurrentVideo(Album album) {
		PingBackConfig.currentVideo = album;
	}

	public Album getCurrentVideo() {
		return PingBackConfig.currentVideo;
	}

	/**
	 * The endPlayer forms up to the one ending in buffernum call PlayerPingBack directly. The two
	 * longest forms are queued.
	 */
	public void endPlayer(Album album, String url) {
		playerPingBack.endPlayer(album, url);
	}

	public void endPlayer(Album album, String url, String c1) {
		playerPingBack.endPlayer(album, url, c1);
	}

	public void endPlayer(Album album, String url, String c1, String advip) {
		playerPingBack.endPlayer(album, url, c1, advip);
	}
	
	public void endPlayer(Album album, String url, String c1, String advip,
			final String tvidr, final boolean clouderPermitm) {
		playerPingBack.endPlayer(album, url, c1, advip, tvidr, clouderPermitm);
	}

	public void endPlayer(final String cd, final String pc, final String ve,
			final String ad, final String he, final String eo,
			final String su, final boolean status) {
		playerPingBack.endPlayer(cd, pc, ve, ad, he, eo, su, status);
	}

	public void endPlayer(final String cd, final String pc, final String ve,
			final String ad, final String he, final String eo,
			final String su, final boolean status, final String ar) {
		playerPingBack.endPlayer(cd, pc, ve, ad, he, eo, su, status, ar);
	}

	public void endPlayer(final String cd, final String pc, final String ve,
			final String ad, final String he, final String eo,
			final String su, final boolean status, final String ar,
			final String mod,final String isip,final String dr,final String drfrom,
			final String buffernum) {
		playerPingBack.endPlayer(cd, pc, ve, ad, he, eo, su, status, ar, mod, isip, dr, drfrom, buffernum);
	}

	public void endPlayer(final String cd, final String pc, final String ve,
			final String ad, final String he, final String eo,
			final String su, final boolean status, final String ar,
			final String mod,final String isip,final String dr,final String drfrom,
			final String buffernum,final String gslb,final String dft,
			final String hwhd, final String tmc, final String hc,
			final String bps, final String ctime) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.endPlayer(cd, pc, ve, ad, he, eo, su, status, ar, mod, isip, dr, drfrom, buffernum, gslb,dft, hwhd, tmc, hc, bps, ctime);
			}
		});
	}
	
	public void endPlayer(final String cd, final String pc, final String ve,
			final String ad, final String he, final String eo,
			final String su, final boolean status, final String ar,
			final String mod,final String isip,final String dr,final String drfrom,
			final String buffernum,final String gslb,final String dft,
			final String hwhd, final String tmc, final String hc,
			final String bps, final String ctime, final String buytype) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.endPlayer(cd, pc, ve, ad, he, eo, su, status, ar, mod, isip, dr, drfrom, buffernum, gslb,dft, hwhd, tmc, hc, bps, ctime, buytype);
			}
		});
	}

	/**
	 * The stopPlayer forms up to the one ending in rt run synchronously. The two longest, which
	 * add ch through hwhd and then hc, are queued.
	 */
	public void stopPlayer(Album album, int pkey, String c1) {
		playerPingBack.stopPlayer(album, pkey, c1);
	}

	public void stopPlayer(Album album, int pkey, String c1, String advip) {
		playerPingBack.stopPlayer(album, pkey, c1, advip);
	}

	public void stopPlayer(Album album, int pkey, String url, String advip,
			String tvidr) {
		playerPingBack.stopPlayer(album, pkey, url, advip, tvidr);
	}
	
	public void stopPlayer(Album album, int pkey, String url, String advip,
			String tvidr, String ex, boolean status) {
		playerPingBack.stopPlayer(album, pkey, url, advip, tvidr, ex, status);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey,
			String lenrtm, String vt, String eo, String su, boolean status) {
		playerPingBack.stopPlayer(cd, pc, ve, pkey, lenrtm, vt, eo, su, status);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey,
			String lenrtm, String vt, String eo, String su, boolean status,
			String cont) {
		playerPingBack.stopPlayer(cd, pc, ve, pkey, lenrtm, vt, eo, su, status, cont);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey,
			String lenrtm, String vt, String eo, String su, boolean status,
			String cont, String bid, String cSize, String acc, String nsPlat,
			String rt) {
		playerPingBack.stopPlayer(cd, pc, ve, pkey, lenrtm, vt, eo, su, status, cont, bid, cSize, acc, nsPlat, rt);
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey,
			String lenrtm, String vt, String eo, String su, boolean status,
			String cont, String bid, String cSize, String acc, String nsPlat,
			String rt, String ch, String adkey, String maxp, String minp,
			String seAd, String buy_by_single, String hwhd) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.stopPlayer(cd, pc, ve, pkey, lenrtm, vt, eo, su, status, cont, bid, cSize, acc, nsPlat, rt, ch, adkey, maxp, minp, seAd, buy_by_single, hwhd);
			}
		});
	}

	public void stopPlayer(String cd, String pc, String ve, int pkey,
			String lenrtm, String vt, String eo, String su, boolean status,
			String cont, String bid, String cSize, String acc, String nsPlat,
			String rt, String ch, String adkey, String maxp, String minp,
			String seAd, String buy_by_single, String hwhd, String hc) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.stopPlayer(cd, pc, ve, pkey, lenrtm, vt, eo, su, status, cont, bid, cSize, acc, nsPlat, rt, ch, adkey, maxp, minp, seAd, buy_by_single, hwhd, hc);
			}
		});

	}

	/**
	 * Resolves errorSource with PingBackConfig.resolveKey and drops the report when the result is
	 * null or empty. Otherwise it sends both the resolved value and the original errorSource.
	 */
	public void errorPlaying(String cd, String pc, String errorSource, String userip) {
		String realSource = PingBackConfig.resolveKey(errorSource);
		if (realSource == null || realSource.equals("")) {
			return;
		}
		playerPingBack.errorPlaying(cd, pc, realSource, errorSource, userip);
	}

	public void errorPlaying(String cd, String pc, String errorSource, String userip, String address) {
		String realSource = PingBackConfig.resolveKey(errorSource);
		if (realSource == null || realSource.equals("")) {
			return;
		}
		playerPingBack.errorPlaying(cd, pc, realSource, errorSource, userip, address);
	}

	/**
	 * From this overload on, errorSource is forwarded as given, with no resolveKey lookup, so none
	 * of these reports is dropped. Only the longest form, which ends in mod, is queued.
	 */
	public void errorPlaying(String cd, String pc, String errorSource, String userip, String address, String pip) {
		playerPingBack.errorPlaying(cd, pc, errorSource, userip, address, pip);
	}

	public void errorPlaying(String cd, String pc, String errorSource, String userip,
	                         String address, String pip, String s, boolean play_status,
	                         String bid, String lenrtm, String vt, String eo, String su,
	                         String pub, String ex, String obt, String code) {
		playerPingBack.errorPlaying(cd, pc, errorSource, userip, address, pip, s, play_status, bid, lenrtm, vt, eo, su, pub, ex, obt, code);
	}

	public void errorPlaying(String cd, String pc, String errorSource, String userip, String address, String pip, String s, boolean play_status,
	                         String bid, String lenrtm, String vt, String eo, String su, String pub, String ex, String obt, String code, String ff, String ar) {
		playerPingBack.errorPlaying(cd, pc, errorSource, userip, address, pip, s, play_status, bid, lenrtm, vt, eo, su, pub, ex, obt, code, ff, ar);
	}

	public void errorPlaying(String cd, String pc, String errorSource, String userip, String address, String pip, String s, boolean play_status,
                             String bid, String lenrtm, String vt, String eo, String su, String pub, String ex, String obt, String code, String ff, String ar, String mod) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.errorPlaying(cd, pc, errorSource, userip, address, pip, s, play_status, bid, lenrtm, vt, eo, su, pub, ex, obt, code, ff, ar, mod);
			}
		});
	}

	/**
	 * Queued on the worker thread. The arguments are forwarded unchanged.
	 */
	public void errorEpisoid(String cd, String pc, String error_source, String vt, String userip, String uid) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.errorEpisoid(cd, pc, error_source, vt, userip, uid);
			}
		});
	}

	/**
	 * fps + "" and skp + "" turn the ints into decimal strings before forwarding. For example, fps
	 * 25 and skp 120 are sent as "25" and "120", and negative values keep their minus sign.
	 */
	public void seekPlaying(Album album, String c1, int fps, int skp) {
		playerPingBack.seekPlaying(album, c1, fps + "", skp + "");
	}

	public void seekPlaying(Album album, String url, int fps, int skp,
			String url2) {
		playerPingBack.seekPlaying(album, url, fps + "", skp + "", url2);
	}

	public void seekPlaying(Album album, String url, int fps, int skp,
			String url2, String ad, boolean tm) {
		playerPingBack.seekPlaying(album, url, fps + "", skp + "", url2, ad, tm);
	}

	/**
	 * The string-based seekPlaying forms convert fps and skp in the same way. The two longest
	 * forms are queued.
	 */
	public void seekPlaying(String cd, String pc, String ve, String address, int fps, int skp, String pub, String ff, boolean status) {
		playerPingBack.seekPlaying(cd, pc, ve, address, fps + "", skp + "", pub, ff, status);
	}

	public void seekPlaying(String cd, String pc, String ve, String address, int fps, int skp, String pub, String ff, boolean status, String ar) {
		playerPingBack.seekPlaying(cd, pc, ve, address, fps + "", skp + "", pub, ff, status, ar);
	}

	public void seekPlaying(String cd, String pc, String ve, String address, int fps, int skp, String pub, String ff, boolean status,
	                        String ar, String mod, String isip, String dr, String drfrom, String buffernum, String gslb, String hwhd) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.seekPlaying(cd, pc, ve, address, fps + "", skp + "", pub, ff, status, ar, mod, isip, dr, drfrom, buffernum, gslb, hwhd);
			}
		});
	}
	
	public void seekPlaying(String cd, String pc, String ve, String address, int fps, int skp, String pub, String ff, boolean status,
            String ar, String mod, String isip, String dr, String drfrom,
            String buffernum, String gslb, String hwhd, String tmc) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.seekPlaying(cd, pc, ve, address, fps + "", skp + "", pub, ff, status, ar, mod, isip, dr, drfrom, buffernum, gslb, hwhd, tmc);
			}
		});
	}
	
	/**
	 * The last pausePlayer form takes gslb, ddt and c4 in that order, while the matching
	 * resumePlayer form takes gslb, c4 and ddt. Callers must follow each signature separately.
	 */
	public void pausePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status) {
		playerPingBack.pausePlayer(cd, pc, ve, lenrtm, vt, status);
	}

	public void pausePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status, String tuc) {
		playerPingBack.pausePlayer(cd, pc, ve, lenrtm, vt, status, tuc);
	}

	public void pausePlayer(String cd, String pc, String ve, String lenrtm, String vt,
	                        boolean status, String tuc, String hc, String bps, String ctime, String buytype,
	                        String gslb,String ddt,String c4) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.pausePlayer(cd, pc, ve, lenrtm, vt, status, tuc, hc, bps, ctime, buytype, gslb, ddt, c4);
			}
		});
	}
	
	/**
	 * The two shorter resumePlayer forms run synchronously. The longest form is queued.
	 */
	public void resumePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status) {
		playerPingBack.resumePlayer(cd, pc, ve, lenrtm, vt, status);
	}

	public void resumePlayer(String cd, String pc, String ve, String lenrtm, String vt, boolean status, String c3) {
		playerPingBack.resumePlayer(cd, pc, ve, lenrtm, vt, status, c3);
	}

	public void resumePlayer(String cd, String pc, String ve, String lenrtm, String vt,
	                         boolean status, String c3, String hc, String bps, String ctime, String buytype,
	                         String gslb, String c4, String ddt) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.resumePlayer(cd, pc, ve, lenrtm, vt, status, c3, hc, bps, ctime, buytype, gslb, c4, ddt);
			}
		});
	}

	/**
	 * Queued on the worker thread. All twenty-two fields go to PlayerPingBack.breakPlayer in the
	 * given order.
	 */
	public void breakPlayer(String cd, String pc, String ve, String lenrtm, String vt, String et, long stn, String c2, String address, String c1, String c3, boolean status, String bps, String ctime, String failcode, String hc, String buytype, String dit, String btime, String ddt, long failtime, String vts) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.breakPlayer(cd, pc, ve, lenrtm, vt, et, stn, c2, address, c1, c3, status, bps, ctime, failcode, hc, buytype, dit, btime, ddt, failtime, vts);
			}
		});
	}

	/**
	 * The Album-based startAd forms call PlayerPingBack synchronously. Among the string-based
	 * forms, only the one ending in fd is queued. Note that this queued form takes qpid before
	 * psc, while the synchronous string form takes psc before qpid.
	 */
	public void startAd(Album album, String url, long startAd) {
		playerPingBack.startAd(album, url, startAd);
	}

	public void startAd(Album album, String url, long startAd, String c2) {
		playerPingBack.startAd(album, url, startAd, c2);
	}

	public void startAd(Album album, String url, long startAd, String c2,
			String adStartTime, boolean isFullScreen) {
		playerPingBack.startAd(album, url, startAd, c2, adStartTime, isFullScreen);
	}
	
	public void startAd(Album album, String url, long startAd, String c2,
			String adStartTime, boolean isFullScreen, String adId) {
		playerPingBack.startAd(album, url, startAd, c2, adStartTime, isFullScreen, adId);
	}

	public void startAd(Album album, String url, long startAd,
			String adStartTime, String adEffectTime, boolean isFullScreen,
			String adId, String c2, String tdt, String fd, String adtvtm,
			String hc, String sn) {
		playerPingBack.startAd(album, url, startAd, adStartTime, adEffectTime, isFullScreen, adId, c2, tdt, fd, adtvtm, hc, sn);
	}

	public void startAd(String psc, String qypid, String aid, long ad_stt,
			String bstn, String r, boolean iadp, String adid, String apt,
			String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download) {
		playerPingBack.startAd(psc, qypid, aid, ad_stt, bstn, r, iadp, adid, apt, adonly, adot, aloc, r_area, ad_ext, is_download);
	}

	public void startAd(String qpid, String psc, String aid, long ad_stt,
			String bstn, String r, boolean iadp, String adid, String apt,
			String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download, String cont, String ver, String buy_by_single, String s2, String sn,
			String hc, String fd) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.startAd(qpid, psc, aid, ad_stt, bstn, r, iadp, adid, apt, adonly, adot, aloc, r_area, ad_ext, is_download, cont, ver,buy_by_single, s2, sn, hc, fd);
			}
		});

	}

	/**
	 * endAd follows the same pattern as startAd. The Album-based forms and the first string form
	 * are synchronous, and the form ending in fd is queued with qpid before psc.
	 */
	public void endAd(Album album, String url, long endAd) {
		playerPingBack.endAd(album, url, endAd);
	}

	public void endAd(Album album, String url, long endAd, String c2) {
		playerPingBack.endAd(album, url, endAd, c2);
	}

	public void endAd(Album album, String url, long endAd, String c2,
			String adStartTime, boolean isFullScreen) {
		playerPingBack.endAd(album, url, endAd, c2, adStartTime, isFullScreen);
	}
	
	public void endAd(Album album, String url, long endAd, String c2,
			String adStartTime, boolean isFullScreen,String adid) {
		playerPingBack.endAd(album, url, endAd, c2, adStartTime, isFullScreen,adid);
	}

	public void endAd(Album album, String url, long endAd,
			String adStartTime, String adEffectTime, boolean isFullScreen,
			String adid, String c2, String tdt, String fd, String adtvtm, String hc, String sn) {
		playerPingBack.endAd(album, url, endAd, adStartTime, adEffectTime, isFullScreen, adid, c2, tdt, fd, adtvtm, hc, sn);
	}

	public void endAd(String psc, String qypid, String aid, long aden,
			String abtn, String r, boolean iadp, String adid, String apt,
			String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download) {
		playerPingBack.endAd(psc, qypid, aid, aden, abtn, r, iadp, adid, apt, adonly, adot, aloc, r_area, ad_ext, is_download);
	}

	public void endAd(String qpid, String psc, String aid, long aden,
			String abtn, String r, boolean iadp, String adid, String apt,
			String adonly, String adot, String aloc, String r_area,
			String ad_ext, boolean is_download, String cont, String ver, String buy_by_single, String s2, String sn,
			String hc, String fd) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.endAd(qpid, psc, aid, aden, abtn, r, iadp, adid, apt, adonly, adot, aloc, r_area, ad_ext, is_download,cont, ver,buy_by_single, s2, sn, hc, fd);
			}
		});

	}

	/**
	 * Unlike the other ad reports, this one goes to GeneralPingBack, on the worker thread.
	 */
	public void jumpAd(final String url, final String adid) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.jumpAd(url, adid);
			}
		});
	}

	/**
	 * Sends two empty strings as the first two arguments, followed by address, error_source and
	 * userip unchanged.
	 */
	public void error(final String address, final String error_source, final String userip) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.error("", "", address, error_source, userip);
			}
		});
	}

	/**
	 * Resolves the address with resolveKey on the worker thread. A null or empty result drops the
	 * report. Otherwise the resolved value goes in the third place and the original address in the
	 * fourth.
	 */
	public void error(final String address, final String userip) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String realSource = PingBackConfig.resolveKey(address);
				if (realSource == null || realSource.equals("")) {
					return;
				}
				playerPingBack.error("", "", realSource, address, userip);
			}
		});
	}

	/**
	 * The seId setters write PingBackConfig.seId directly on the caller thread, and none of them
	 * is queued.
	 */
	public void setSeId(String id) {
		PingBackConfig.seId = id;
	}

	/**
	 * Sets seId to an empty string, the same result as setSeIdByPhoneEventId and clearSeId.
	 */
	public void setSeIdByStartEventId() {
		PingBackConfig.seId = "";
	}

	/**
	 * Copies the current playerEventId once. A later setPlayerEventId does not update seId, so the
	 * copy is only current if this is called after authPlayer or initPlayer has picked the id.
	 */
	public void setSeIdByPlayerEventId() {
		PingBackConfig.seId = PingBackConfig.playerEventId;
	}

	public void setSeIdByPhoneEventId() {
		PingBackConfig.seId = "";
	}

	public String getSeId() {
		return PingBackConfig.seId;
	}

	public void clearSeId() {
		PingBackConfig.seId = "";
	}

	/**
	 * Queued on the worker thread with album and c1.
	 */
	public void offlineClick(final Album album, final String c1) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.offlineClick(album, c1);
			}
		});
	}

	public void addOfflineTask(Album album, String c1, int kLevel, String pubTime) {
		playerPingBack.addOfflineTask(album, c1, kLevel, pubTime);
	}

	/**
	 * The queued form forwards only qpid, crtId, vd and kLevel to PlayerPingBack.
	 */
	public void addOfflineTask(String qpid, String crtId, String vd,
			String c1, int kLevel, String pubTime) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.addOfflineTask(qpid, crtId, vd, kLevel);
			}
		});
	}

	/**
	 * Stores the number as text. For example, setAlbumVidCode(3) stores "3", and a negative number
	 * keeps its leading minus.
	 */
	public void setAlbumVidCode(int vidCode) {
		PingBackConfig.albumVidCode = vidCode + "";
	}

	/**
	 * The message reports from here to netDocResult all run on the worker thread and forward their
	 * arguments unchanged.
	 */
	public void pushIMsg(final String biz_id, final int define_id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.pushIMsg(biz_id, define_id);
			}
		});
	}

	public void receiveIMsg(final String biz_id, final String biz_id2) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.receiveIMsg(biz_id, biz_id2);
			}
		});
	}

	public void displayIMsg(final int define_id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.displayIMsg(define_id);
			}
		});
	}

	public void readIMsg(final String biz_type, final String biz_id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.readIMsg(biz_type, biz_id);
			}
		});
	}

	public void downloadPicTimeout(final String biz_type, final String biz_id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.downloadPicTimeout(biz_type, biz_id);
			}
		});
	}

	public void downloadPicFail(final String biz_type, final String biz_id, final String type,
			final String crash, final String user_num, final String os,
			final String model, final String msg) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.downloadPicFail(biz_type, biz_id, type, crash, user_num, os, model, msg);
			}
		});
	}

	public void getCategoryListDailyInfo(String key) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.getCategoryListDailyInfo(key);
			}
		});
	}

	public void getCategoryListSuccessDailyInfo(String key, long time) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.getCategoryListSuccessDailyInfo(key, time);
			}
		});
	}

	public void getFirstDataDailyInfo(String key, String id, long time) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.getFirstDataDailyInfo(key, id, time);
			}
		});
	}

	public void exitDailyInfo(String key) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.exitDailyInfo(key);
			}
		});
	}

	public void getDataErrorDailyInfo(String key, String error, String time) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.getDataErrorDailyInfo(key, error, time);
			}
		});
	}

	public void dailyInfoShow(String rpid, String kindname, String time,
			String cid, String kindvale, String type) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.dailyInfoShow(rpid, kindname, time, cid, kindvale, type);
			}
		});
	}

	public void dailyInfoClick(String rpid, String kindname, String time,
			String cid, String kindvale, String qpid, int type, String event_type, String eventvalue) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.dailyInfoClick(rpid, kindname, time, cid, kindvale, qpid, type, event_type, eventvalue);
			}
		});
	}

	public void netDocResult(String biz_type, long time) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.netDocResult(biz_type, time);
			}
		});
	}

	public void setAccountType(final String accountType) {
		PingBackConfig.accountType = accountType;
		//2.0 设置账号类型
		PingBack2Config.accountType = accountType;
	}

	public void ugcMirror(String browser, long size, String url, String user_id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.ugcMirror(browser, size, url, user_id);
			}
		});
	}

	/**
	 * Queued like the reports above it. code, tx, msg and userId are forwarded in that order.
	 */
	public void payCode(String code, String tx,String msg, String userId) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.payCode(code, tx, msg, userId);
			}
		});
	}


	/**
	 * The first two dataRequest forms report on the caller thread. The form ending in isncdn is
	 * queued.
	 */
	public void dataRequest(String code, String msg, String biz_id, long size) {
		generalPingBack.dataRequest(code, msg, biz_id, size);
	}
	
	public void dataRequest(String code, String msg, String biz_id, long size, String c1,
			String pc, String biz_dynamic, String biz_plt, String key,
			String block, String s1) {
		generalPingBack.dataRequest(code, msg, biz_id, size, c1, pc, biz_dynamic, biz_plt, key, block, s1);
	}

	public void dataRequest(final String code, final String msg, final String reqPlt,
			final long size, final String c1, final String pc, final String biz_dynamic,
			final String biz_plt, final String key, final String block,
			final String s1, final String isncdn) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.dataRequest(code, msg, reqPlt, size, c1, pc, biz_dynamic, biz_plt, key, block, s1, isncdn);
			}
		});
	}

	/**
	 * Stored as a number in both config classes: true becomes 1 and false becomes 0.
	 */
	public void setWindowDisableFlag(boolean flag) {
		PingBackConfig.windowDisableFlag = flag?1:0;
		//2.0 窗口禁播开关标识
		PingBack2Config.windowDisableFlag = flag?1:0;
	}
	
	/**
	 * The page and loading reports below run on the worker thread and forward their arguments
	 * unchanged.
	 */
	public void initPage(String biz_type, String biz_id, long start_time,
			String event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.initPage(biz_type, biz_id, start_time, event);
			}
		});
	}

	public void exitPage(String biz_type, String biz_id, long start_time,
			String type, String allwelt, String pushWelt, String detailsWelt,
			int zhlink_type) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.exitPage(biz_type, biz_id, start_time, type, allwelt, pushWelt, detailsWelt, zhlink_type);
			}
		});
	}

	public void loadPage(String biz_type, String biz_id, long start_time,
			String event) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.loadPage(biz_type, biz_id, start_time, event);
			}
		});
	}

	public void playerLoading(String biz_type, String biz_id, long start_time,
			String event, String time, String status, boolean b, String sign,
			String user_num, String fc) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.playerLoading(biz_type, biz_id, start_time, event, time, status, b, sign, user_num, fc);
			}
		});
	}

	public void uploadFeedback(boolean valid, String feedback_url,
			String biz_id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				generalPingBack.uploadFeedback(valid, feedback_url, biz_id);
			}
		});
	}

	/**
	 * The shorter prepareMovie runs synchronously. The form ending in status is queued.
	 */
	public void prepareMovie(String c1, String url, String tvid,
			String album_id, String pm, String lenrtm, String vt, boolean p,
			String ex, String eo, String su, String de, String ppid,
			String event_type) {
		playerPingBack.prepareMovie(c1, url, tvid, album_id, pm, lenrtm, vt, p, ex, eo, su, de, ppid, event_type);
	}
	
	public void prepareMovie(String c1, String url, String tvid, String album_id, String pm, String lenrtm, String vt, boolean p,
			String ex, String eo, String su, String de, String ppid, String event_type, String alg, String layout_type_list,
			String dynamic_module_list, String ipp, String ch, String type, String status) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				playerPingBack.prepareMovie(c1, url, tvid, album_id, pm, lenrtm, vt, p, ex, eo, su, de, ppid, event_type, alg, layout_type_list, dynamic_module_list, ipp, ch, type, status);
			}
		});
	}
	
	/**
	 * Sets context, debug flag, version and channel, then calls PingBackInitializer.initialize()
	 * on the caller thread. The fields are set before it runs, and initialization is done before
	 * this method returns.
	 */
	public void init(Context context, boolean isLOg, String vn, String de) {
		PingBackConfig.context = context;
		PingBackConfig.debugMode = isLOg;
		PingBackConfig.appVersion = vn;
		PingBackConfig.appChannel = de;
		PingBackInitializer.initialize();
	}

	public void init(Context context, boolean isLOg, String vn, String de,
			boolean isPadVer, boolean isTV) {
		PingBackConfig.context = context;
		PingBackConfig.debugMode = isLOg;
		PingBackConfig.appVersion = vn;
		PingBackConfig.appChannel = de;

		// isPadVer wins when both flags are true, and picks entry 1 of platformCodes. isTV alone
		// picks entry 2. When both are false, platformCode keeps whatever an earlier init or
		// initPhonePingback stored.
		if (isPadVer) {
			PingBackConfig.platformCode = PingBackConfig.platformCodes[1];
		} else if (isTV) {
			PingBackConfig.platformCode = PingBackConfig.platformCodes[2];
		}
		PingBackInitializer.initialize();
	}

	/**
	 * Takes platformCode exactly as passed instead of choosing it from platformCodes.
	 */
	public void init(Context context, boolean isLog, String vn, String ch,
			String pcode) {
		PingBackConfig.context = context;
		PingBackConfig.debugMode = isLog;
		PingBackConfig.appVersion = vn;
		PingBackConfig.appChannel = ch;
		PingBackConfig.platformCode = pcode;
		PingBackInitializer.initialize();
	}

	/**
	 * Stores the three extra values alongside the usual fields before initializing.
	 */
	public void init(Context context, boolean isLog, String vn, String ch,
			String pcode, String extra1, String extra2, String extra3) {
		PingBackConfig.context = context;
		PingBackConfig.debugMode = isLog;
		PingBackConfig.appVersion = vn;
		PingBackConfig.appChannel = ch;
		PingBackConfig.platformCode = pcode;
		PingBackConfig.extra1 = extra1;
		PingBackConfig.extra2 = extra2;
		PingBackConfig.extra3 = extra3;
		PingBackInitializer.initialize();
	}

	/**
	 * Works like the four-argument init but always sets platformCode to a fixed literal,
	 * overwriting any code an earlier init stored.
	 */
	public void initPhonePingback(Context context, boolean isLOg, String vn, String de) {
		PingBackConfig.context = context;
		PingBackConfig.debugMode = isLOg;
		PingBackConfig.appVersion = vn;
		PingBackConfig.appChannel = de;
		PingBackConfig.platformCode = "2223";
		PingBackInitializer.initialize();
	}

	/**
	 * Queued on the worker thread. There is no sessionKey check before the send.
	 */
	public void sendPhonePingback(final String url) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				phonePingBack.send(url);
			}
		});
	}

	public void isSupportYinHePingback(boolean isSupport) {
		PingBackConfig.yinheEnabled = isSupport;
		//2.0 开关标识
		PingBack2Config.yinheEnabled = isSupport;
	}

	/**
	 * Forwards the duration unchanged, on the caller thread, to the shared DelaySendManager
	 * instance.
	 */
	public void setDelaySendDuration(long duration) {
		DelaySendManager.getInstance().setDelaySendDuration(duration);
	}
	/**
	 * 通过接口设置匿名账号标识
	 * */
	public void setAnonymityId(String anonymityId){
		PingBackConfig.anonymityId = anonymityId;	
		PingBack2Config.anonymityId = anonymityId;
	}
	 //设备ID
    public void setDeviceId(String id){
    	PingBackConfig.deviceId = id;
    	//设置2.0的deviceId
    	PingBack2Config.deviceId = id;
    }
}
