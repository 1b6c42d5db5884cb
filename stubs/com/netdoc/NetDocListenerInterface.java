package com.netdoc;

/** Stand-in for the native network-test library's listener (see NetDocConnector). */
public interface NetDocListenerInterface {
    void onSendlogResult(int result);

    void onDownloadProgress(String vid, int downloaded, int total);

    void onTestState(String vid, int state);

    void onTestResult(String vid, String json);
}
