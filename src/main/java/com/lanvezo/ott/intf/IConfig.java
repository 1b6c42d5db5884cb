/*
 * Read-only view of the host's configuration: three grouped objects for system, local and
 * multiscreen settings, plus flat getters for single values such as identity strings, background
 * paths, the OTT mode and feature switches.
 */
package com.lanvezo.ott.intf;

import android.content.Context;

import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.proxy.data.MultiScreenDao;

/**
 * The host's configuration as the app reads it.
 */
public interface IConfig {
    void init(Context ct);

    SysConfig getSysConfig();

    LocalConfig getLocalConfig();

    MultiScreenDao getMultiscreenDetailConfig();

    String getTargetOEM();

    String getSN();

    String getTVID();

    String getTVProfile();

    String getLoadingBg();

    String getLauncherBg();

    String getOnlineVideoBg();

    String getLauncherNavModel();

    boolean isVodShowNetInfo();

    int getOTTMode();

    boolean isInsideLiteMode();

    boolean isLoadGuideVideo();

    boolean useUmeng();
}
