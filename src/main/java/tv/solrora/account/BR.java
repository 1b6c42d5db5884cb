/*
 * Integer ids keyed by name, with _all at 0 and every named id numbered consecutively from 1. Many
 * names come in pairs, a value and its matching Visibility id, such as actor 0x02 and
 * actorVisibility 0x03. Being static final int constants, they are copied into each class that
 * reads them at compile time, so changing a value means recompiling every user, not only this
 * class.
 */
package tv.solrora.account;

public class BR {
    /**
     * 0 sits below every named id, so it never clashes with one of them.
     */
    public static final int _all = 0;

    /**
     * Ids follow the alphabetical order of the names, so inserting a name in the middle would
     * shift the value of every id after it.
     */
    public static final int actionHandler = 0x01;
    public static final int actor = 0x02;
    public static final int actorVisibility = 0x03;
    public static final int airDate = 0x04;
    public static final int airDateVisibility = 0x05;
    public static final int area = 0x06;
    public static final int areaVisibility = 0x07;
    public static final int balance = 0x08;
    public static final int balanceVisibility = 0x09;
    public static final int bookmarkText = 0x0a;
    public static final int bookmarkVisibility = 0x0b;
    public static final int channelId = 0x0c;
    public static final int channelIdVisible = 0x0d;
    public static final int classification = 0x0e;
    public static final int classificationVisibility = 0x0f;
    public static final int cpLogoUrl = 0x10;
    public static final int cpLogoVisibility = 0x11;
    public static final int currentCity = 0x12;
    public static final int description = 0x13;
    public static final int deviceName = 0x14;
    public static final int director = 0x15;
    public static final int directorVisibility = 0x16;
    public static final int emcee = 0x17;
    public static final int emceeVisibility = 0x18;
    public static final int enabled = 0x19;
    public static final int episodes = 0x1a;
    public static final int episodesVisibility = 0x1b;
    public static final int expireDate = 0x1c;
    public static final int expireDateVisibility = 0x1d;
    public static final int genre = 0x1e;
    public static final int genreVisibility = 0x1f;
    public static final int guest = 0x20;
    public static final int guestVisibility = 0x21;
    public static final int itemHorizontalUrl = 0x22;
    public static final int itemLayoutVisibility = 0x23;
    public static final int itemPostUrl = 0x24;
    public static final int length = 0x25;
    public static final int lengthVisibility = 0x26;
    public static final int permissionVisibility = 0x27;
    public static final int playText = 0x28;
    public static final int playTextWidthIsLong = 0x29;
    public static final int price = 0x2a;
    public static final int priceVisibility = 0x2b;
    public static final int privilegeVisibility = 0x2c;
    public static final int purchaseVisibility = 0x2d;
    public static final int selectedCity = 0x2e;
    public static final int selectedCityVisibility = 0x2f;
    public static final int snCode = 0x30;
    public static final int subitemsVisibility = 0x31;
    public static final int subscribeText = 0x32;
    public static final int subscribeTextVisibility = 0x33;
    public static final int tasks = 0x34;
    public static final int todayCondition = 0x35;
    public static final int todayTemp = 0x36;
    public static final int todayWeatherIcon = 0x37;
    public static final int tomorrowCondition = 0x38;
    public static final int tomorrowTemp = 0x39;
    public static final int tomorrowWeatherIcon = 0x3a;
    public static final int username = 0x3b;
    public static final int usernameVisibility = 0x3c;
    public static final int versionCode = 0x3d;
    public static final int versionValue = 0x3e;
    public static final int vipMarkUrl = 0x3f;
    public static final int vipMarkVisibility = 0x40;
    /**
     * The last id is 0x41, which is 65, so there are 65 named ids plus _all, all distinct and
     * usable as switch case labels.
     */
    public static final int visibility = 0x41;
}
