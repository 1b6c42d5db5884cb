/*
 * Defines integer error codes grouped by base value, six-digit string codes, and user-facing
 * messages for system upgrade errors. The bases are open 0, login 10000, OS upgrade 20000, network
 * 30000, app 40000, media 50000, operator open 100000, operator login 110000, bean upgrade 120000
 * and device change 130000, so a code's leading digits name its group. formatErrCode renders an
 * int code in the six-digit string form, and getErrMsg maps upgrade codes to their message text.
 * Neither method reads or writes shared state.
 */
package com.lanvezo.ott.defines;

public class ErrCodeDef {

    /**
     * Zero is also the value of E_OPEN_BASE and E_OPEN_UNKNOWN, so a bare 0 cannot tell success
     * from an unknown open error without context.
     */
    public static final int SUCCESS = 0;

    //开机相关错误
    public static final String E_OPEN_FAIL = "000100";		//开机失败
    /**
     * The string codes use the formatErrCode form. "000100" is formatErrCode(100), the value of
     * E_OPEN_SVR_CAN_NOT_CONNECT, and "000101" is formatErrCode(E_OPEN_SVR_TIMEOUT).
     */
    public static final String E_OPEN_TIMEOUT = "000101"; 	//开机失败(开机服务器连接超时)

    public static final int E_OPEN_BASE = 0;
    public static final int E_OPEN_UNKNOWN = E_OPEN_BASE + 0; 		//开机未知异常
    public static final int E_OPEN_SVR_CAN_NOT_CONNECT = E_OPEN_BASE + 100; 	//开机服务器连接不上
    public static final int E_OPEN_SVR_TIMEOUT = E_OPEN_BASE + 101; 	//开机服务器连接超时

    public static final int E_OPEN_INCORRECT_SN = E_OPEN_BASE + 1; 		//SN错误

    public static final int E_OPEN_ILLEGAL_USER = E_OPEN_BASE + 200; 	//非法用户
    public static final int E_OPEN_INVALID_USER = E_OPEN_BASE + 201; 	//用户无效,系统停用此用户

    public static final int E_OPEN_SVR_RET_EXCEPTION = E_OPEN_BASE + 249; //开机返回异常
    public static final int E_OPEN_OTHER_SVR_RET = E_OPEN_BASE + 248; //返回其它错误

    //登录相关错误
    public static final String E_LOGIN_FAIL = "010100";		//登录失败
    /**
     * Likewise, "010100" and "010101" equal formatErrCode(10100) and formatErrCode(10101), which
     * are the login connect and timeout codes.
     */
    public static final String E_LOGIN_TIMEOUT = "010101"; 	//登录失败(登录服务器返回异常)

    public static final int E_LOGIN_BASE = 10000;

    public static final int E_LOGIN_UNKNOWN = E_LOGIN_BASE + 0; 		//登录未知异常
    public static final int E_LOGIN_SVR_CAN_NOT_CONNECT = E_LOGIN_BASE + 100; 	//登录服务器连接不上
    public static final int E_LOGIN_SVR_TIMEOUT = E_LOGIN_BASE + 101; 	//登录服务器连接超时

    public static final int E_LOGIN_ILLEGAL_USER = E_LOGIN_BASE + 200; 	//非法用户
    public static final int E_LOGIN_INSUFFICIENT_BALANCE = E_LOGIN_BASE + 201;//余额不足提示

    //运营商登录相关错误
    public static final String E_OPERATOR_LOGIN_FAIL = "110100";//登录失败
    public static final String E_OPERATOR_LOGIN_TIMEOUT = "110101";//登录失败
    /**
     * Only the bases are defined for operator open and login. The operator string codes above read
     * as the login base plus 100 and 101, in six-digit form.
     */
    public static final int E_OPER_LOGIN_BASE = 110000;
    public static final int E_OPER_OPEN_BASE = 100000;

    //应用服务异常
    public static final int E_APP_BASE = 40000;

    public static final int E_APP_SVR_CAN_NOT_CONNECT = E_APP_BASE + 0; 	//服务器连接不上
    public static final int E_APP_SVR_TIMEOUT = E_APP_BASE + 1; 	//服务器连接超时
    /**
     * 40100 equals E_APP_BASE + 100, written here as a literal.
     */
    public static final int E_APP_EXCEPTION = 40100;//终端业务异常

    //媒资服务异常
    public static final int E_MEDIA_BASE = 50000;

    public static final int E_MEDIA_SVR_CAN_NOT_CONNECT = E_MEDIA_BASE + 0; 	//服务器连接不上
    public static final int E_MEDIA_SVR_TIMEOUT = E_MEDIA_BASE + 1; 	//服务器连接超时
    public static final int E_MEDIA_INVALID_URL = E_MEDIA_BASE + 2; 	//非法媒资接口地址
    public static final int E_MEDIA_FORMAT_NOT_SUPPORT = 50200;         //媒资URL格式不支持

    //网络错误
    public static final int E_NET_BASE = 30000;

    public static final int E_NET_NO_INTRANET = E_NET_BASE + 0; //无内网
    public static final int E_NET_NO_INTERNET = E_NET_BASE + 100; //无网络

    /**
     * "030000" is formatErrCode(E_NET_NO_INTRANET); "030101" would be 30101, which has no int
     * constant here.
     */
    public static final String E_NET_FAIL = "030000";
    public static final String E_NET_SERVER_FAIL = "030101";

    //系统升级
    public static final int E_UPGRADE_OS_FAIL = 20000; //升级失败

    /**
     * OS upgrade codes split into a general failure at 20000, a request range from 20100 and a
     * file range from 20200. getErrMsg has a case for each code in all three ranges.
     */
    public static final int E_UPGRADE_OS_REQ_BASE = 20100;
    public static final int E_UPGRADE_OS_REQ_SERVICE_RET_ERROR = E_UPGRADE_OS_REQ_BASE + 5; //升级请求返回失败
    public static final int E_UPGRADE_OS_REQ_NO_INIT_PACKAGE = E_UPGRADE_OS_REQ_BASE + 9; //没有配置初始化升级包，请重试或咨询客服

    public static final int E_UPGRADE_OS_FILE_BASE = 20200;
    public static final int E_UPGRADE_OS_FILE_CAN_NOT_CONNECT = E_UPGRADE_OS_FILE_BASE + 0; //升级服务器连接不上
    public static final int E_UPGRADE_OS_FILE_HTTP_TIMEOUT = E_UPGRADE_OS_FILE_BASE + 1; //升级文件下载请求超时
    public static final int E_UPGRADE_OS_FILE_MD5_NOT_MATH = E_UPGRADE_OS_FILE_BASE + 2; //升级文件校验无效
    public static final int E_UPGRADE_OS_FILE_NO_ENOUGH_SPACE = E_UPGRADE_OS_FILE_BASE + 3; //升级空间不够
    public static final int E_UPGRADE_OS_FILE_READ_FAILED = E_UPGRADE_OS_FILE_BASE + 4; //升级文件下载异常
    public static final int E_UPGRADE_OS_FILE_WRITE_FAILED = E_UPGRADE_OS_FILE_BASE + 5; //升级文件本地写入异常
    public static final int E_UPGRADE_OS_FILE_CALL_BSP = E_UPGRADE_OS_FILE_BASE + 9; //调用系统升级异常
    public static final int E_UPGRADE_OS_FILE_UNKNOWN = E_UPGRADE_OS_FILE_BASE + 10; //其它升级异常

    /**
     * This code belongs to the request range despite where it is declared: 20100 + 3 = 20103.
     */
    public static final int E_UPGRADE_OS_INVALID_URL = E_UPGRADE_OS_REQ_BASE + 3; //无效的升级文件地址


    /**
     * Several message texts repeat: the file-base and file-unknown messages are identical, and so
     * are the OS and bean request-base messages.
     */
    public static final String E_MSG_UPGRADE_OS_REQ_BASE = "升级请求失败";

    public static final String E_MSG_UPGRADE_OS_REQ_SERVICE_RET_ERROR = "升级请求返回失败";
    public static final String E_MSG_UPGRADE_OS_REQ_NO_INIT_PACKAGE = "没有配置初始化升级包，请重试或咨询客服";

    public static final String E_MSG_UPGRADE_OS_FAIL = "升级失败"; //升级失败

    public static final String E_MSG_UPGRADE_OS_FILE_BASE = "下载升级文件失败";
    public static final String E_MSG_UPGRADE_OS_FILE_CAN_NOT_CONNECT = "升级服务器连接不上"; //升级服务器连接不上
    public static final String E_MSG_UPGRADE_OS_FILE_HTTP_TIMEOUT = "升级文件下载请求超时"; //升级文件下载请求超时
    public static final String E_MSG_UPGRADE_OS_FILE_MD5_NOT_MATH = "升级文件无效"; //升级文件校验无效
    public static final String E_MSG_UPGRADE_OS_FILE_NO_ENOUGH_SPACE = "升级空间不够"; //升级空间不够
    public static final String E_MSG_UPGRADE_OS_FILE_READ_FAILED = "升级文件下载失败"; //升级文件下载异常
    public static final String E_MSG_UPGRADE_OS_FILE_WRITE_FAILED = "升级文件本地写入失败"; //升级文件本地写入异常
    public static final String E_MSG_UPGRADE_OS_FILE_CALL_BSP = "调用系统升级接口错误"; //调用系统升级异常
    public static final String E_MSG_UPGRADE_OS_FILE_UNKNOWN = "下载升级文件失败"; //其它升级异常

    public static final String E_MSG_UPGRADE_OS_INVALID_URL = "升级文件地址无效"; //无效的升级文件地址

    //补充升级
    public static final int E_UPGRADE_BEAN_BASE = 120000;
    public static final String E_MSG_UPGRADE_BEAN_REQ_BASE = "升级请求失败";

    //用户切换 or 换绑设备
    public static final int E_CHANGE_DEV_BASE = 130000;

    /**
     * Negative codes are made positive before zero-padding to at least six digits, e.g. -10101
     * becomes 10101 and then "010101". Codes of a million or more print all their digits.
     * Math.abs(Integer.MIN_VALUE) stays negative, so that one input prints as "-2147483648".
     */
    public static String formatErrCode(int errCode) {
        errCode = Math.abs(errCode);
        return String.format("%06d", errCode);
    }

    /**
     * Case labels must be compile-time constants with distinct values, which holds for every code
     * listed. Any code with no case, including every non-upgrade code such as 10101, falls to
     * default and returns the generic upgrade-failure text. The result is never null.
     */
    public static String getErrMsg(int errCode) {
        String ret = E_MSG_UPGRADE_OS_FAIL;

        switch (errCode) {
            case E_UPGRADE_OS_FAIL:
                ret = E_MSG_UPGRADE_OS_FAIL;
                break;

            case E_UPGRADE_OS_REQ_BASE:
                ret = E_MSG_UPGRADE_OS_REQ_BASE;
                break;

            // The file base 20200 lands here, since this code is E_UPGRADE_OS_FILE_BASE + 0, so
            // 20200 yields the can-not-connect message.
            case E_UPGRADE_OS_FILE_CAN_NOT_CONNECT:
                ret = E_MSG_UPGRADE_OS_FILE_CAN_NOT_CONNECT;
                break;

            case E_UPGRADE_OS_FILE_NO_ENOUGH_SPACE:
                ret = E_MSG_UPGRADE_OS_FILE_NO_ENOUGH_SPACE;
                break;

            case E_UPGRADE_OS_FILE_HTTP_TIMEOUT:
                ret = E_MSG_UPGRADE_OS_FILE_HTTP_TIMEOUT;
                break;

            case E_UPGRADE_OS_FILE_WRITE_FAILED:
                ret = E_MSG_UPGRADE_OS_FILE_WRITE_FAILED;
                break;

            case E_UPGRADE_OS_FILE_READ_FAILED:
                ret = E_MSG_UPGRADE_OS_FILE_READ_FAILED;
                break;

            case E_UPGRADE_OS_FILE_CALL_BSP:
                ret = E_MSG_UPGRADE_OS_FILE_CALL_BSP;
                break;

            case E_UPGRADE_OS_FILE_MD5_NOT_MATH:
                ret = E_MSG_UPGRADE_OS_FILE_MD5_NOT_MATH;
                break;

            case E_UPGRADE_OS_FILE_UNKNOWN:
                ret = E_MSG_UPGRADE_OS_FILE_UNKNOWN;
                break;

            case E_UPGRADE_OS_INVALID_URL:
                ret = E_MSG_UPGRADE_OS_INVALID_URL;
                break;

            case E_UPGRADE_OS_REQ_SERVICE_RET_ERROR:
                ret = E_MSG_UPGRADE_OS_REQ_SERVICE_RET_ERROR;
                break;

            case E_UPGRADE_OS_REQ_NO_INIT_PACKAGE:
                ret = E_MSG_UPGRADE_OS_REQ_NO_INIT_PACKAGE;
                break;

            // This is the only bean-upgrade code with a message; other codes from 120000 up, such
            // as 120001, fall to default.
            case E_UPGRADE_BEAN_BASE:
                ret = E_MSG_UPGRADE_BEAN_REQ_BASE;
                break;

            default:
                break;
        }

        return ret;
    }
}
