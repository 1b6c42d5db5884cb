package com.netdoc;

/** Stand-in for the native network-test library's platforms (see NetDocConnector). */
public enum PlatformType {
    TYPE_PHONE, TYPE_PAD, TYPE_TV
}
