/*
 * Holds a quality configuration deserialized from JSON: two lists of stream names, a logging
 * interval, and a startup logo string with its MD5 value, each mapped from a snake_case key.
 */
package tv.solrora.app.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QualityConfigEntity {

    @SerializedName("bestv_stream")
    public List<String> bestvStreams;
    @SerializedName("iqiyi_stream")
    public List<String> iqiyiStreams;

    @SerializedName("log_time_interval")
    public int logTimeInterval;

    @SerializedName("startuplogo")
    public String startupLogo;

    @SerializedName("startuplogo_md5")
    public String startupLogoMd5;

}
