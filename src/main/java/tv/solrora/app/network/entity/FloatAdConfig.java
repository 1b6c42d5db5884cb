/*
 * Holds a floating-ad configuration response deserialized by Gson. It has a string code and
 * message, several integer timing and count settings, and a list of ad entries. Each entry has an
 * id, start and end dates and times, and source and channel lists. The @SerializedName annotations
 * map the snake_case JSON keys onto camelCase fields.
 */
package tv.solrora.app.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FloatAdConfig {

    /**
     * This is an int while code below is a String, so a success check has to convert one side, for
     * example by parsing code.
     */
    public static int SuccessCode = 200;

    public String code;
    public String msg;

    @SerializedName("load_interval")
    public int loadInterval;
    @SerializedName("load_retry_time")
    public int loadRetryTime;
    @SerializedName("next_rq_time")
    public int nextRequestTime;
    @SerializedName("put_interval")
    public int putInterval;
    @SerializedName("total_count")
    public int totalCount;


    @SerializedName("data")
    public List<Ad> adDataList;

    public class Ad {
        @SerializedName("ad_id")
        public int adId;
        @SerializedName("start_time")
        public String startTime;
        @SerializedName("end_time")
        public String endTime;
        @SerializedName("start_date")
        public String startDate;
        @SerializedName("end_date")
        public String endDate;
        @SerializedName("source")
        public List<String> sources;
        /**
         * This list has no annotation, so Gson reads it from the JSON key channels unchanged.
         */
        public List<String> channels;
    }

}
