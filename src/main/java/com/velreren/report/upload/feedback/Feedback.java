/*
 * Holds a user report in plain fields with no validation. The constructor fixes entry class, brief
 * text, class and category. setVideo fills the playing video's id, title, player version and F4V
 * flag, and setRecord and setDetails add the rest. Getters read the fields back.
 */
package com.velreren.report.upload.feedback;

/**
 * What the user reports: where from, the brief text, its class and category, the video playing
 * and its player, and whether that video is an F4V stream (which picks the echo server).
 */
public class Feedback {
    private String entryClass;
    private String brief;
    private String fbClass;
    private String playerVersion;
    private String vid;
    private String title;
    private String categoryId;
    private String record;
    private String details;
    private boolean playingF4v;

    public Feedback(String entryClass, String brief, String fbClass, String categoryId) {
        this.entryClass = entryClass;
        this.brief = brief;
        this.fbClass = fbClass;
        this.categoryId = categoryId;
    }

    /**
     * Until this is called, vid, title and playerVersion are null and playingF4v is false.
     */
    public void setVideo(String vid, String title, String playerVersion, boolean playingF4v) {
        this.vid = vid;
        this.title = title;
        this.playerVersion = playerVersion;
        this.playingF4v = playingF4v;
    }

    /**
     * record and details stay null until set; FeedbackForm's setters drop null values instead of
     * sending them.
     */
    public void setRecord(String record) {
        this.record = record;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getEntryClass() {
        return entryClass;
    }

    public String getBrief() {
        return brief;
    }

    public String getFbClass() {
        return fbClass;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getRecord() {
        return record;
    }

    public String getDetails() {
        return details;
    }

    public boolean isPlayingF4v() {
        return playingF4v;
    }
}
