/*
 * Carries the outcome of a service call as two integer codes, a message and two object slots.
 * convert fills it from a BesTVHttpResult, and retCode keeps the HTTP-level code. When that code
 * is 0 or -98, resultCode and resultMsg are replaced by the JSON body's own code and message, and
 * a supplied object is filled from the body. The set*Return methods instead write fixed code and
 * message pairs, and isSuccessed looks only at retCode.
 */
package com.lanvezo.ott.beans;

import com.lanvezo.ott.utils.JsonUtils;

import org.json.JSONObject;

/**
 * BesTV通用结果类
 */
public class BesTVResult {

    /**
     * Transport-level code that alone decides isSuccessed; it stays -1 until a setter or convert
     * runs.
     */
    private int retCode = -1;       // 返回代码值
    /**
     * Equals retCode, except after convert reads a JSON body, when it takes the body's code
     * instead.
     */
    private int resultCode = -1; // 返回代码值
    private String resultMsg = "";   // 返回信息值
    /**
     * Holds the source passed to convert; getHttpResult reads it back either as a BesTVHttpResult
     * or as a JSON string.
     */
    private Object obj = null;       // 封装对象
    private Object resultObj = null; // 结果对象

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getResultObj() {
        return resultObj;
    }

    public void setResultObj(Object resultObj) {
        this.resultObj = resultObj;
    }

    /**
     * 将BesTVHttpResult数据转换为BesTVResult格式数据
     *
     * @param retObj 如果类型不为空,则使用这个类型来进行json解析
     * @param src    HTTP请求返回的结果值
     */
    public void convert(BesTVHttpResult src, Object retObj) {
        if (null != src) {
            setRetCode(src.getResultCode());
            setResultCode(src.getResultCode());
            setResultMsg(src.getResultMsg());
            setObj(src);
            // retCode now holds the HTTP code, so only 0 or -98 go on to the body; a source with
            // code -91 leaves both codes at -91 and resultObj unset.
            if (-98 == retCode || 0 == retCode) {

                JsonResult jobj = src.getJsonResult();

                if (null != jobj) {
                    // From here the codes can diverge: HTTP code 0 with body code 5 gives retCode
                    // 0 and resultCode 5, so isSuccessed still returns true.
                    setResultCode(jobj.getRetCode());
                    setResultMsg(jobj.getRetMsg());

                    // With a null retObj the body is not parsed and resultObj keeps its earlier
                    // value; otherwise the same retObj instance is stored after the copy.
                    if (null != retObj) {
                        try {
                            // A failed copy marks the result as an exception and stores no object.
                            JsonUtils.attributeCopy((JSONObject) jobj.getObj(), retObj);
                            setResultObj(retObj);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // Both codes become -99 here, so isSuccessed is false even when the
                            // HTTP code was 0, while obj still holds src.
                            setExceptionReturn();
                        }
                    }
                }
            }
        } else {
            // A null source leaves obj and resultObj as they were.
            setHttpFailedReturn();
        }
    }

    public BesTVHttpResult getHttpResult() {
        BesTVHttpResult ret = null;
        Object obj = getObj();
        if (obj instanceof BesTVHttpResult) {
            ret = (BesTVHttpResult) obj;
        } else if (obj instanceof String) {
            String str = (String) obj;
            // Any other type in obj, including null, yields null.
            BesTVHttpResult httpResult = JsonUtils.ObjFromJson(str, BesTVHttpResult.class);
            ret = httpResult;
        }
        return ret;
    }

    /**
     * 获取http返回字符串
     *
     * @return http返回字符串
     */
    public String getHttpResponse() {
        String response = null;
        BesTVHttpResult besTVHttpResult = getHttpResult();

        if ((null != besTVHttpResult)
                && (null != besTVHttpResult.getObj())
                && (besTVHttpResult.getObj() instanceof String)) {
            response = (String) besTVHttpResult.getObj();
        }

        return response;
    }

    /**
     * Unlike the other presets, this one leaves resultMsg unchanged.
     */
    public void setSuccessReturn() {
        retCode = 0;
        resultCode = retCode;
    }

    public void setFailedReturn() {
        retCode = -1;
        resultCode = -1;
        resultMsg = "处理错误";
    }

    public void setTimeoutReturn() {
        retCode = -91;
        resultCode = -91;
        resultMsg = "超时";
    }

    public void setParamErrReturn() {
        retCode = -90;
        resultCode = -90;
        resultMsg = "请求参数出错";
    }

    public void setExceptionReturn() {
        retCode = -99;
        resultCode = -99;
        resultMsg = "处理异常";
    }

    public void setHttpCanNotConnectReturn() {
        retCode = -92;
        resultCode = -92;
        resultMsg = "连接不到服务器";
    }

    /**
     * Writes the same -1 codes as setFailedReturn, so the two can be told apart only by resultMsg.
     */
    public void setHttpFailedReturn() {
        retCode = -1;
        resultCode = -1;
        resultMsg = "服务请求失败";
    }

    public void setHttpTimeoutReturn() {
        retCode = -94;
        resultCode = -94;
        resultMsg = "服务请求超时";
    }

    public void setHttpExceptionReturn() {
        retCode = -95;
        resultCode = -95;
        resultMsg = "服务请求异常";
    }

    public boolean isSuccessed() {
        return 0 == retCode;
    }
}
