package net.tsz.afinal.utils;

import java.text.SimpleDateFormat;

public class FieldUtils {

    /** The format dates are written in when a value is stored. */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
