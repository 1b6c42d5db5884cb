/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and ServiceManager builds and caches
 * one implementation per base address. Callers get a service from ServiceManager, which reads the
 * current API domain on each call, then call an endpoint. Observable methods go through the RxJava
 * 1 adapter and send their request when subscribed; Call methods are run by the caller with
 * execute or enqueue. Gson decodes each JSON answer into the declared type, and ResponseBody
 * methods hand back the raw body.
 */
package tv.solrora.app.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;
import tv.solrora.account.CysazoActivator;
import tv.solrora.app.database.DpiTable2;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.models.ActorRelateRequestParams;
import tv.solrora.app.models.SamePlayArrayEntity;
import tv.solrora.app.models.SemanticSearchResponseEntity;
import tv.solrora.app.models.ShopCornersEntity;
import tv.solrora.app.models.ShopDetailPageEntity;
import tv.solrora.app.models.ShopPageEntity;
import tv.solrora.app.models.ShopRelateEntity;
import tv.solrora.app.models.UserLikeEntity;
import tv.solrora.app.network.entity.AccountBalanceEntity;
import tv.solrora.app.network.entity.AccountPlayAuthEntity;
import tv.solrora.app.network.entity.AccountsOrdersEntity;
import tv.solrora.app.network.entity.FloatAdConfig;
import tv.solrora.app.network.entity.FloatAdResult;
import tv.solrora.app.network.entity.GoodsRenewStatusEntity;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.PackageInfoEntity;
import tv.solrora.app.network.entity.PayLayerEntity;
import tv.solrora.app.network.entity.PayLayerVipEntity;
import tv.solrora.app.network.entity.PlayAuthExpiryResult;
import tv.solrora.app.network.entity.QualityConfigEntity;
import tv.solrora.app.network.entity.SubjectPayLayerEntity;
import tv.solrora.app.network.entity.WeatherEntity;
import tv.solrora.app.network.entity.YouHuiDingGouEntity;
import tv.solrora.library.network.UserAgentInterceptor;

/**
 * The app's API (Retrofit 2 with rx 1). The base address is the API domain that the activation
 * service gives (CysazoActivator.getApiDomain()).
 */
public interface SkyService {

    // ---- ads ----
    @GET("api/floatad/config/")
    Observable<FloatAdConfig> floatAdConfig(@Query("sn") String sn, @Query("model") String model,
                                            @Query("version") String appVersion, @Query("city") String city);

    /**
     * Like floatAdConfig but also sends source and channel; Retrofit leaves out any query key
     * whose argument is null.
     */
    @GET("api/floatad/ads/")
    Observable<FloatAdResult> floatAds(@Query("sn") String sn, @Query("model") String model, @Query("source") String source,
                                       @Query("version") String appVersion, @Query("city") String city,
                                       @Query("channel") String channel);

    /**
     * The answer comes back as a raw ResponseBody, so the caller parses it and must close it.
     */
    @GET("api/get/ad/")
    Observable<ResponseBody> fetchAdvertisement(@Query("sn") String sn, @Query("model") String model,
                                                @Query("adpid") String adpid, @Query("element") String element,
                                                @Query("version") String version, @Query("channel") String channel,
                                                @Query("section") String section, @Query("province") String province);

    @GET
    Observable<ResponseBody> repostAdLog(@Url String url);

    // ---- analytics ----
    @POST("api/log/event/")
    Call<ResponseBody> dataCollection(@Body Map<String, Object> event);

    // ---- config, images ----
    @GET("api/config/")
    Observable<QualityConfigEntity> getQualityConfig();

    @GET
    Observable<ResponseBody> image(@Url String url);

    @GET("api/dpi/")
    Observable<List<DpiTable2>> apiDpi();

    // ---- items, actor ----
    @GET("api/item/{pk}/")
    Observable<ItemEntity> apiOptItem(@Path("pk") String pk, @Query("model") String model);

    /** The clip data at the URL an item's clip gives. */
    @GET
    Observable<ClipEntity> apiClip(@Url String url);

    /**
     * Gson writes the params object as the JSON body, its field names (actor_id, page_no,
     * page_count, content_type) becoming the keys.
     */
    @POST("api/tv/actorrelate/")
    Observable<SemanticSearchResponseEntity> apiFetchActorRelate(@Body ActorRelateRequestParams params);

    // the detail page's lists: related items, items played with this one, items the user may like
    @GET("api/tv/relate/{pk}/")
    Observable<ItemEntity[]> apiTvRelate(@Path("pk") int pk);

    @GET("api/tv/sameplay/{pk}/")
    Observable<SamePlayArrayEntity> apiTvSamePlay(@Path("pk") int pk);

    @GET("api/tv/userlike/{pk}/")
    Observable<UserLikeEntity[]> apiTvUserLike(@Path("pk") int pk);

    // ---- pay ----
    @GET("api/paylayer/{item}/")
    Observable<PayLayerEntity> apiPaylayer(@Path("item") String item);

    @GET("api/paylayer/vip/{cpid}/")
    Observable<PayLayerVipEntity> apiPaylayerVip(@Path("cpid") String cpid, @Query("item_id") String item);

    @GET("api/paylayer/subject/{item}/")
    Observable<SubjectPayLayerEntity> apiPaylayerVipSubject(@Path("item") String item);

    @GET("api/package/{pk}/")
    Observable<PackageInfoEntity> apiPackageInfo(@Path("pk") String pk);

    /**
     * Form-encoded POST: sign and timestamp are sent exactly as passed in, and a null field is
     * left out of the body.
     */
    @FormUrlEncoded
    @POST("api/order/create/")
    Observable<ResponseBody> apiOrderCreate(@Field("action") String action, @Field("uuid") String uuid,
                                            @Field("wares_id") String waresId, @Field("wares_type") String waresType,
                                            @Field("source") String source, @Field("timestamp") String timestamp,
                                            @Field("sign") String sign, @Field("app_name") String appName,
                                            @Field("resultType") String resultType);

    /**
     * Returns a Call, not an Observable, so the caller chooses execute or enqueue; the parameter
     * is named pkg because package is a Java keyword.
     */
    @FormUrlEncoded
    @POST("api/play/check/")
    Call<ResponseBody> playcheck(@Field("item") String item, @Field("package") String pkg, @Field("subitem") String subItem);

    @FormUrlEncoded
    @POST("api/order/purchase/")
    Call<ResponseBody> orderpurchase(@Field("item") String item, @Field("package") String pkg, @Field("subitem") String subItem);

    /**
     * Same endpoint as getPlayAuthExpiryCall; this one decodes into PlayAuthExpiryResult, while
     * the Call form hands back the raw body.
     */
    @GET("api/play/authexpiry/")
    Observable<PlayAuthExpiryResult> getPlayAuthExpiry(@Query("source") String source, @Query("pk") int pk);

    @GET("api/play/authexpiry/")
    Call<ResponseBody> getPlayAuthExpiryCall(@Query("source") String source, @Query("pk") int pk);

    // ---- account / user centre ----
    @GET("accounts/balance/")
    Observable<AccountBalanceEntity> accountsBalance();

    @GET("accounts/goods_renew_status/")
    Observable<GoodsRenewStatusEntity> accountsGoodsRenewStatus(@Query("pk") int pk);

    @GET("accounts/playauths/")
    Observable<AccountPlayAuthEntity> accountsPlayAuths();

    @GET("accounts/orders/")
    Observable<AccountsOrdersEntity> accountsOrders();

    @GET("api/youhuidinggou/")
    Observable<YouHuiDingGouEntity> apiYouHuiDingGou();

    @GET("api/weather/{code}/")
    Observable<WeatherEntity> apiWeather(@Path("code") String cityCode);

    // ---- store ----
    @GET
    Observable<ShopPageEntity> apiShopPageUrl(@Url String url);

    /**
     * encoded = true inserts clip as given, so slashes in it stay path separators instead of
     * becoming %2F; pk is escaped as usual.
     */
    @GET("api/item/{pk}/{clip}")
    Observable<ShopPageEntity> apiShopPage(@Path("pk") String pk, @Path(value = "clip", encoded = true) String clip);

    @GET("api/shop/corners/")
    Observable<ShopCornersEntity> apiShopCorners();

    @GET
    Observable<ShopDetailPageEntity> apiShopDetailPageUrl(@Url String url);

    @GET("api/item/{pk}/{clip}")
    Observable<ShopDetailPageEntity> apiShopDetailPage(@Path("pk") String pk, @Path(value = "clip", encoded = true) String clip);

    @GET
    Observable<ShopRelateEntity> apiShopDetailRelateUrl(@Url String url);

    @GET
    Observable<ShopRelateEntity> apiShopDetailSimilarUrl(@Url String url);

    /**
     * One service per API domain, built on first use; a changed domain gets a service of its own.
     */
    class ServiceManager {
        /**
         * Keyed by the slash-terminated base, so a domain written with or without its trailing
         * slash shares one service; touched only inside the synchronized get.
         */
        private static final Map<String, SkyService> services = new HashMap<>();

        /**
         * Reads the domain on each call, so a changed domain takes effect on the next call;
         * services built for earlier domains stay cached.
         */
        public static SkyService getService() {
            return get(CysazoActivator.getInstance().getApiDomain());
        }

        /**
         * The ad server: same domain as the API (the float-ad device row holds it too).
         */
        public static SkyService getAdService() {
            // Same lookup as getService, so for a given domain both return the same cached
            // instance.
            return get(CysazoActivator.getInstance().getApiDomain());
        }

        /**
         * Synchronized on the class so two threads that miss at once cannot build two services for
         * one base; domain must not be null.
         */
        private static synchronized SkyService get(String domain) {
            // Retrofit rejects a base URL whose path does not end in '/', so one is appended when
            // missing.
            String base = domain.endsWith("/") ? domain : domain + "/";
            SkyService service = services.get(base);
            if (service == null) {
                // Each service gets its own client: at most 10 s to connect and 15 s between reads
                // before the request fails, with UserAgentInterceptor on every request.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .addInterceptor(new UserAgentInterceptor())
                        .build();
                // Gson decodes bodies into the declared types and the RxJava adapter lets methods
                // return Observable; create builds the implementation from this interface's
                // annotations.
                service = new Retrofit.Builder()
                        .baseUrl(base)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .build()
                        .create(SkyService.class);
                // Cached before returning so later calls for the same base reuse this instance.
                services.put(base, service);
            }
            return service;
        }
    }
}
