/*
 * Operations that control downloads identified by URL: start, pause, resume, remove, recover and
 * delete.
 */
package cn.cysazo.downloader;

public interface IDownloadController {

    void start(String url);

    void pause(String url);

    void resume(String url);

    void removeTask(String url);

    void recoverTask(String url);

    void delete(String url);
}
