/*
 * Stand-in for the vendor's native media player (com.iqiyi.player.nativemediaplayer), whose QSV
 * loader is a native local download service that can't be had here. Starting it points the
 * downloaders at the project's own local download path instead: the in-process HLS engine (QVI),
 * so the weekend cinema's downloads run on this machine.
 */
package com.iqiyi.player.nativemediaplayer;

import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.Downloader;

public final class NativeMediaPlayer {
    private static boolean sStarted = false;

    private NativeMediaPlayer() {
    }

    /** 0: started (the downloads go to the project's engine) */
    public static synchronized long StartQSVLoaderServer(int port, String cachePath, int closeDbAfterStop) {
        Downloader.setDownloadServer(Constants.DownloadServer.QVI);
        sStarted = true;
        return 0;
    }

    /** true when a started loader was stopped */
    public static synchronized boolean StopQSVLoaderServer() {
        boolean wasStarted = sStarted;
        sStarted = false;
        return wasStarted;
    }
}
