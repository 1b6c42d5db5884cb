package com.velreren.report.upload;

/**
 * Answer to a sent form: the server's code and, on success, the report id it gave (the senders
 * store it as the message).
 */
public class FeedbackResult {
    private String ip;
    private String code;
    private String message;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getReportId() {
        return message;
    }

    public String getReportDetail() {
        return message;
    }
}
