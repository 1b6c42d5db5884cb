/*
 * Builds an ordered list of HttpClient name/value pairs. Each setter maps one field to its wire
 * key through put. Null values are dropped, and calling a setter again appends a second pair with
 * the same key instead of replacing the first. getKeyValues returns the live list. Subclasses such
 * as TrackerForm add their own keys through the protected put.
 */
package com.velreren.report.upload.feedback;

import android.os.Build;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The form posted to the feedback server: one key/value pair per field that was set, in the
 * order set.
 */
public class FeedbackForm {
    private final List<NameValuePair> keyValues = new ArrayList<NameValuePair>();
    private String ip;

    /**
     * Only null is skipped; an empty string still adds a pair.
     */
    protected void put(String key, String value) {
        if (value != null) {
            keyValues.add(new BasicNameValuePair(key, value));
        }
    }

    public void setEntryClass(String entryClass) {
        put("entry_class", entryClass);
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setFbClass(String fbClass) {
        put("fb_class", fbClass);
    }

    public void setPlayerVersion(String playerVersion) {
        put("player_version", playerVersion);
    }

    public void setVId(String vid) {
        put("vid", vid);
    }

    public void setVTitle(String title) {
        put("v_title", title);
    }

    public void setCategoryId(String categoryId) {
        put("category_id", categoryId);
    }

    public void setRecord(String record) {
        put("record", record);
    }

    public void setTicket(String ticket) {
        put("ticket", ticket);
    }

    public void setRomVersion() {
        put("rom_version", Build.VERSION.RELEASE);
    }

    /**
     * The ip is also kept in a field so getIP can read it back; a null ip clears that field but
     * adds no pair.
     */
    public void setIP(String ip) {
        this.ip = ip;
        put("ip", ip);
    }

    public String getIP() {
        return ip;
    }

    public void setIsp(String isp) {
        put("isp", isp);
    }

    /**
     * Always adds a pair. For example, dispIp "a" and details "b" give "disp_ip=a\nb", and null
     * details give "disp_ip=a\n". A null dispIp is written as "disp_ip=null".
     */
    public void setSpeedTest(String dispIp, String details) {
        put("speed_test", "disp_ip=" + dispIp + "\n" + (details == null ? "" : details));
    }

    public List<NameValuePair> getKeyValues() {
        return keyValues;
    }
}
