package com.velreren.reportold.log.controller.util;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.velreren.reportold.file.LogDateFormat;
import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.controller.IqiyiLogController;

import java.util.Date;

/**
 * Formats log lines and sends them to an IqiyiLogController. The package name is looked up once
 * and cached after the first successful lookup.
 */
public class LogUtils2 {

    //包名称
    private static String packageName = "unkonow package name";

    private static String defaultPackageName = "unkonow package name";

    /**
     * A null controller means the line is formatted and then discarded.
     */
    public static void writeLog(IqiyiLogController controller, String level, String tag, String msg, Throwable throwable) {
        if (controller != null)
            controller.write(format(level, tag, msg, throwable));
    }

    /*
     * @param level 日志的级别
     * @param tag 需要打印的标签
     * @param msg 此表要打印的日志内容
     * @param throwable throwable 对象
     * */
    public static String format(String level, String tag, String msg, Throwable throwable) {
        StringBuffer builder = new StringBuffer();
        Date now = new Date();

        //记录时间，格式化输出
        String timeText = LogDateFormat.format3(now);

        //将时间和日志等级，进程ID，线程ID，包名(running),日志标签，日志信息，异常信息打印
        builder.append(timeText).append(" ").append(level).append(" ").append(Process.myPid()).append(" ").append(Process.myTid()).append(" ").append(getPackageName()).append(" ").append(tag).append("  : ").append(msg);

        if (throwable != null) {
            // The stack trace follows msg directly, with no separator.
            builder.append(Log.getStackTraceString(throwable));
        }
        return builder.toString();
    }

    /**
     * 获取当前应用程序的包名
     *
     * @return 当前应用的包名
     */
    private static String getPackageName() {
        String name = null;
        //如果包名不是默认值，并且不为空，直接使用
        if (!defaultPackageName.equals(packageName) && (packageName != null)) {
            if (packageName == null) {
                //如果包名等于空，不应该走到这里呀
                Log.v("IqiyiLogHelper", "packagename is null");
            }
            name = packageName;
        } else {
            try {
                //获取上下文环境
                Context context = LogManager.getInstance().getContext();
                if (context == null) {
                    //如果Context是空的，就直接返回默认包名
                    Log.v("LogRecord/IqiyiLogUtils", "context is null");
                    // This fixed name is not cached, so the next call tries the context again.
                    return "com.acme.video";
                }
                //真实包名
                packageName = context.getPackageName();
            } catch (Exception e) {
                //如果获取真实包名出错，保留原有包名
                Log.v("LogRecord/IqiyiLogUtils", "context.getPackageName() Exception");
                // packageName keeps its previous value, so the default text is returned and the
                // lookup is retried next time.
                e.printStackTrace();
            }
            name = packageName;
        }
        return name;
    }

    /**
     * 以debug 级别写入日志，
     *
     * @param controller 日志处理类
     * @param tag        tag
     * @param msg        msg
     * @param throwable  throwable
     */
    public static void debug(IqiyiLogController controller, String tag, String msg, Throwable throwable) {
        writeLog(controller, "D", tag, msg, throwable);
    }

    /**
     * 以Error 级别写入日志，
     *
     * @param controller 日志处理类
     * @param tag        Tag标签
     * @param msg        msg日志内容
     * @param throwable  Throwable
     */
    public static void error(IqiyiLogController controller, String tag, String msg, Throwable throwable) {
        writeLog(controller, "E", tag, msg, throwable);
    }

    /**
     * 以Info 级别写入日志，
     *
     * @param controller 日志处理类
     * @param tag        Tag
     * @param msg        msg
     * @param throwable  Throwable
     */
    public static void info(IqiyiLogController controller, String tag, String msg, Throwable throwable) {
        writeLog(controller, "I", tag, msg, throwable);
    }

    /**
     * 以verbose 级别写入日志，
     *
     * @param controller 日志处理类
     * @param tag        Tag
     * @param msg        msg
     * @param throwable  Throwable
     */
    public static void verbose(IqiyiLogController controller, String tag, String msg, Throwable throwable) {
        writeLog(controller, "V", tag, msg, throwable);
    }

    /**
     * 以Warn 级别写入日志，
     *
     * @param controller 日志处理类
     * @param tag        Tag
     * @param msg        msg
     * @param throwable  Throwable
     */
    public static void warn(IqiyiLogController controller, String tag, String msg, Throwable throwable) {
        writeLog(controller, "W", tag, msg, throwable);
    }

    /**
     * 以 V 级别记录日志到Logcat
     *
     * @param controller 日志处理类
     * @param tag        Tag
     * @param msg        msg
     * @param throwable  Throwable
     */
    public static void print(IqiyiLogController controller, String tag, String msg, Throwable throwable) {
        // Also goes to logcat at verbose level, before being queued with level "M".
        if (throwable != null) {
            Log.v(tag, msg, throwable);
        } else {
            Log.v(tag, msg);
        }
        writeLog(controller, "M", tag, msg, throwable);
    }
}
