/*
 * Pairs a name with a value; dates are returned as text when read back.
 */
package com.velreren.imageprovider.private_;

import java.util.Date;

import net.tsz.afinal.utils.FieldUtils;

public final class NamedValue {

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public NamedValue() {
    }

    public final String getName() {
        return name;
    }

    public final Object getValue() {
        // Dates come back formatted by FieldUtils.SDF; null and any other value come back as
        // stored.
        return ((value instanceof Date) || (value instanceof java.sql.Date)) ? FieldUtils.SDF.format(value) : value;
    }

    private String name;
    private Object value;
}
