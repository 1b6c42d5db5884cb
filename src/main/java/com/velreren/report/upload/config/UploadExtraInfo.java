package com.velreren.report.upload.config;

/**
 * Extra text sent at the head of an upload; the CDN echo reply when the caller gives none.
 */
public class UploadExtraInfo {
    private String cdnInfo;

    public String getCDNInfo() {
        return cdnInfo;
    }

    public void setCDNInfo(String cdnInfo) {
        this.cdnInfo = cdnInfo;
    }

    @Override
    public String toString() {
        return "CDNInfo:" + cdnInfo + "\n";
    }
}
