package tv.solrora.app.network.entity;

import java.util.List;

/**
 * One ad of the ad server's answer ({"retcode": "200", "ads": {"<adpid>": [ad, ...]}}).
 */
public class AdElementEntity {
    private int serial;
    private String media_url;
    private String media_type;
    private int duration;
    private String title;
    private List<Monitor> monitor;

    /** A URL to call when the ad has been shown. */
    public static class Monitor {
        private String monitor_url;

        public String getMonitor_url() {
            return monitor_url;
        }
    }

    public int getSerial() {
        return serial;
    }

    public String getMedia_url() {
        return media_url;
    }

    public List<Monitor> getMonitor() {
        return monitor;
    }
}
