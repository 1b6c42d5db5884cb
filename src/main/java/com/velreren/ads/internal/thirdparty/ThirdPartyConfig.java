package com.velreren.ads.internal.thirdparty;

import java.util.Arrays;
import java.util.List;

/**
 * The third-party tracking domains whose urls go through the MMA tracking SDK.
 */
public class ThirdPartyConfig {
    private final List<String> mmaDomains;

    public ThirdPartyConfig(String... mmaDomains) {
        this.mmaDomains = Arrays.asList(mmaDomains);
    }

    public List<String> getMmaDomains() {
        return mmaDomains;
    }
}
