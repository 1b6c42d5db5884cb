package com.netdoc;

/** Stand-in for the native network-test library's test steps, in order (see NetDocConnector). */
public enum StepType {
    START, CONNECT, DOWNLOAD, COMPLETE
}
