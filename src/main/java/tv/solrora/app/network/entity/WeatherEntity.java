package tv.solrora.app.network.entity;

/**
 * Today's and tomorrow's weather of a city.
 */
public class WeatherEntity {
    public String city;
    public Day today;
    public Day tomorrow;

    public static class Day {
        public String condition;
        public String temphigh;
        public String templow;
        public String image_url;
    }
}
