package com.velreren.report.upload.feedback;

/**
 * What an echo server saw of this device: its address, its ISP and the dispatching server.
 */
public class EchoInfo {
    private final String userIp;
    private final String zIp;
    private final String dispIp;

    public EchoInfo(String userIp, String zIp, String dispIp) {
        this.userIp = userIp;
        this.zIp = zIp;
        this.dispIp = dispIp;
    }

    public String getUserIp() {
        return userIp;
    }

    public String getZIp() {
        return zIp;
    }

    public String getDispIp() {
        return dispIp;
    }
}
