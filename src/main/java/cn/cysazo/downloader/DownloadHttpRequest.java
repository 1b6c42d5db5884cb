/*
 * Downloads one URL into a local file in ranged chunks and keeps progress in a DownloadEntity row,
 * so a later call can resume. startRequest finds, reuses or replaces that row, then starts an Rx
 * chain on IO threads. Each round of the chain requests the next range from the current
 * download_length, and saveFile appends the body and saves the row after every read. The status
 * field steers the loop: pause, resume and cancel change it through setStatus, which also writes
 * it to the row. The loop ends once the status becomes CANCEL, ERROR or COMPLETED.
 */
package cn.cysazo.downloader;

import android.text.TextUtils;
import android.util.Log;

import cn.cysazo.injectdb.library.query.Select;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadHttpRequest {
    private static final String TAG = DownloadHttpRequest.class.getSimpleName();

    /**
     * Null until startRequest runs; pause, resume and cancel do nothing before that, and setStatus
     * needs it set.
     */
    private DownloadEntity downloadEntity = null;
    private Subscription subscription;
    /**
     * Read by the Rx chain on IO threads to decide, each round, whether to fetch, wait or stop.
     */
    private DownloadStatus status;

    /**
     * Time the latest range request was sent; saveFile uses it only for the logged speed.
     */
    private long start = 0;

    /**
     * Size of each range request, 5 MiB; see buildRange.
     */
    private static final int DOWNLOAD_CUT_SIZE = 1024 * 1024 * 5;

    /**
     * Save paths that a stream of this process has written.
     */
    private static final Set<String> streamed = Collections.synchronizedSet(new HashSet<String>());

    private DownloadManager.Service service;
    public String url;
    private String title;
    private String json;

    public String path;

    /**
     * Without a title or path, the stored title comes from the URL and the file goes to the
     * default directory.
     */
    public DownloadHttpRequest(DownloadManager.Service service, String url) {
        this.service = service;
        this.url = url;
        this.path = "/sdcard/Daisy/";
    }

    public DownloadHttpRequest(DownloadManager.Service service, String url, String title, String json) {
        this.service = service;
        this.url = url;
        this.title = title;
        this.json = json;
        this.path = "/sdcard/Daisy/";
    }

    public DownloadHttpRequest(DownloadManager.Service service, String url, String title, String json, String path) {
        this.service = service;
        this.url = url;
        this.title = title;
        this.json = json;
        this.path = path;
    }

    /**
     * Decides whether to skip, resume or restart the download for url under path, then starts the
     * fetch loop. A call that gets past the early return first drops this object's earlier
     * subscription.
     */
    public void startRequest() {

        // The URL hash together with the save directory identifies the stored row.
        String urlMD5 = Md5.md5String(url);
        String saveName = getFileTitleByUrl(url);


        // The file name on disk always comes from the URL; a title only changes the name stored in
        // the row.
        File saveFile = new File("/sdcard/Daisy/", saveName);
        if (!TextUtils.isEmpty(path)) {
            saveFile = new File(path, saveName);
        } else {
            // An empty path falls back to the default directory, so the lookup below still has a
            // prefix to match.
            path = "/sdcard/Daisy/";
        }

        if (!TextUtils.isEmpty(title)) {
            saveName = title;
        }

        // Matches the URL hash and a savePath that starts with the directory, so dir/ matches
        // dir/app.apk.
        downloadEntity = new Select().from(DownloadEntity.class)
                .where("url_md5 = ?", urlMD5)
                .where("savePath like ?", path + "%")
                .executeSingle();

        long seekPosition = 0L;

        // Resumes only when the file holds at least the recorded bytes. For example, a row at 3 MB
        // with a 4 MB file resumes at 3 MB, and saveFile cuts off the extra. A shorter or missing
        // file replaces the row and restarts from zero.
        if (downloadEntity != null && saveFile.exists() && saveFile.length() >= downloadEntity.download_length) {
            seekPosition = downloadEntity.download_length;
            // A completed or already running download starts no second stream; its stored status
            // is only reasserted. A DOWNLOADING row that no stream of this process writes was left
            // by a process that died, and resumes.
            if (downloadEntity.status == DownloadStatus.COMPLETED
                    || downloadEntity.status == DownloadStatus.DOWNLOADING && streamed.contains(downloadEntity.savePath)) {
                Log.d(TAG, "request download url is exited, status = " + downloadEntity.status);
                setStatus(downloadEntity.status);
                return;
            }
        } else {

            if (downloadEntity != null) {
                // Deleting the old row keeps a single row per file, since savePath is unique.
                downloadEntity.delete();
            }

            downloadEntity = new DownloadEntity();
            downloadEntity.url = url;
            downloadEntity.url_md5 = urlMD5;
            downloadEntity.title = saveName;
            downloadEntity.savePath = saveFile.getAbsolutePath();
            downloadEntity.start_time = System.currentTimeMillis();
            downloadEntity.json = json;
        }
        // Set before subscribing, so the first round fetches instead of emitting null; this also
        // saves the row for the first time when it is new.
        setStatus(DownloadStatus.DOWNLOADING);

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Lets a later startRequest for this path, from any request object in this process, return
        // early while it is DOWNLOADING.
        streamed.add(downloadEntity.savePath);

        final HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("range", buildRange(seekPosition));

        // just emits the map once and completes, and repeat resubscribes each time. The map step
        // therefore runs round after round, one range request or pause wait each, until takeWhile
        // or an error ends it.
        subscription = Observable
                .just(map)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<HashMap<String, String>, ResponseBody>() {
                    @Override
                    public ResponseBody call(HashMap<String, String> map) {
                        String downloadUlr = map.get("url");

                        // Built from the saved progress on every round, so it follows what
                        // saveFile has written. After the first range (5242881 bytes), the next is
                        // bytes=5242881-10485761.
                        String downloadRange = buildRange(downloadEntity.download_length);

                        if (status == DownloadStatus.DOWNLOADING) {
                            try {
                                start = System.currentTimeMillis();
                                // Blocks this IO thread until the headers arrive.
                                Response<ResponseBody> response = service.download(downloadUlr, downloadRange).execute();
                                if (response.headers() != null) {
                                    // Only the total after the slash is kept; saveFile compares
                                    // the file length against it to detect completion.
                                    String ranges[] = response.headers().get("Content-Range").split("bytes ");
                                    if (ranges.length > 1) {
                                        //Content-Range:bytes 1048576-2097151/105880376
                                        ranges = ranges[1].split("-");
                                        Long start = Long.valueOf(ranges[0]);
                                        ranges = ranges[1].split("/");
                                        Long end = Long.valueOf(ranges[0]);
                                        Long total = Long.valueOf(ranges[1]);
                                        Log.d(TAG, "get download range = " + start + "-" + end + "/" + total);
                                        downloadEntity.total_length = total;

                                    }
                                }
                                // An error response yields null, so nothing is written and the
                                // next round retries the same range.
                                if (response.errorBody() != null) {
                                    response.errorBody().close();
                                    return null;
                                }
                                return response.body();
                            } catch (IOException e) {
                                // The round then emits null, and takeWhile ends the loop.
                                setStatus(DownloadStatus.ERROR);
                            }
                        } else if (status == DownloadStatus.PAUSE) {
                            // While paused, each round sleeps half a second and emits null,
                            // polling status until a resume or cancel.
                            try {
                                Log.d(TAG, "download is paused");
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }
                })
                .repeat()
                .takeWhile(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        // Checked before onNext, so a body fetched just as the download is
                        // cancelled or fails is closed here without being written.
                        boolean more = status != DownloadStatus.CANCEL && status != DownloadStatus.ERROR && status != DownloadStatus.COMPLETED;
                        if (!more && responseBody != null) {
                            responseBody.close();
                        }
                        return more;
                    }
                })
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "download ended...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any exception escaping the chain, for example a number that fails to
                        // parse from Content-Range, ends the download as ERROR.
                        setStatus(DownloadStatus.ERROR);
                    }

                    @Override
                    public void onNext(final ResponseBody body) {
                        // Null emissions from pause rounds, error responses and failed requests
                        // are skipped.
                        if (body != null) {
                            try {
                                saveFile(body.byteStream());
                            } catch (IOException e) {
                                e.printStackTrace();
                                setStatus(DownloadStatus.ERROR);
                            }
                        }
                    }
                });
    }

    /**
     * Writes one response body into the file at the recorded progress and saves the row after
     * every read. On resume, at most the bytes written after the last save are rewritten. Marks
     * the download COMPLETED once the file reaches the Content-Range total.
     */
    private void saveFile(final InputStream inputStream) throws IOException {

        long seekPosition = downloadEntity.download_length;
        File file = new File(downloadEntity.savePath);
        if (!file.exists()) {
            // Creates missing directories; opening in rw mode then creates the file itself.
            file.getParentFile().mkdirs();
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
        try {
            randomAccessFile.seek(seekPosition);

            // Bytes past the recorded progress are cut off before new data is written.
            if (randomAccessFile.length() > seekPosition) {
                // Example: a 4194304-byte file with 3145728 recorded is cut to 3145728 bytes, and
                // writing continues there.
                randomAccessFile.setLength(seekPosition);
                randomAccessFile.seek(seekPosition);
            }

            byte[] buffer = new byte[1024 * 100];
            int length;

            long downloadLength = seekPosition;
            while ((length = inputStream.read(buffer)) > 0) {
                randomAccessFile.write(buffer, 0, length);
                downloadLength += length;
                downloadEntity.download_length = downloadLength;
                // Saving after each read keeps download_length in step with the file, which both
                // resume and the next range request rely on.
                downloadEntity.save();
            }

            long end = System.currentTimeMillis();
            Log.d(TAG, "download url: " + url);
            Log.d(TAG, "downloaded size: " + downloadLength / 1048576F + " MB");
            // start was set by the map step for the request this body came from.
            Log.d(TAG, "download speed: " + (downloadLength - seekPosition) / (float) 1024 / ((end - start) / (float) 1000) + " KB/s");


            // A zero total means no Content-Range total was parsed, so this body never marks
            // completion. With total 105880376, the download completes once the file reaches that
            // length.
            if (downloadEntity.total_length != 0 && randomAccessFile.length() >= downloadEntity.total_length) {
                downloadEntity.complete_time = System.currentTimeMillis();
                setStatus(DownloadStatus.COMPLETED);
                Log.d(TAG, file.toString() + " ===> download complete!!!");
            }
        } finally {
            // Both are closed even when a write fails; the IOException still reaches onNext, which
            // sets ERROR.
            randomAccessFile.close();
            inputStream.close();
        }
    }


    /**
     * HTTP ranges include the end byte, so bytes=0-5242880 asks for 5242881 bytes, and the server
     * clips an end past the file size.
     */
    public String buildRange(long rangePosition) {
        return "bytes=" + rangePosition + "-" + (rangePosition + DOWNLOAD_CUT_SIZE);
    }


    /**
     * Returns the text after filename= without surrounding double quotes; attachment;
     * filename="a.apk" gives a.apk.
     */
    private String getFileTitleByHeader(Headers headers) throws UnsupportedEncodingException {
        String temp = new String(headers.get("Content-Disposition").getBytes(), "UTF-8");
        String header = temp.substring(temp.indexOf("filename=") + 9);
        if (header.startsWith("\"") && header.endsWith("\"")) {
            header = header.substring(1, header.length() - 1);
        }
        return header;
    }

    /**
     * Takes the last path segment and drops any query, so a/b/app.apk?v=2 gives app.apk.
     */
    public String getFileTitleByUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1).split("\\?")[0];
    }

    /**
     * Acts only on a running download; the loop sees the change at its next round.
     */
    public void pause() {
        if (downloadEntity != null && downloadEntity.status == DownloadStatus.DOWNLOADING) {
            setStatus(DownloadStatus.PAUSE);
        }
    }

    /**
     * Acts only on a paused download; the next polling round starts fetching again.
     */
    public void resume() {
        if (downloadEntity != null && downloadEntity.status == DownloadStatus.PAUSE) {
            setStatus(DownloadStatus.DOWNLOADING);
        }
    }

    /**
     * Any status except COMPLETED becomes CANCEL. The loop stops at its next takeWhile check, and
     * the partial file and its row stay.
     */
    public void cancel() {
        if (downloadEntity != null && downloadEntity.status != DownloadStatus.COMPLETED) {
            setStatus(DownloadStatus.CANCEL);
        }
    }

    /**
     * Synchronized so that callers and the IO threads update the field and the row together; the
     * saved status is what the next startRequest checks.
     */
    private synchronized void setStatus(DownloadStatus status) {
        Log.d(TAG, "set status[" + status + "] to url[" + url + "]");
        this.status = status;
        downloadEntity.status = status;
        downloadEntity.save();
    }
}
