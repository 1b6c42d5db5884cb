/*
 * A plain mutable settings holder for an upload: three flags choose what to include (logcat and
 * the buffer flag start on, trace starts off), one marks a normal report, and a sender type picks
 * the sending path, starting as SendFeedback.
 */
package com.velreren.reportold.upload.config;

public class UploadOption {
    private boolean uploadLogcat = true;
    private boolean uploadTrace = false;
    private boolean uploadIqiyiBuffer = true;
    private boolean normalReport = false;
    /**
     * No check is made in setSenderType, so a null passed there is stored and later returned by
     * getSenderType as is.
     */
    private SenderType senderType = SenderType.SendFeedback;

    public enum SenderType {
        SendFeedback, SendTracker
    }

    public boolean isNormalReport() {
        return normalReport;
    }

    public void setNormalReport(boolean normalReport) {
        this.normalReport = normalReport;
    }
    
    public void setSenderType(SenderType type) {
        senderType = type;
    }
    
    public SenderType getSenderType() {
        return senderType;
    }
    
    public boolean isUploadIqiyiBuffer() {
        return uploadIqiyiBuffer;
    }

    public void setUploadIqiyiBuffer(boolean uploadIqiyiBuffer) {
        this.uploadIqiyiBuffer = uploadIqiyiBuffer;
    }

    public boolean isUploadLogcat() {
        return uploadLogcat;
    }

    public void setIsUploadLogcat(boolean uploadLogcat) {
        this.uploadLogcat = uploadLogcat;
    }

    public boolean isUploadTrace() {
        return uploadTrace;
    }

    public void setIsUploadTrace(boolean uploadTrace) {
        this.uploadTrace = uploadTrace;
    }
}
