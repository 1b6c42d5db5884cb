/*
 * Callbacks for download lifecycle events, matching controller operations plus completion and
 * error.
 */
package cn.cysazo.downloader;

public interface IDownloadObserver {

    void onStart();

    void onPause();

    void onResume();

    void onRemoveTask();

    void onRecoverTask();

    void onComplete();

    void onError();

    void onDelete();
}
