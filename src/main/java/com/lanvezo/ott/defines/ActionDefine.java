/*
 * Defines intent action names as public constants and holds no state or behaviour of its own.
 * Other code refers to these fields instead of retyping the literal, so a value edited here
 * reaches every reader built with this class. Each field is a constant expression, so Java copies
 * its text into every class that reads it. Code built separately keeps the old value until it is
 * rebuilt.
 */
package com.lanvezo.ott.defines;

/**
 * Intent action strings shared between components. Receivers and intent filters compare the value
 * as an exact string, so changing a value cuts off every sender or filter still using the old
 * text. Renaming a field is harmless. Several prefixes coexist ("bestv.ott.action.",
 * "com.lanvezo.msg.", "com.lanvezo.ott.", "com.lanvezo.online."). The prefix belongs to the value and
 * does not follow from where a constant sits in this class.
 */
public class ActionDefine {

    /**
     * The launcher group (this value, MAIN, SHORTCUT_STATE and OFFLINE) shares the stem
     * bestv.ott.action.launcher, yet each is a separate action, so a handler registered for MAIN
     * receives none of the other three.
     */
    public static final String ACTION_START_LAUNCHER_PERSONALCENTER = "bestv.ott.action.launcher.personalcenter";
    /**
     * This value and the next sit outside every prefix named on the class, so their text has to
     * keep matching the component on the other side of the intent and cannot be changed from here
     * alone.
     */
    public static final String AML_ACTION_CHANNELCHANGE = "com.amlogic.channel.SWAP_CHANGED";
    public static final String ACTION_START_CHINAMOBILE_SETTING = "android.settings.chinamobile.SETTINGS";

    public static final String MAIN = "bestv.ott.action.launcher";
    public static final String SHORTCUT_STATE = "bestv.ott.action.launcher.shortcut";

    public static final String OFFLINE = "bestv.ott.action.launcher.offline";

    public static final String OTT_APPLICATION_BACKGROUND = "bestv.ott.action.application.background";

    public static final String OTT_ACTION_GUIDE = "bestv.ott.action.guide";

    /**
     * The segment OTT_STARTED is upper case, and action comparison is case-sensitive, so a filter
     * written as bestv.ott.action.ott_started would not match.
     */
    public static final String OTT_ACTION_OTT_STARTED = "bestv.ott.action.OTT_STARTED";

    public static final String OTT_ACTION_LOGINED = "bestv.ott.action.logined";

    /**
     * This action and the start.update action after it are distinct strings, so a listener for
     * both the start and the end of a data update must register each.
     */
    public static final String OTT_ACTION_USER_DATA_UPDATED = "bestv.ott.action.data.updated";

    public static final String OTT_ACTION_USER_DATA_START_UPDATE = "bestv.ott.action.data.start.update";

    /**
     * Ends in dataservice with no dot, so no matching rule links it to the data.updated family
     * above.
     */
    public static final String OTT_ACTION_DATA_SERVICE = "bestv.ott.action.dataservice";

    /**
     * Action matching has no prefix semantics. A filter for "com.lanvezo.msg.video.play" does not
     * receive the ".start", ".loadingdetail" or ".downloaddetail" actions below, and each needs
     * its own entry.
     */
    public static final String OTT_ACTION_REPORT_VIDEO_PLAY = "com.lanvezo.msg.video.play";

    public static final String OTT_ACTION_REPORT_VIDEO_START_PLAY = "com.lanvezo.msg.video.play.start";

    public static final String OTT_ACTION_VIDEO_PLAYER_LOADING_DETAIL = "com.lanvezo.msg.video.play.loadingdetail";

    public static final String OTT_ACTION_VIDEO_PLAYER_DOWNLOADSLICE_DETAIL = "com.lanvezo.msg.video.play.downloaddetail";

    /**
     * Sits under com.lanvezo.ott even though the neighbouring player reports use com.lanvezo.msg,
     * so it does not belong to the video.play group.
     */
    public static final String OTT_ACTION_VIDEO_PLAYER_ERROR = "com.lanvezo.ott.video.playerror";

    /**
     * The value ends in Publish with a capital P and does not echo the field name; only the
     * literal decides matching.
     */
    public static final String OTT_ACTION_MESSAGE_UPADTED = "com.lanvezo.msg.Publish";

    public static final String OTT_ACTION_SYSTEM_SHUTDOWN = "com.lanvezo.msg.shutdown";

    public static final String OTT_ACTION_SYSTEM_SUSPEND = "com.lanvezo.msg.suspend";

    public static final String OTT_ACTION_SYSTEM_WAKEUP = "com.lanvezo.msg.wakeup";

    public static final String OTT_ACTION_REPORT_ERR_LOG = "com.lanvezo.msg.errorinfo";

    public static final String OTT_ACTION_REPORT_UPGRADE_LOG = "com.lanvezo.msg.logupload.upgrade";

    /**
     * The two upgrade log actions differ in more than the beans word: one uses logupload, the
     * other logup, so neither can be built from the other by inserting a segment.
     */
    public static final String OTT_ACTION_REPORT_BEANS_UPGRADE_LOG = "com.lanvezo.msg.logup.beansupgrade";

    public static final String OTT_ACTION_UPGRADE_SERVICE = "bestv.ott.action.upgradeservice";

    public static final String OTT_ACTION_RECORD = "bestv.ott.action.record";

    public static final String OTT_ACTION_USER_ACTIVE = "bestv.ott.action.useractive";

    public static final String OTT_ACTION_USE_APP_OPEN = "com.lanvezo.msg.appopen";

    public static final String OTT_ACTION_USER_EXPERIENCE = "com.lanvezo.msg.userexperience";

    public static final String OTT_ACTION_ACTIVITY_FINISHED = "com.lanvezo.ott.activity.finished";

    public static final String OTT_ACTION_ALL_CATS = "bestv.ott.action.categories";


    // 页面访问
    public static final String OTT_ACTION_PAGE_VISIT = "com.lanvezo.msg.pagevisit";
    // 点位数据
    public static final String OTT_ACTION_POS_CLICKED = "com.lanvezo.msg.positionclick";

    // 升级流程
    public static final String OTT_ACTION_UPGRADE = "bestv.ott.action.upgrade";
    /**
     * Uses an underscore in init_upgrade, whereas the beans variant below uses beansupgrade.init;
     * a dotted form here would be a different action.
     */
    public static final String OTT_ACTION_INIT_UPGRADE = "bestv.ott.action.init_upgrade";

    // APK插件升级流程
    public static final String OTT_ACTION_APPUPDATE = "com.lanvezo.msg.apps.updated";

    public static final String OTT_ACTION_GUIDEVIDEOUPDATE = "com.lanvezo.ott.guidevideo.updated";

    // 天气
    public static final String OTT_ACTION_WEATHER = "bestv.ott.action.weather";

    //活动跳转
    public static final String OTT_ACTION_WEB_ACT_MSG = "bestv.ott.action.WebActMsg";
    //活动跳转服务
    public static final String OTT_ACTION_WEB_ACT_MSG_SERVICE = "bestv.ott.action.WebActMsgService";

    // ChainBroadcast
    public static final String OTT_ACTION_BROADCAST_PAGE = "com.lanvezo.online.chainbroadcast";

    // 联动页广播
    public static final String OTT_ACTION_WEB_START_MSG = "bestv.ott.action.WebStartMsg";
    /**
     * Differs from OTT_ACTION_WEB_START_MSG only by the Service suffix, the same pairing as the
     * WebActMsg constants; the two are matched independently.
     */
    public static final String OTT_ACTION_WEB_START_MSG_SERVICE = "bestv.ott.action.WebStartMsgService";

    // 在线模块相关的 Actions:start===============================
    // TipsActivity
    public static final String OTT_ACTION_TIPS_PLAY_PAGE = "com.lanvezo.online.tipsactivity";
    // 节目天下
    public static final String OTT_ACTION_SECTION_MAIN = "bestv.ott.action.online.section";

    // 节目天下主页
    public static final String OTT_ACTION_SECTION_MAIN_PAGE = "bestv.ott.action.online.section.main";
    // 节目单页
    public static final String OTT_ACTION_SECTION_LIST_PAGE = "bestv.ott.action.online.section.list";
    // 节目详细页
    public static final String OTT_ACTION_SECTION_DETAIL_PAGE = "bestv.ott.action.online.section.detail";
    // 专辑页
    public static final String OTT_ACTION_WEB_ALBUM = "bestv.ott.action.online.album";
    // 其他
    // 影音
    public static final String OTT_ACTION_WEB_KIDS = "bestv.ott.action.online.kids";
    // 新闻
    public static final String OTT_ACTION_WEB_NEWS = "bestv.ott.action.online.news";

    // 直播专辑
    public static final String OTT_ACTION_TOPIC_LIVE_ALBUM = "bestv.ott.action.topiclive";
    /**
     * Extends the topiclive value with .player, and a filter for the album action does not receive
     * the player action.
     */
    public static final String OTT_ACTION_LIVE_ALBUM_PLAY_PAGE = "bestv.ott.action.topiclive.player";
    // 专题跳转
    public static final String OTT_ACTION_TOPIC_MAIN = "bestv.ott.action.online.topic";
    // 专题主页
    public static final String OTT_ACTION_TOPIC_HOME_PAGE = "bestv.ott.action.topicmain";
    // 专题综合页
    public static final String OTT_ACTION_TOPIC_MIX_PAGE = "bestv.ott.action.topicmix";
    // 专题直播轮播
    public static final String OTT_ACTION_TOPIC_VIDOE_PAGE = "bestv.ott.action.topicvideo";
    // 专题资讯页
    public static final String OTT_ACTION_TOPIC_NEWS_PAGE = "bestv.ott.action.topicnews";

    // 节目/影片/娱乐单页
    public static final String OTT_ACTION_PROGRAMME_POSTER_PAGE = "com.lanvezo.online.onlineposter";
    // 节目详细页
    public static final String OTT_ACTION_PROGRAM_DETAIL_PAGE = "com.lanvezo.online.detail";

    // 娱乐跳转
    // 新秀娱乐详细页
    public static final String OTT_ACTION_ENT_DETAIL_PAGE = "bestv.ott.action.online.entertainment.detail";
    // 新秀娱乐单页
    public static final String OTT_ACTION_ENT_POSTER_PAGE = "bestv.ott.action.online.entertainment.poster";
    // 强制跳转
    public static final String OTT_ACTION_TO_FILTER = "bestv.ott.action.online.entertainment.filter";

    // 明星、导演专辑页
    public static final String OTT_ACTION_DIRECTOR_ACTOR_PAGE = "bestv.ott.action.personalvideo";
    // 在线模块相关的 Actions:end===============================

    // 添加本地媒体 Action
    public static final String OTT_ACTION_START_LOCAL_MEDIA = "bestv.ott.action.localmedia";


    public static final String OTT_ACTION_START_APP_STORE = "bestv.ott.action.appstore";
    /**
     * A separate app store action whose value adds a trailing 1; handlers meant to react to both
     * app store entries need both strings in their filters.
     */
    public static final String OTT_ACTION_START_APP_STORE_OLD = "bestv.ott.action.appstore1";
    public static final String OTT_ACTION_START_WATCHLIST = "bestv.ott.action.watchlist";
    public static final String OTT_ACTION_START_GUESSLIKE = "bestv.ott.action.guesslike";
    public static final String OTT_ACTION_START_LIVETV = "bestv.ott.action.livetv";
    public static final String OTT_ACTION_START_PAYCENTER = "bestv.ott.action.paycenter";
    public static final String OTT_ACTION_START_SERVICESHOP = "bestv.ott.action.serviceshop";
    public static final String OTT_ACTION_FAVORITE = "bestv.ott.action.favorite";
    /**
     * Unlike the bestv.ott.action values around it, this one uses the com.lanvezo.ott prefix.
     */
    public static final String OTT_ACTION_MYTV = "com.lanvezo.ott.mytv";

    // Loading页面
    public static final String MULTISCREEN_LOADING_ACTION = "bestv.ott.action.multiscreen.loading";

    // 播放页面
    public static final String MULTISCREEN_PLAYER_ACTION = "bestv.ott.action.multiscreen.play";

    public static final String OTT_ACTION_START_WEBMSG = "bestv.ott.action.service.webmsg";

    // 设置
    public static final String OTT_ACTION_SETTING = "bestv.ott.action.setting";
    //本地媒体：我的应用
    public static final String OTT_ACTION_MYAPPS = "bestv.ott.action.myapps";
    // 我的媒体
    public static final String OTT_ACTION_MYMEDIA = "bestv.ott.action.mymedia";
    //本地媒体-视频点播
    public static final String OTT_ACTION_WEB_VOD = "bestv.ott.action.webvod";
    //本地媒体-网页应用
    public static final String OTT_ACTION_WEB_APP = "bestv.ott.action.webapp";


    // 穿透页面
    public static final String OTT_ACTION_DIRECT_GOTO_HOME = "bestv.ott.action.direct.goto.home";

    // 添加本地媒体 Action end
    public static final String OTT_ACTION_WEB = "bestv.ott.action.web";
    /**
     * Net settings come in two values, this com.lanvezo.setting one and OTT_ACTION_SETTING_NET
     * further down, and they are not interchangeable.
     */
    public static final String OTT_ACTION_START_NET_SETTING = "com.lanvezo.setting.netSetting";
    /**
     * bestvsetting is one word, separate from the setting and setting.* actions, and none of these
     * match each other.
     */
    public static final String OTT_ACTION_START_MAIN_SETTING = "bestv.ott.action.bestvsetting";
    /**
     * Holds the same text as OTT_ACTION_WEB_HELP, so an intent built from either field reaches the
     * same handlers, and a receiver cannot tell which field the sender used.
     */
    public static final String OTT_ACTION_START_HELP = "bestv.ott.action.help";
    public static final String OTT_ACTION_START_USERCENTER = "bestv.ott.action.usercenter";

    public static final String OTT_ACTION_CLOCK = "bestv.ott.action.clock";
    public static final String OTT_ACTION_DIAGNOSIS = "bestv.ott.action.diagnosis";
    public static final String OTT_ACTION_WEB_MYORDER = "bestv.ott.action.myorder";
    public static final String OTT_ACTION_WEB_NBA = "bestv.ott.action.online.nba";
    public static final String OTT_ACTION_WEB_SUPER_SPORTS = "bestv.ott.action.online.spuersports";
    public static final String OTT_ACTION_WEB_HELP = "bestv.ott.action.help";
    /**
     * Same text as OTT_ACTION_START_SERVICESHOP, so the two fields are interchangeable at run
     * time; changing only one would split them into separate actions.
     */
    public static final String OTT_ACTION_WEB_SERVICE_SHOP = "bestv.ott.action.serviceshop";
    public static final String OTT_ACTION_INIT_BEANS_UPGRADE="bestv.ott.action.beansupgrade.init";
    public static final String OTT_ACTION_BEANS_UPGRADE="bestv.ott.action.beansupgrade";
    /**
     * The service value spells beanupgrade without the s used by the two beansupgrade actions
     * above, so a filter on either of those never receives it.
     */
    public static final String OTT_ACTION_BEANS_UPGRADE_SERVICE="bestv.ott.action.beanupgrade.service.beanupgrade";
    /**
     * Uses insideopenfail as a single lowercase segment, so spelling variants such as
     * inside.open.fail would not match.
     */
    public static final String OTT_ACTION_INSIDE_OPEN_FAIL = "bestv.ott.action.insideopenfail";
    // 消息中心
    public static final String OTT_ACTION_MSG_CENTER = "bestv.ott.intent.action.message";
    // 拉起插件
    public static final String OTT_ACTION_START_APK_PLUGIN = "com.lanvezo.plugin.apk";

    /**
     * The four setting.* actions are each distinct from OTT_ACTION_SETTING, so a filter for the
     * general setting action receives none of them.
     */
    public static final String OTT_ACTION_SETTING_SYS = "bestv.ott.action.setting.sys";
    public static final String OTT_ACTION_SETTING_NET = "bestv.ott.action.setting.net";
    public static final String OTT_ACTION_SETTING_ABOUT = "bestv.ott.action.setting.about";
    public static final String OTT_ACTION_SETTING_UPGRADE = "bestv.ott.action.setting.upgrade";

    // 日志开关+上传系统日志
    public static final String OTT_ACTION_LOG_SWITCH_TOGGLE = "bestv.ott.action.log_switch_toggle";
    /**
     * The toggle above uses log_switch_toggle, while this value is uploadlogcat with no separator;
     * the two are independent actions.
     */
    public static final String OTT_ACTION_UPLOAD_SYSTEM_LOG = "bestv.ott.action.uploadlogcat";

    /**
     * Local and cloud history use separate values under hisfav, so a receiver wanting both
     * registers both.
     */
    public static final String OTT_ACTION_HISFAV_LOCAL = "bestv.ott.action.hisfav.local";
    public static final String OTT_ACTION_HISFAV_CLOUD = "bestv.ott.action.hisfav.cloud";

    public static final String OTT_ACTION_SEARCH = "bestv.ott.action.search";


    // on-line module main
    public static final String OTT_ACTION_ONLINE_MAIN = "bestv.ott.action.online.main";

    // RankList
    public static final String OTT_ACTION_RANK_LIST = "bestv.ott.action.ranklist";

    //榜单入口
    public static final String OTT_ACTION_RANK_LIST_MAIN = "bestv.ott.action.ranklist.main";

    public static final String OTT_ACTION_REACT_NATIVE_MAIN = "bestv.ott.action.react.native.main";

    // 数据埋点 参数配置广播
    public static final String OTT_ACTION_DATA_TRIGGER_SERVICER="bestv.ott.action.data_trigger_service";

    /**
     * Carries no dotted prefix and is fully upper case, so it matches only senders using this
     * exact text and shares none of the prefixes listed on the class.
     */
    public static final String OTT_ACTION_PARENT_CONTROL_CHANGE = "PARENT_CONTROL_CHANGE_ACTION";
}
