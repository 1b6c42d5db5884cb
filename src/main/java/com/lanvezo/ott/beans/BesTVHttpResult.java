package com.lanvezo.ott.beans;

/**
 * The outcome of an HTTP call to the BesTV service: its code (0 success) and message, the
 * response text and the JSON result read from it.
 */
public class BesTVHttpResult {
    private int resultCode = -1;
    private String resultMsg = "";
    private Object obj;
    private JsonResult jsonResult;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public Object getObj() {
        return obj;
    }

    public JsonResult getJsonResult() {
        return jsonResult;
    }
}
