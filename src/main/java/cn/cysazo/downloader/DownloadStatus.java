/*
 * States a download moves through, stored in each DownloadEntity row.
 */
package cn.cysazo.downloader;

public enum DownloadStatus {
    DOWNLOADING,
    CANCEL,
    ERROR,
    COMPLETED,
    PAUSE
}
