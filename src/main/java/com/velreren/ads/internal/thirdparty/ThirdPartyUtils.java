package com.velreren.ads.internal.thirdparty;

import java.net.URI;

public class ThirdPartyUtils {

    /**
     * True when the url's host is one of the config's MMA domains or lies under one.
     */
    public static boolean enableMma(String url, ThirdPartyConfig config) {
        if (config == null || url == null) {
            return false;
        }
        String host;
        try {
            host = new URI(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (host == null) {
            return false;
        }
        for (String domain : config.getMmaDomains()) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }
}
