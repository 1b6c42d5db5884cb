package com.qidun.tvapi;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Stands in for the native signing library that signs a speed test's stream request: here the
 * MD5 (hex) of the timestamp, tvid and vid, which the test server may check.
 */
public class NativeTmcPlayer {

    public String tmc(Context context, String timestamp, String tvid, String vid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((timestamp + tvid + vid).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
