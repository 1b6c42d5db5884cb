/*
 * Stand-in for the GeTui push SDK (com.igexin.sdk), which no registry serves: a command result
 * and its action code.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
