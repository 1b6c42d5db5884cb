package com.netdoc;

/** Stand-in for the native network-test library's stream kinds (see NetDocConnector). */
public enum FileType {
    TYPE_F4V, TYPE_HLS
}
