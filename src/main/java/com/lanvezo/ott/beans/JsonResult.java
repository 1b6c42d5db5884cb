package com.lanvezo.ott.beans;

/**
 * The service's JSON answer: its own code and message and the data object.
 */
public class JsonResult {
    private int retCode;
    private String retMsg;
    private Object obj;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public Object getObj() {
        return obj;
    }
}
