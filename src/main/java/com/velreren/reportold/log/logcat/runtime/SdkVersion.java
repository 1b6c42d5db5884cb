/*
 * Reads Build.VERSION.SDK_INT by reflection, caching the looked-up field after the first attempt,
 * and reports 3 when the field is absent or cannot be read.
 */
package com.velreren.reportold.log.logcat.runtime;

import android.os.Build;

import java.lang.reflect.Field;

public class SdkVersion {
    private static Field sdkIntField = null;
    /**
     * Set after the first lookup whether it succeeded or not, so a missing field is never searched
     * for again.
     */
    private static boolean sdkIntResolved = false;

    public static int getSdkInt() {

        Field field = null;
        try {
            field = getSdkIntField();
            if (field != null) {
                // SDK_INT is static, so get takes null as the instance and the boxed Integer is
                // unboxed on return.
                return (Integer) field.get(null);
            }
        } catch (final IllegalAccessException e) {
            // suppressed
        }

        return 3;
    }

    private static Field getSdkIntField() {

        if (!sdkIntResolved)
        {
            try
            {
                sdkIntField = Build.VERSION.class.getField("SDK_INT");
            }
            catch (NoSuchFieldException e)
            {
                // suppressed
            }
            sdkIntResolved = true;
        }
        return sdkIntField;
    }
}
