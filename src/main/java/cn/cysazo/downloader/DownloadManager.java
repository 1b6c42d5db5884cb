/*
 * Holds one shared Retrofit download service and a list of DownloadHttpRequest objects, and routes
 * start, pause, resume and cancel calls to them. Requests are found by exact equality of both url
 * and path. Only the four-argument start reuses an existing request; the other start overloads
 * always add a new one.
 */
package cn.cysazo.downloader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class DownloadManager implements IDownloadController {

    private static final String TAG = DownloadManager.class.getSimpleName();

    private Service service;
    private Executor mExecutor;
    private List<DownloadHttpRequest> requestList = new ArrayList<>();

    private DownloadManager() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // HEADERS level logs request and response headers without reading the body, so streamed
        // downloads are not buffered by the logger.
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient mClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        // Every call passes a full URL through @Url, which replaces this base URL; Retrofit still
        // needs one to build.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.baidu.com/")
                .client(mClient)
                .build();

        mExecutor = Executors.newSingleThreadExecutor();
        service = retrofit.create(Service.class);

    }

    public Executor getExecutor() {
        return mExecutor;
    }

    interface Service {

        /**
         * Streaming hands back the body unread, so large files are not held in memory. The range
         * string goes out as the RANGE header, which HTTP matches case-insensitively.
         */
        @Streaming()
        @GET
        Call<ResponseBody> download(@Url String url, @Header("RANGE") String range);
    }

    public static DownloadManager getInstance() {
        return ourInstance;
    }

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static DownloadManager ourInstance = new DownloadManager();


    @Override
    public void start(String url) {
        DownloadHttpRequest request = new DownloadHttpRequest(service, url);
        requestList.add(request);
        request.startRequest();
    }

    public void start(String url, String title, String json) {
        DownloadHttpRequest request = new DownloadHttpRequest(service, url, title, json);
        requestList.add(request);
        request.startRequest();
    }

    /**
     * Reuses a request with the same url and path, so calling start again on a paused or
     * interrupted download resumes it rather than adding a second object. startRequest itself
     * skips one that is running or complete.
     */
    public void start(String url, String title, String json, String path) {

        DownloadHttpRequest request = null;
        for (DownloadHttpRequest item : requestList) {
            if (item.url.equals(url) && item.path.equals(path)) {
                request = item;
                break;
            }
        }

        if (request == null) {
            request = new DownloadHttpRequest(service, url, title, json, path);
            requestList.add(request);
        }
        request.startRequest();
    }

    @Override
    public void resume(String url) {

    }

    /**
     * Only the first matching request is resumed; nothing happens if none matches.
     */
    public void resume(String url, String path) {
        for (DownloadHttpRequest requst : requestList) {
            if (requst.url.equals(url) && requst.path.equals(path)) {
                requst.resume();
                break;
            }
        }
    }

    @Override
    public void pause(String url) {

    }

    public void pause(String url, String path) {
        for (DownloadHttpRequest requst : requestList) {
            if (requst.url.equals(url) && requst.path.equals(path)) {
                requst.pause();
                break;
            }
        }
    }

    public void cancel(String url, String path) {
        for (DownloadHttpRequest requst : requestList) {
            if (requst.url.equals(url) && requst.path.equals(path)) {
                requst.cancel();
                break;
            }
        }

    }

    @Override
    public void removeTask(String url) {

    }

    @Override
    public void recoverTask(String url) {

    }

    @Override
    public void delete(String url) {

    }

    /**
     * Each request pauses only if it is currently downloading.
     */
    public void pauseAll() {
        for (DownloadHttpRequest request : requestList) {
            request.pause();
        }
    }
}
