/*
 * Stand-in for the device platform service (tv.solrora.account.CysazoPlatform): the device model
 * comes from android.os.Build.
 */
package tv.solrora.account;

import android.os.Build;

public class CysazoPlatform {

    public static String getKind() {
        return Build.MODEL;
    }
}
