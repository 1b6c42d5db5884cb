/*
 * Shows a toast for each log-recording event reported through the listener interface, always using
 * the Context given at construction. onStartRecordShow calls Toast directly, so it must be invoked
 * on a thread that has a Looper, such as the UI thread. Every other callback except onStopRecord
 * posts its toast to the main looper, so those can be called from background worker threads.
 */
package com.velreren.report.listener.listenerImpl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velreren.report.listener.ILogRecordListener;

public class DefaultLogRecordListener implements ILogRecordListener {

    private Context context;

    public DefaultLogRecordListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStartRecordShow() {
        // Both long toasts are queued back to back, so the second appears only after the first has
        // finished showing.
        Toast.makeText(context, "手动报障已开启，请重现您的软件故障，然后连按5次菜单键提交报障信息", Toast.LENGTH_LONG).show();
        Toast.makeText(context, "如果您不小心开启了此功能，可以连按5次菜单键关闭", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStopRecord() {
    }

    @Override
    public void gatherRecordSuccess() {
        // A Handler bound to the main looper runs the toast on the UI thread whichever thread
        // reported the success.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "日志已保存", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public void gatherRecordFail(String e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "无法保存日志", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public void feedbackIsNotComplete() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "请等待本次反馈信息上传后，再开始记录，谢谢",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void logServiceTimeout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "日志服务运行时间太长，已自动关闭",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void noMemoryInDisk() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "SD卡空间不足，请删除一些内容",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void logServiceOnCreate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "logServiceOnCreate",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

}
