package com.lanvezo.ott.proxy.data;

/**
 * The host's multiscreen settings: support switch, history/favourite server and its key, the
 * phone app's address, the XMPP server and the cloud history switch.
 */
public class MultiScreenDao {
    public String supportMulti;
    public String url;
    public String md5;
    public String phoneAppAddr;
    public String xmppName;
    public String xmppAddr;
    public String supportCloudHisFav;
}
