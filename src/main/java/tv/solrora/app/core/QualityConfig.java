/*
 * Lazily created singleton that fetches a remote quality config on a background thread, keeps two
 * lists of stream quality names from it, and on request reconciles and downloads a startup logo
 * image. getInstance builds the instance, and its constructor immediately starts a fetch without
 * the logo step; reFetchStartupLogo repeats the fetch with the logo step enabled. On a response,
 * onNext copies the lists and, for a logo fetch, downloadStartupLogo compares the StartupLogoTable
 * rows with the local file. downloadFile then streams the image into the app files directory and
 * records it only if its md5 matches. saveContext must run before a logo fetch, or the download is
 * skipped.
 */
package tv.solrora.app.core;

import android.content.Context;

import cn.com.dragontec.smartlog.SmartLog;
import cn.cysazo.injectdb.library.query.Delete;
import cn.cysazo.injectdb.library.query.Select;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observer;
import rx.Subscription;
import rx.schedulers.Schedulers;

import tv.solrora.account.core.Md5;
import tv.solrora.app.db.StartupLogoTable;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.QualityConfigEntity;
import tv.solrora.library.network.UserAgentInterceptor;
import tv.solrora.library.util.FileUtils;

public class QualityConfig {
    private static final String TAG = QualityConfig.class.getSimpleName();

    /**
     * Static so it can be set before the singleton exists; it is read only to locate the files
     * directory for the logo, and while it is null no logo download starts.
     */
    private static Context mContext;

    /**
     * Holds the latest fetch; each getConfig call cancels the previous one first, so only the
     * newest request can update the lists.
     */
    private Subscription getConfigSubscription;

    /**
     * Both lists stay null until a response carries the matching field, and are then replaced with
     * fresh copies rather than the entity's own lists.
     */
    private List<String> qiyiQualityStreams;
    private List<String> bestvQualityStreams;

    /**
     * True from the start of getConfig until onCompleted or onError; getQualityStreams reads it to
     * avoid starting a second fetch while one is running.
     */
    private boolean isConnecting = false;
    private static QualityConfig instance;

    public static void saveContext(Context context) {
        mContext = context;
    }
    /**
     * Synchronized so concurrent first calls build one instance; creating that instance also fires
     * the first network request.
     */
    public synchronized static QualityConfig getInstance() {
        if (instance == null) {
            instance = new QualityConfig();
        }
        return instance;
    }

    private QualityConfig() {
        getConfig(false);
    }

    @Override
    protected void finalize() throws Throwable {
        // Cancels any in-flight fetch when the instance is collected.
        if (getConfigSubscription != null && !getConfigSubscription.isUnsubscribed()) {
            getConfigSubscription.unsubscribe();
        }
        getConfigSubscription = null;
        super.finalize();
    }

    /**
     * Synchronized on the instance so cancelling the old subscription and storing the new one
     * cannot interleave between callers.
     */
    private synchronized void getConfig(final boolean getLogo) {
        isConnecting = true;
        if (getConfigSubscription != null && !getConfigSubscription.isUnsubscribed()) {
            getConfigSubscription.unsubscribe();
        }
        // Both subscribe and observe run on the io scheduler, so onNext, and the database and file
        // work it triggers, stay off the calling thread.
        getConfigSubscription = SkyService.ServiceManager.getService()
                .getQualityConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new Observer<QualityConfigEntity>() {
                    @Override
                    public void onCompleted() {
                        isConnecting = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isConnecting = false;
                        SmartLog.errorLog(TAG, "get api/config error", e);
                    }

                    @Override
                    public void onNext(QualityConfigEntity qualityConfigEntity) {
                        // A null entity or a null field leaves the earlier list in place, so a
                        // partial response never clears data already held.
                        if (qualityConfigEntity != null) {
                            if (qualityConfigEntity.iqiyiStreams != null) {
                                qiyiQualityStreams = new ArrayList<>(qualityConfigEntity.iqiyiStreams);
                            }
                            if (qualityConfigEntity.bestvStreams != null) {
                                bestvQualityStreams = new ArrayList<>(qualityConfigEntity.bestvStreams);
                            }
                            // Only the reFetchStartupLogo path passes true; the constructor and
                            // getQualityStreams fetch the lists alone.
                            if (getLogo) {
                                downloadStartupLogo(qualityConfigEntity.startupLogo, qualityConfigEntity.startupLogoMd5);
                            }
                        }
                    }
                });
    }

    private void downloadFile(final String urlPath, final String localPath, final String md5) {
        SmartLog.debugLog(TAG, "downloadFile urlPath:" + urlPath + " localPath:" + localPath + " md5:" + md5);
        // All three values are required; the md5 is needed later to decide whether the file is
        // kept.
        if (urlPath == null || localPath == null || md5 == null) {
            SmartLog.debugLog(TAG, "downloadFile parameter error");
            return;
        }

        // A new client per download, with a 6 second connect timeout and a 5 minute read timeout
        // to allow a large image on a slow link.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .addInterceptor(new UserAgentInterceptor())
                .build();
        Request request = new Request.Builder()
                .url(urlPath)
                .build();
        // Runs asynchronously, so downloadStartupLogo returns before the file exists; the
        // callbacks run on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                SmartLog.errorLog(TAG, "downloadStartupLogo error!", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream inputStream = null;
                byte[] buffer = new byte[2048];
                int len;
                FileOutputStream fileOutputStream = null;
                try {
                    // Only a 200 response writes the file; any other code closes the body and
                    // deletes whatever already sits at localPath.
                    int responseCode = response.code();
                    if (responseCode == 200) {
                        // contentLength may be -1 when the server sends no length; it is used only
                        // for logging.
                        long total = response.body().contentLength();
                        SmartLog.infoLog(TAG, "total------>" + total);
                        long sum = 0;
                        inputStream = response.body().byteStream();
                        fileOutputStream = new FileOutputStream(localPath);
                        // Copies in 2048-byte chunks until read returns -1; sum is the running
                        // byte count, used only for progress logging.
                        while ((len = inputStream.read(buffer)) != -1) {
                            sum += len;
                            fileOutputStream.write(buffer, 0, len);
                            SmartLog.infoLog(TAG, "download------>" + sum);
                        }
                        // Only a file whose md5 matches the config is recorded; otherwise it is dropped
                        File file = new File(localPath);
                        if (file != null && file.exists()) {
                            String fileMd5 = Md5.md5File(file);
                            if (fileMd5 != null && fileMd5.equals(md5)) {
                                StartupLogoTable startupLogoTable = new StartupLogoTable();
                                startupLogoTable.location = localPath;
                                startupLogoTable.url = urlPath;
                                startupLogoTable.md5 = md5;
                                // Stores a single row, so the next downloadStartupLogo call finds
                                // exactly one row and can compare it.
                                startupLogoTable.save();
                                SmartLog.debugLog(TAG, "save to db. location:" + localPath + " url:" + urlPath + " md5:" + md5);
                            } else {
                                file.delete();
                                SmartLog.infoLog(TAG, "download md5 error, not saved file md5:" + fileMd5 + " entity md5:" + md5);
                            }
                        }
                        fileOutputStream.flush();
                    } else {
                        response.body().close();
                        FileUtils.deleteFile(localPath);
                    }
                } catch (IOException e) {
                    // On a read or write failure the partial file is removed, so no unverified
                    // file is left at localPath.
                    SmartLog.errorLog(TAG, "downloadFile error", e);
                    FileUtils.deleteFile(localPath);
                } finally {
                    // Closes both streams whichever branch ran; a close failure is logged and not
                    // rethrown.
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (IOException e) {
                        SmartLog.errorLog(TAG, "downloadFile close file error", e);
                    }
                }
            }
        });

    }

    /**
     * Decides from the StartupLogoTable rows whether a new download is needed: no rows means
     * download, more than one row means everything is wiped and downloaded again, and exactly one
     * row is checked against the file and the config.
     */
    private void downloadStartupLogo(String logoUrl, String md5) {
        if (logoUrl == null || md5 == null)
            return;
        SmartLog.debugLog(TAG, "downloadStartupLogo logoUrl:" + logoUrl + " md5:" + md5);

        List<StartupLogoTable> startupLogoTables = new Select().from(StartupLogoTable.class).execute();
        SmartLog.debugLog(TAG, "startupLogoTables size:" + (startupLogoTables == null ? 0 : startupLogoTables.size()));
        boolean needDownload = true;
        // Several rows are treated as inconsistent: every referenced file and all rows are
        // deleted, and needDownload stays true.
        if (startupLogoTables != null && startupLogoTables.size() > 1) {
            for (StartupLogoTable startupLogoTable : startupLogoTables) {
                FileUtils.deleteFile(startupLogoTable.location);
            }
            new Delete().from(StartupLogoTable.class).execute();
        } else if (startupLogoTables != null && startupLogoTables.size() == 1) {
            StartupLogoTable startupLogoTable = startupLogoTables.get(0);
            String url = startupLogoTable.url;
            String md5DB = startupLogoTable.md5;
            String localPath = startupLogoTable.location;
            boolean needDeleteLocal = false;
            if (localPath != null) {
                File localFile = new File(localPath);
                if (localFile.exists()) {
                    String localFileMd5 = Md5.md5File(localFile);
                    // The cached file is kept only if its md5 equals both the stored md5 and the
                    // config md5 and the stored url equals the config url; for example, the same
                    // url with a new config md5 forces a delete and a fresh download.
                    if (localFileMd5 == null || md5DB == null || !localFileMd5.equals(md5DB) || !logoUrl.equals(url) || !md5.equals(localFileMd5)) {
                        needDeleteLocal = true;
                    } else {
                        needDownload = false;
                    }
                } else {
                    needDeleteLocal = true;
                }
            } else {
                needDeleteLocal = true;
            }
            SmartLog.debugLog(TAG, "need delete local data:" + needDeleteLocal);
            // The whole table is cleared, not just this row, so the download below starts from an
            // empty table.
            if (needDeleteLocal) {
                FileUtils.deleteFile(startupLogoTable.location);
                new Delete().from(StartupLogoTable.class).execute();
            }
        }
        SmartLog.debugLog(TAG, "need download data:" + needDownload + " mContext:" + mContext);
        if (needDownload && mContext != null) {
            // The local file name is the last path segment of the url, so "a/b/logo.png" becomes
            // "logo.png" in the files directory; split drops trailing empty strings, so "a/b/"
            // yields "b".
            String[] logos = logoUrl.split(File.separator);
            // split can return an empty array, for example for a url made only of separators, and
            // then nothing is downloaded.
            if (logos != null && logos.length > 0) {
                String localPath = mContext.getFilesDir() + File.separator + logos[logos.length - 1];
                SmartLog.debugLog(TAG, "start download local file path:" + localPath);
                downloadFile(logoUrl, localPath, md5);
            } else {
                SmartLog.debugLog(TAG, "downloadStartupLogo format local url error");
            }
        }
    }

    /**
     * Returns the field itself, which may be null until the first fetch succeeds; in that case,
     * and if no fetch is running, it starts one and returns null for now.
     */
    public List<String> getQualityStreams(boolean isQiYi) {
        List<String> sources;
        if (isQiYi) {
            sources = qiyiQualityStreams;
        } else {
            sources = bestvQualityStreams;
        }
        if (sources == null && !isConnecting) {
            getConfig(false);
        }
        return sources;
    }

    /**
     * Also refreshes both stream lists, since the same fetch updates them before the logo step.
     */
    public void reFetchStartupLogo() {
        getConfig(true);
    }
}
