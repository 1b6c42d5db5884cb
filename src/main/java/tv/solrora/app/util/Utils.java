package tv.solrora.app.util;

import tv.solrora.account.CysazoActivator;

public class Utils {

    /**
     * Null, "" and whitespace-only text count as empty.
     */
    public static boolean isEmptyText(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The item's API address, the key its play history is stored under.
     */
    public static String getItemUrl(int pk) {
        String domain = CysazoActivator.getInstance().getApiDomain();
        return (domain.endsWith("/") ? domain : domain + "/") + "api/item/" + pk + "/";
    }
}
