/*
 * Maps each name below to a distinct int id, numbered one after another from 0 with the names in
 * ASCII order, so each id is also that name's position in the sorted list.
 */
package tv.solrora.usercenter;

/**
 * Every member is a public static final int set from a literal, so each is a compile-time constant
 * that code compiled against this class copies in; a changed number reaches that code only once it
 * is recompiled.
 */
public class BR {
    /**
     * _all takes 0 and comes before every other name because an underscore sorts ahead of
     * lowercase letters.
     */
    public static final int _all = 0;
    public static final int actionHandler = 1;
    public static final int actor = 2;
    /**
     * Many values have a companion id with a Visibility suffix, which the sort places right after
     * it, for example actor at 2 and actorVisibility at 3.
     */
    public static final int actorVisibility = 3;
    public static final int airDate = 4;
    public static final int airDateVisibility = 5;
    public static final int area = 6;
    public static final int areaVisibility = 7;
    public static final int balance = 8;
    public static final int balanceVisibility = 9;
    public static final int bookmarkText = 10;
    public static final int bookmarkVisibility = 11;
    public static final int channelId = 12;
    /**
     * This companion ends in Visible rather than Visibility, so a search for the usual suffix
     * misses it.
     */
    public static final int channelIdVisible = 13;
    public static final int classification = 14;
    public static final int classificationVisibility = 15;
    public static final int cpLogoUrl = 16;
    public static final int cpLogoVisibility = 17;
    public static final int currentCity = 18;
    public static final int description = 19;
    public static final int deviceName = 20;
    public static final int director = 21;
    public static final int directorVisibility = 22;
    public static final int emcee = 23;
    public static final int emceeVisibility = 24;
    public static final int enabled = 25;
    public static final int episodes = 26;
    public static final int episodesVisibility = 27;
    public static final int expireDate = 28;
    public static final int expireDateVisibility = 29;
    public static final int genre = 30;
    public static final int genreVisibility = 31;
    public static final int guest = 32;
    public static final int guestVisibility = 33;
    public static final int itemHorizontalUrl = 34;
    public static final int itemLayoutVisibility = 35;
    public static final int itemPostUrl = 36;
    public static final int length = 37;
    public static final int lengthVisibility = 38;
    public static final int permissionVisibility = 39;
    public static final int playText = 40;
    public static final int playTextWidthIsLong = 41;
    public static final int price = 42;
    public static final int priceVisibility = 43;
    public static final int privilegeVisibility = 44;
    public static final int purchaseVisibility = 45;
    public static final int selectedCity = 46;
    public static final int selectedCityVisibility = 47;
    public static final int snCode = 48;
    public static final int subitemsVisibility = 49;
    public static final int subscribeText = 50;
    public static final int subscribeTextVisibility = 51;
    public static final int tasks = 52;
    public static final int todayCondition = 53;
    public static final int todayTemp = 54;
    public static final int todayWeatherIcon = 55;
    public static final int tomorrowCondition = 56;
    public static final int tomorrowTemp = 57;
    public static final int tomorrowWeatherIcon = 58;
    public static final int username = 59;
    public static final int usernameVisibility = 60;
    public static final int versionCode = 61;
    public static final int versionValue = 62;
    public static final int vipMarkUrl = 63;
    public static final int vipMarkVisibility = 64;
    /**
     * The last and largest id is 65, so the class holds 66 ids, from 0 through 65.
     */
    public static final int visibility = 65;
}
