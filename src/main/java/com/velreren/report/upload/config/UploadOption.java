/*
 * Holds the switches that decide what a report upload includes and how it is sent, read and set
 * through plain accessors. A fresh instance uploads logcat and the buffer data but not the trace.
 * It is not a normal report, and it is sent by the feedback route.
 */
package com.velreren.report.upload.config;

public class UploadOption {
	/**
	 * Chooses the route a report takes; SendFeedback is the default held in senderType.
	 */
	public static enum SenderType {
		SendFeedback,
		SendTracker
	}
	
	// 上传logcat
	private boolean uploadLogcat = true;
	
	// 上传trace信息
	private boolean uploadTrace = false;
	
	// 上传IqiyiBuffer信息
	private boolean uploadIqiyiBuffer = true;
	
	/**
	 * Off by default; no upload choice in this class depends on it, it is only stored and
	 * returned.
	 */
	private boolean normalReport = false;
	
	// 上报方式
	private SenderType senderType = SenderType.SendFeedback;
	
	public boolean isNormalReport() {
		return normalReport;
	}

	public void setNormalReport(boolean normalReport) {
		this.normalReport = normalReport;
	}
	
	public void setSenderType(SenderType senderType) {
		this.senderType = senderType;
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

	public void setIsUploadLogcat(boolean isUploadLogcat) {
		this.uploadLogcat = isUploadLogcat;
	}
	
	public boolean isUploadTrace() {
		return uploadTrace;
	}

	public void setIsUploadTrace(boolean isUploadTrace) {
		this.uploadTrace = isUploadTrace;
	}
}
