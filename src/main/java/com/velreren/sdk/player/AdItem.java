/*
 * Turns one ad's description into typed fields that the player reads through getters, built either
 * from a JSON string or from a CupidAd object. Each constructor records the caller's AdType first.
 * It then maps numeric or enum click and delivery codes onto this class's own enums. Next it reads
 * the creative fields that the type selects: delivery, skip, badge and push-tip data for FRONT and
 * MIDDLE, an image URL for PAUSE, image, flip and side data for CORNER, and image geometry for
 * COMMONOVERLAY. Both paths finish by optionally building a QRItem that reuses the click-through
 * URL. Fields that a branch never touches keep their defaults of zero, false or null, or true for
 * showImmediately.
 */
package com.velreren.sdk.player;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.ads.CupidAd;
import com.velreren.sdk.utils.StringUtils;
import com.velreren.sdk.utils.Utils;

import java.util.Map;

/**
 * 描述当前的一条广告的所有信息
 */
public class AdItem {

    /**
     * 投放方式：PMP
     */
    public static final int CUPID_DELIVER_TYPE_PMP = 1;
    /**
     * 投放方式：TrueView
     */
    public static final int CUPID_DELIVER_TYPE_TRUEVIEW = 2;
    /**
     * 投放方式：VIP广告
     */
    public static final int CUPID_DELIVER_TYPE_VIPAD = 3;

    /**
     * cupid投放方式字段
     */
    public static final String CUPID_DELIVER_TYPE = "deliverType";
    /**
     * cupid可跳过时间字段
     */
    public static final String CUPID_SKIPPABLE_TIME = "skippableTime";
    /**
     * 推送手机提示显示位置字段
     */
    public static final String PUMA_PUSH_MOBILE_TIP_POS = "pushTipPosition";
    /**
     * 是否需要推送手机提示字段
     */
    public static final String PUMA_NEED_PUSH_MOBILE_TIP = "needPushToMobile";

    /**
     * Delivery mode. The JSON constructor maps the integer constants 1 to 3 onto PMP, TRUEVIEW and
     * VIPAD, and the CupidAd constructor maps CupidAd's own delivery values. Any other value stays
     * UNKNOWN.
     */
    public enum DeliverType {
        /**
         * UNKNOWN 类型未知
         */
        UNKNOWN,
        /**
         * DELIVER_PMP PMP形式投放
         */
        PMP,
        /**
         * DELIVER_TRUEVIEW TrueView形式投放
         */
        TRUEVIEW,
        /**
         * DELIVER_VIPAD VIP广告
         */
        VIPAD
    }

    /**
     * Chosen by the caller and never read from the data. It decides which JSON shape the first
     * constructor expects and which creative keys either constructor reads.
     */
    public enum AdType {
        /**
         * 未知类型
         */
        UNKNOWN,
        /**
         * 前贴片
         */
        FRONT,
        /**
         * 暂停广告
         */
        PAUSE,
        /**
         * 边角Logo
         */
        CORNER,
        /**
         * 中插
         */
        MIDDLE,
        /**
         * Click-Through
         */
        CLICKTHROUGH,
        /**
         * 常规贴片广告
         */
        COMMONOVERLAY;
    }
    
    /**
     * Side used for both corner images and the push-to-mobile tip. Only the exact string left
     * selects LEFT; any other value, including null, gives RIGHT.
     */
    public enum PicPosition {
        /**
         * 左侧
         */
        LEFT,
        /**
         * 右侧
         */
        RIGHT
    }
    
    
    /**
     * JSON codes 0, 1, 2, 3, 5 and 12 map to DEFAULT, WEBVIEW, BROWSER, VIP, VIDEO and IMAGE in
     * that order. Any other code, such as 4, stays UNKNOWN.
     */
    public enum ClickThroughType {
        /**
         * UNKNOWN 点击类型未知
         */
        UNKNOWN,
        /**
         * DEFAULT 没有点击动作
         */
        DEFAULT,
        /**
         * WEBVIEW 点击新建WebView
         */
        WEBVIEW,
        /**
         * BROWSER 点击调用浏览器
         */
        BROWSER,
        /**
         * VIP VIP跳转
         */
        VIP,
        /**
         * VIDEO 内部跳转
         */
        VIDEO,
        /**
         * IMAGE 点击显示图片
         */
        IMAGE
    }

    /**
     * Mutable holder for an optional QR overlay. Its url is fixed at construction to the ad's
     * click-through URL, and every other field is filled afterwards through setters.
     */
    public static class QRItem {
        
        public QRItem(String url) {
            this.url = url;
        }
        
        public String getUrl() {
            return url;
        }
        private String url;
        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }
        private String title;
        public void setContent(String content) {
            this.content = content;
        }
        public String getContent() {
            return content;
        }
        private String content;
        public void setPosition(QRPosition position) {
            this.position = position;
        }
        public QRPosition getPosition() {
            return position;
        }
        private QRPosition position;
        public void setDuration(int duration) {
            this.duration = duration;
        }
        public int getDuration() {
            return duration;
        }
        /**
         * Set from qrDuration. The JSON path divides it by 1000, while the CupidAd path stores it
         * as given, with -1 for an empty value.
         */
        private int duration;
        
        public void setHeightScale(float heightScale) {
            this.heightScale = heightScale;
        }
        public float getHeightScale() {
            return heightScale;
        }
        /**
         * Is 0 when the JSON key is absent, since fastjson's getFloatValue yields 0 for null. Is
         * -1 in the CupidAd path when the string is empty.
         */
        private float heightScale;
        public enum QRPosition {
            LEFT, RIGHT
        }
        public String toString() {
            return "QRItem@" + Integer.toHexString(this.hashCode()) + "(url=" + url
                    + ", title=" + title + ", content=" + content + ", postion=" + position 
                    + ", heightScale=" + heightScale + ", duration=" + duration + ")";
        }
    }
    
    /**
     * Throws IllegalStateException when the text parses to null, when a needed ads array is
     * missing or holds no non-null entry, or when creativeObject is absent. FRONT and MIDDLE read
     * from the top-level object. PAUSE, CORNER and COMMONOVERLAY read from the first non-null
     * element of its ads array. Integer, float and double fields fetched with fastjson's get*Value
     * methods become 0 when missing.
     */
    public AdItem(String cupidJsonParams, AdType adType) {
        this.adType = adType;
        JSONObject jo = JSON.parseObject(cupidJsonParams);
        // logTag is already set here even though it is declared at the end of the class, because
        // field initializers run before the constructor body.
        Log.d(logTag, "cupidJsonParams=" + cupidJsonParams
                + ", jo=" + jo + ", joIsNull=" + (jo == null));
        if (jo == null)
            throw new IllegalStateException("cupid json is empty.");
        if (this.adType == AdType.PAUSE) {
            JSONArray ads = jo.getJSONArray("ads");
            if (ads == null)
                throw new IllegalStateException("cupid json is empty.");
            int n = ads.size();
            // 取第一个非空的广告对象，没有则为null
            jo = null;
            // With ads [null, {adId:7}] the loop stops at index 1. With an empty or all-null
            // array, jo ends up null and the check below throws.
            for (int i = 0; i < n; ++i) {
                jo = (JSONObject) ads.get(i);
                if (jo != null) {
                    break;
                }
            }
        } else if (this.adType == AdType.CORNER || this.adType == AdType.COMMONOVERLAY) {
            // startTime exists only on the outer object, so it must be read before jo is replaced
            // by the ad element.
            startTime = jo.getIntValue("startTime");
            JSONArray ads = jo.getJSONArray("ads");
            if (ads == null)
                throw new IllegalStateException("cupid json is empty.");
            int n = ads.size();
            // 取第一个非空的广告对象，没有则为null
            jo = null;
            for (int i = 0; i < n; ++i) {
                jo = (JSONObject) ads.get(i);
                if (jo != null) {
                    break;
                }
            }
        }
        if (jo == null)
            throw new IllegalStateException("cupid json is empty.");
        adId = jo.getIntValue("adId");
        clickThroughUrl = jo.getString("clickThroughUrl");
        // getIntValue gives 0 for a missing key, so an absent clickThroughType becomes DEFAULT
        // rather than UNKNOWN.
        int clickThroughType = jo.getIntValue("clickThroughType");
        ClickThroughType type = ClickThroughType.UNKNOWN;
        switch (clickThroughType) {
        case 0:
            type = ClickThroughType.DEFAULT;
            break;
        case 1:
            type = ClickThroughType.WEBVIEW;
            break;
        case 2:
            type = ClickThroughType.BROWSER;
            break;
        case 3:
            type = ClickThroughType.VIP;
            break;
        case 5:
            type = ClickThroughType.VIDEO;
            break;
        case 12:
            type = ClickThroughType.IMAGE;
            break;
        }
        this.clickThroughType = type;
        // Checked once for every type so that the branches below can dereference creativeObject
        // without further null checks.
        if (jo.getJSONObject("creativeObject") == null)
            throw new IllegalStateException("creativeObject is empty.");
        switch (this.adType) {
            case FRONT:
            case MIDDLE: {
                // A missing deliverType reads as 0, which matches no constant and so leaves
                // UNKNOWN.
                int deliverType = jo.getIntValue(AdItem.CUPID_DELIVER_TYPE);
                DeliverType dt = DeliverType.UNKNOWN;
                switch (deliverType) {
                    case CUPID_DELIVER_TYPE_PMP:
                        dt = DeliverType.PMP;
                        break;
                    case CUPID_DELIVER_TYPE_TRUEVIEW:
                        dt = DeliverType.TRUEVIEW;
                        break;
                    case CUPID_DELIVER_TYPE_VIPAD:
                        dt = DeliverType.VIPAD;
                        break;
                }
                this.deliverType = dt;
                skippableTime = jo.getIntValue(AdItem.CUPID_SKIPPABLE_TIME);
                // isTrue ignores case, so True or TRUE also turn the tip on.
                this.needPushMobileTip = isTrue(jo.getString(PUMA_NEED_PUSH_MOBILE_TIP));
                JSONObject creative = jo.getJSONObject("creativeObject");
                // Cupid need_adbadge字段缺失情况下,默认角标标识为true.
                needAdBadge = creative.containsKey("needAdBadge") ? isTrue(creative.getString("needAdBadge")) : true;
                // pushMobileTipPosition stays null when no tip is needed; when one is, only the
                // exact value left gives LEFT.
                if (this.needPushMobileTip) {
                    this.pushMobileTipPosition =
                            StringUtils.equals(jo.getString(AdItem.PUMA_PUSH_MOBILE_TIP_POS), "left") ? PicPosition.LEFT
                                    : PicPosition.RIGHT;
                }
                break;
            }
            case PAUSE:
                // PAUSE has no fallback key, so a missing url leaves imageUrl null.
                this.imageUrl = jo.getJSONObject("creativeObject").getString("url");
                break;
            case CORNER: {
                // Integer division by 1000: for example, 15500 becomes 15, and anything under 1000
                // becomes 0.
                duration = jo.getIntValue("duration") / 1000;
                JSONObject creative = jo.getJSONObject("creativeObject");
                this.imageUrl = creative.getString("imgUrl");
                String flip = creative.getString("flipTimes");
                // A null or empty flipTimes string skips Utils.parse and gives 0.
                flipTimes = !StringUtils.isEmpty(flip) ? Utils.parse(flip, 0) : 0;
                cornerImgPosition = StringUtils.equals(creative.getString("position"), "left") ? PicPosition.LEFT
                        : PicPosition.RIGHT;
                break;
            }
            case COMMONOVERLAY: {
                JSONObject creative = jo.getJSONObject("creativeObject");
                duration = jo.getIntValue("duration") / 1000;
                this.imageUrl = creative.getString("creativeUrl");
                closeable = isTrue(creative.getString("isCloseable"));
                // Unlike FRONT and MIDDLE, a missing needAdBadge here means false.
                needAdBadge = isTrue(creative.getString("needAdBadge"));
                // Each scale becomes 0 when absent, since getDoubleValue yields 0 for null.
                xScale = creative.getDoubleValue("xScale");
                yScale = creative.getDoubleValue("yScale");
                maxWidthScale = creative.getDoubleValue("maxWidthScale");
                maxHeightScale = creative.getDoubleValue("maxHeightScale");
                imageWidth = creative.getIntValue("width");
                imageHeight = creative.getIntValue("height");
                break;
            }

        }
        // needQR is read for every ad type. A true flag without a qr object leaves qrItem null,
        // while isNeedQR still returns true.
        needQR = isTrue(jo.getString("needQR"));
        if (needQR) {
            JSONObject qr = jo.getJSONObject("qr");
            if (qr != null) {
                qrItem = new QRItem(clickThroughUrl);
                qrItem.setTitle(qr.getString("qrTitle"));
                qrItem.setContent(qr.getString("qrDes"));
                qrItem.setDuration(qr.getIntValue("qrDuration") / 1000);
                // Corner ads put the QR on the same side as the corner image and ignore qrPos.
                if (this.adType == AdType.CORNER) {
                    qrItem.setPosition(cornerImgPosition == PicPosition.LEFT ? QRItem.QRPosition.LEFT
                            : QRItem.QRPosition.RIGHT);
                } else {
                    qrItem.setPosition(StringUtils.equals(qr.getString("qrPos"), "left") ? QRItem.QRPosition.LEFT
                            : QRItem.QRPosition.RIGHT);
                }
                qrItem.setHeightScale(qr.getFloatValue("qrHeightScale"));
            }
        }
    }

    public AdItem(CupidAd ad, AdType adType) {
        this.adType = adType;
        adId = ad.getAdId();
        // For CORNER and COMMONOVERLAY this is overwritten by the creative map's value. Unlike in
        // the JSON path, it is never divided by 1000.
        duration = ad.getDuration();
        // videoUrl is set only here; the JSON constructor leaves it null.
        videoUrl = ad.getCreativeUrl();
        clickThroughUrl = ad.getClickThroughUrl();
        ClickThroughType type = ClickThroughType.UNKNOWN;
        switch (ad.getClickThroughType()) {
            case DEFAULT:
                type = ClickThroughType.DEFAULT;
                break;
            case WEBVIEW:
                type = ClickThroughType.WEBVIEW;
                break;
            case BROWSER:
                type = ClickThroughType.BROWSER;
                break;
            case VIP:
                type = ClickThroughType.VIP;
                break;
            case VIDEO:
                type = ClickThroughType.VIDEO;
                break;
            case IMAGE:
                type = ClickThroughType.IMAGE;
                break;
        }
        clickThroughType = type;

        DeliverType dt = DeliverType.UNKNOWN;
        switch (ad.getDeliverType()) {
            case DELIVER_PMP:
                dt = DeliverType.PMP;
                break;
            case DELIVER_TRUEVIEW:
                dt = DeliverType.TRUEVIEW;
                break;
            case DELIVER_VIP_AD:
                dt = DeliverType.VIPAD;
                break;
        }
        this.deliverType = dt;
        skippableTime = ad.getSkippableTime();
        Map<String, Object> obj = ad.getCreativeObject();
        // When the creative map is null, imageUrl stays null and needAdBadge and needQR stay false
        // for every type.
        if (obj != null) {
            if (this.adType == AdType.CORNER) {
                // Only CORNER and COMMONOVERLAY built by this constructor with a creative map turn
                // showImmediately off; every other path keeps the default of true.
                showImmediately = false;
                imageUrl = asString(obj.get("imgUrl"));
                // toInt returns -1 for a missing or empty value, so a map without duration
                // replaces the CupidAd duration with -1.
                duration = toInt(obj.get("duration"));
                flipTimes = toInt(obj.get("flipTimes"));
                cornerImgPosition = StringUtils.equals(asString(obj.get("position")), "left") ? PicPosition.LEFT
                        : PicPosition.RIGHT;
            } else if (this.adType == AdType.COMMONOVERLAY) {
                showImmediately = false;
                imageUrl = asString(obj.get("creativeUrl"));
                duration = toInt(obj.get("duration"));
                // Exact, case-sensitive comparison, unlike isTrue in the JSON path, so True counts
                // as false here.
                closeable = StringUtils.equals(asString(obj.get("isCloseable")), "true");
                needAdBadge = StringUtils.equals(asString(obj.get("needAdBadge")), "true");
                xScale = toDouble(obj.get("xScale"));
                yScale = toDouble(obj.get("yScale"));
                maxWidthScale = toDouble(obj.get("maxWidthScale"));
                maxHeightScale = toDouble(obj.get("maxHeightScale"));
                imageWidth = toInt(obj.get("width"));
                imageHeight = toInt(obj.get("height"));
            } else if (this.adType == AdType.PAUSE) {
                imageUrl = asString(obj.get("url"));
            } else if (this.adType == AdType.FRONT || this.adType == AdType.MIDDLE) {
                // Only the exact string false hides the badge, so a missing key keeps it shown,
                // matching the JSON path's default.
                needAdBadge = !StringUtils.equals(asString(obj.get("needAdBadge")), "false");
            }
            needQR = StringUtils.equals(asString(obj.get("needQR")), "true");
            if (needQR) {
                qrItem = new QRItem(clickThroughUrl);
                qrItem.setTitle(asString(obj.get("qrTitle")));
                qrItem.setContent(asString(obj.get("qrDescription")));
                if (this.adType == AdType.CORNER) {
                    qrItem.setPosition(cornerImgPosition == PicPosition.LEFT ? QRItem.QRPosition.LEFT
                            : QRItem.QRPosition.RIGHT);
                } else {
                    qrItem.setPosition(StringUtils.equals(asString(obj.get("qrPosition")), "left")
                            ? QRItem.QRPosition.LEFT : QRItem.QRPosition.RIGHT);
                }
                String heightScale = asString(obj.get("qrHeightScale"));
                // -1 marks an absent height scale, while text such as 0.25 parses to 0.25F.
                // Non-numeric text throws NumberFormatException.
                qrItem.setHeightScale(StringUtils.isEmpty(heightScale) ? -1.0F : Float.parseFloat(heightScale));
                qrItem.setDuration(toInt(obj.get("qrDuration")));
            }
        }
    }
    
    /**
     * Ads built from CupidAd never read startTime, so this setter is their only way to get one.
     * The JSON constructor sets it only for CORNER and COMMONOVERLAY.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }
    
    public int getId() {
        return adId;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the video creative URL, which is null for ads built from JSON.
     */
    public String getUrl() {
        return videoUrl;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }
    
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }
    
    public ClickThroughType getClickThroughType() {
        return clickThroughType;
    }
    
    public boolean isNeedQR() {
        return needQR;
    }
    
    public QRItem getQRItem() {
        return qrItem;
    }

    public AdType getType() {
        return adType;
    }
    

    public int getFlipTimes() {
        return flipTimes;
    }

    public PicPosition getCornerImgPosition() {
        return cornerImgPosition;
    }
    
    public boolean isNeedPushMobileTip() {
        return needPushMobileTip;
    }

    /**
     * Null unless the JSON constructor found that a push tip is needed, or the setter has been
     * called.
     */
    public PicPosition getPushMobileTipPosition() {
        return pushMobileTipPosition;
    }

    public void setNeedPushMobileTip(boolean needPushMobileTip) {
        this.needPushMobileTip = needPushMobileTip;
    }
    
    public void setPushMobileTipPosition(PicPosition pushMobileTipPosition) {
        this.pushMobileTipPosition = pushMobileTipPosition;
    }
    
    public boolean isCloseable() {
        return closeable;
    }

    /**
     * Is -1 when absent in the CupidAd path and 0 when absent in the JSON path. Both constructors
     * leave it 0 for types other than COMMONOVERLAY.
     */
    public double getImageXScale() {
        return xScale;
    }

    public double getImageYScale() {
        return yScale;
    }

    public double getImageMaxWidthScale() {
        return maxWidthScale;
    }

    public double getImageMaxHeightScale() {
        return maxHeightScale;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    /**
     * Prints every field, including the nested QRItem through its own toString. The hex hash is
     * the identity hash, because the class does not override hashCode.
     */
    public String toString() {
        return "AdItem@" + Integer.toHexString(this.hashCode()) + "{" + "id=" + adId + ", adType=" + adType
                + ", ShowImmediately=" + showImmediately + ", duration=" + duration + ", videoUrl=" + videoUrl
                + ", deliverType=" + deliverType + ", skippableTime=" + skippableTime + ", imageUrl=" + imageUrl 
                + ", mClickThroughType=" + clickThroughType + ", clickThroughUrl=" + clickThroughUrl + ", flipTime=" + flipTimes 
                + ", isCloseable=" + closeable + ", needAdBadge=" + needAdBadge
                + ", imageWidth=" + imageWidth + ", imageHeight=" + imageHeight 
                + ", xScale=" + xScale + ", yScale=" + yScale + ", maxWidthScale=" + maxWidthScale + ", maxHeightScale=" + maxHeightScale
                + ", cornerImgPosition=" + cornerImgPosition
                + ", startTime=" + startTime  
                + ", isNeedPushMobileTip=" + needPushMobileTip + ", PushMobileTipPosition=" + pushMobileTipPosition
                + ", isNeedQR=" + needQR + ", QRItem=" + qrItem + "}";
    }

    /**
     * True unless the ad is a CORNER or COMMONOVERLAY built from a CupidAd that has a creative
     * map.
     */
    public boolean needShowImmediately() {
        return showImmediately;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    public int getSkippableTime() {
        return skippableTime;
    }

    /**
     * Ignores case, and null or empty input returns false. For example, TRUE gives true and yes
     * gives false.
     */
    private static boolean isTrue (String b) {
        if (!StringUtils.isEmpty(b)) 
            return b.equalsIgnoreCase("true");
        else 
            return false;
    } 

    /**
     * A plain cast, so a non-String value throws ClassCastException rather than being converted.
     */
    private static String asString(Object obj) {
        return (obj == null) ? null : (String) obj;
    }

    /**
     * Returns -1 for missing or empty input. For example, 12 parses to 12, while 12.5 throws
     * NumberFormatException.
     */
    private static int toInt(Object obj) {
        String s = asString(obj);
        return (StringUtils.isEmpty(s)) ? -1 : Integer.parseInt(s);
    }
    
    /**
     * Uses the same -1 convention as toInt, widened to double. Non-numeric text throws
     * NumberFormatException.
     */
    private static double toDouble(Object obj) {
        String s = asString(obj);
        return (StringUtils.isEmpty(s)) ? -1 : Double.parseDouble(s);
    }

    private int adId;
    private int duration;
    private String videoUrl;
    private int startTime;
    private int flipTimes;
    private int skippableTime;
    private String imageUrl;
    private String clickThroughUrl;
    private ClickThroughType clickThroughType;
    private PicPosition cornerImgPosition;
    private AdType adType;
    /**
     * Starts true, so only the two CupidAd branches that explicitly clear it change the result of
     * needShowImmediately.
     */
    private boolean showImmediately = true;
    private boolean needPushMobileTip;
    private PicPosition pushMobileTipPosition;
    private boolean needQR;
    private QRItem qrItem;
    private DeliverType deliverType ;
    
    // 贴片广告参数
    private boolean closeable;
    /**
     * Defaults differ by path and type: missing input means true for FRONT and MIDDLE but false
     * for COMMONOVERLAY.
     */
    private boolean needAdBadge;
    private int imageWidth;
    private int imageHeight;
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    
    /**
     * super.hashCode is Object's identity hash because AdItem does not override hashCode, so this
     * tag shows the same hex value that toString prints.
     */
    private final String logTag = "AdItem@" + Integer.toHexString(super.hashCode());
}
