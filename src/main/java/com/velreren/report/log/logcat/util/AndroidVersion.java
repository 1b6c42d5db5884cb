/*
 * Reads Build.VERSION.SDK_INT through reflection and returns 3 when that field is missing or
 * unreadable. The field lookup runs only once, and its result is cached even when the lookup
 * fails.
 */
package com.velreren.report.log.logcat.util;

import android.os.Build;

import java.lang.reflect.Field;

public class AndroidVersion {

    private static Field sdkIntField = null;
    private static boolean fieldLoaded = false;

    public static int getSdkInt(){
        try {
            Field sdkIntFields = getSdkIntField();
            if (sdkIntFields != null) {
                return (Integer) sdkIntFields.get(null);
            }
        } catch (IllegalAccessException e) {
        }
        return 3;
    }

    private static Field getSdkIntField()
    {
        if (!fieldLoaded)
        {
            try
            {
                sdkIntField = Build.VERSION.class.getField("SDK_INT");
            }
            catch (NoSuchFieldException e)
            {

            }
            fieldLoaded = true;
        }

        return sdkIntField;
    }
}
