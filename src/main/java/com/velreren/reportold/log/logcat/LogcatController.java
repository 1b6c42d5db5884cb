/*
 * Drives one logcat recording session: handleIntent pulls lines from a SingleLogcatReader and
 * pushes each one, as bytes, into a queue that initQueue builds, and that queue's executor later
 * flushes it or returns its content. initQueue must run before writeLine, clearBuffer, flush or
 * getLogContent, because they use the queue and executor it creates. startTimer can arm a
 * countdown that sets the static isKilled flag to stop the read loop; onDestroy then clears the
 * buffer and reports the timeout. When logcat ends on its own, onDestroy stops the recording
 * service and starts it again.
 */
package com.velreren.reportold.log.logcat;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.velreren.reportold.file.SharedPrefs;
import com.velreren.reportold.listener.hub.ListenerHub;
import com.velreren.reportold.log.LogManager;
import com.velreren.reportold.log.executor.LogExecutor;
import com.velreren.reportold.log.executor.buffer.LogBuffer;
import com.velreren.reportold.log.executor.circular.CircularQueueExecutor;
import com.velreren.reportold.log.executor.linked.LinkedQueueExecutor;
import com.velreren.reportold.log.executor.queue.QueueManager;
import com.velreren.reportold.log.logcat.reader.SingleLogcatReader;
import com.velreren.reportold.log.logcat.runtime.RuntimeHelper;
import com.velreren.reportold.log.logcat.runtime.ServiceHelper;
import com.velreren.reportold.settings.LogRecordSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LogcatController {

    /**
     * Set only by the countdown's onFinish and reset by a manual startTimer; onDestroy reads it to
     * tell a timeout from any other stop.
     */
    boolean timedOut;

    /**
     * Set true in the constructor and not changed in this class; each public queue method returns
     * early while it is false.
     */
    private boolean enabled;
    /**
     * Set when the reader returns null, meaning the logcat stream ended by itself; onDestroy then
     * restarts recording, and clearExitUnusual resets it.
     */
    private boolean serviceExitUnusual;
    private Context context;
    /**
     * Passed to QueueManager as its capacity in initQueue.
     */
    private int queueCapacity;
    private QueueManager<byte[]> logQueue;
    private LinkedBlockingQueue<byte[]> queueBuffer;
    private LogBuffer<byte[]> queueCollector;
    private LogExecutor queueExecutor;
    private SingleLogcatReader logcatReader = null;

    /**
     * Volatile because the timer, stopLogcat and closeReader write it while the read loop may be
     * reading it on another thread; being static, it is shared by every instance.
     */
    public static volatile boolean isKilled = false;
    /**
     * Static monitor, so the check-and-close in closeReader runs once even when the destroy thread
     * and the finally block of handleIntent race.
     */
    private static Object lock = new Object();
    private CountDownTimer timer;

    public LogcatController(Context context){
        this.timedOut = false;
        this.enabled = true;
        this.serviceExitUnusual = false;
        this.queueCapacity = 14000;
        this.context = context;
    }

    public void clearExitUnusual(){
        serviceExitUnusual = false;
    }

    /**
     * With isAuto true, an existing timer keeps running and no new one is armed. For a manual
     * start, the old timer is cancelled first so two countdowns never both fire. The timeout comes
     * from the "record_timeout" preference, defaulting to the LogRecordSetting value; zero or a
     * negative value arms nothing, so recording runs until it is stopped.
     */
    public void startTimer(boolean isAuto){
        Log.v("LogRecord/LogcatController", "onStartCommand isAuto = "+isAuto);
        if(!enabled){
            return;
        }
        if(!isAuto) {
            if(timer != null){
                timer.cancel();
                timer = null;
            }
                Log.v("LogRecord/LogcatController", "timerCount");
            timedOut = false;
            final long timeout = SharedPrefs.getDefault(context).getLong("record_timeout",LogRecordSetting.getRecordTimeout(context));
            Log.v("LogRecord/LogcatController", "timeout = " + timeout);
            if (timeout > 0) {
                // For example, a timeout of 600000 counts down ten minutes in one-second ticks;
                // the ticks do nothing and only onFinish acts.
                timer = new CountDownTimer(timeout, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        Log.v("LogRecord/LogcatController", "CountDownTimer onFinish");
                        // Only the flags are raised here; the read loop sees isKilled after its
                        // next readLine returns, so a quiet logcat can delay the stop.
                        isKilled = true;
                        timedOut = true;
                    }
                };
                Log.v("LogRecord/LogcatController", " mTimer.start();  ");
                timer.start();
            }
        }
    }

    /**
     * Blocks the calling thread until logcat ends or isKilled is set, so the caller must run it
     * off the main thread. isKilled is reset to false only once the reader has been built.
     */
    public void handleIntent(boolean isAuto){
        String line = null;
        try{
            Log.v("LogRecord/LogcatController", "onHanleIntent isAuto = "+isAuto);
               try {
                   logcatReader = new SingleLogcatReader();
                   isKilled = false;
               } catch (Exception e) {
                   Log.v("LogRecord/LogcatController", "Exception = " + e);
               }
               // readLine is evaluated before isKilled, so after a kill one more line is read and
               // then dropped.
               while (((line = logcatReader.readLine()) != null)&&!isKilled) {
                   writeLine(line);
               }
               // A null line means the logcat stream ended rather than a kill being requested; a
               // marker line is queued and the flag makes onDestroy restart recording.
               if (line == null) {
                   Log.v("LogRecord/LogcatController", " mLogcatReader line  is = "+line);
                   serviceExitUnusual =true;
                   writeLine(">>>>>>>>>>>>>>>>>>logcat_process_exist_unusual>>>>>>>>>>>>>>>>>>>>");
               }
        }catch (Exception e) {
            Log.v("LogRecord/LogcatController", "onHanleIntent unexpected exception", e);
        }finally {
            // Runs on every exit path, including exceptions thrown by the reader.
            closeReader();
            Log.v("LogRecord/LogcatController", "logrecord ended");
        }
    }

    /**
     * The flag is set before the service is stopped so the read loop ends; with isKilled already
     * true, a later closeReader does not close the reader, and the process is ended by
     * RuntimeHelper.stopProcess in onDestroy.
     */
    public void stopLogcat(){
        isKilled =true;
        ServiceHelper.stopRecordingService(context);
    }

    /**
     * Double-checked: the outer test avoids the lock after a kill, and the inner test under the
     * lock lets only the first caller close the reader and set isKilled.
     */
    private void closeReader(){
        Log.i("LogRecord/LogcatController","killProcess mIsKilled = " + isKilled);
        try{
            if(!isKilled){
                synchronized (lock){
                    Log.v("LogRecord/LogcatController", "mLogcatReader = "+logcatReader.toString());
                    if(!isKilled&&(logcatReader != null)){
                        logcatReader.close();
                        isKilled= true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Cancels the timer. For a manual session it then closes the reader on a new thread so
     * onDestroy does not block; if the session timed out, that thread clears the queue, marks
     * feedback complete and notifies the listener. The finally block ends any logcat process
     * RuntimeHelper still holds and, after an unusual exit, stops and restarts the recording
     * service.
     */
    public void onDestroy(boolean isAuto){
        try{
            Log.v("LogRecord/LogcatController", "OnDestory isAuto = "+isAuto);
            if(timer != null){
                Log.v("LogRecord/LogcatController", "OnDestory cancel timer");
                timer.cancel();
            }
            if(!isAuto) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        closeReader();
                        if(timedOut) {
                            clearBuffer();
                            // Marking feedback complete is what lets ServiceHelper.startService
                            // accept a new recording.
                            LogManager.getInstance().setFeedbackComplete(true);
                            if(ListenerHub.getInstance().getListener() != null) {
                                ListenerHub.getInstance().getListener().logServiceTimeout();
                                Log.v("LogRecord/LogcatController", "log运行时间太长，已自动关闭");
                            }
                        }
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(RuntimeHelper.getProcess() != null){
                Log.v("LogRecord/LogcatController", "OnDestory to kill logcat process");
                RuntimeHelper.stopProcess();
            }
            Log.v("LogRecord/LogcatController", "isServiceExitUnusual = "+serviceExitUnusual);
            if(serviceExitUnusual){
                ServiceHelper.stopRecordingService(context);
                LogManager.getInstance().setFeedbackComplete(true);
                // isSecondProcess false restarts the local LogcatRecordingService, with the same
                // isAuto as the ended session.
                ServiceHelper.startService(false,context,isAuto);
            }
        }
    }

    /**
     * The LogBuffer wraps the QueueManager's blocking queue, and the chosen executor gets both the
     * same queue and the same collector; the switch handles CIRCULAR and LINKED.
     */
    public void initQueue(LogManager.WriteMode logcatQueueType){
        Log.v("LogRecord/LogcatController", "logcatQueueType is = "+logcatQueueType);
        logQueue = new QueueManager<byte[]>(logcatQueueType,queueCapacity);
        queueBuffer = logQueue.getQueue();
        queueCollector = new LogBuffer<byte[]>(queueBuffer);
        switch (logcatQueueType) {
            case CIRCULAR:
                queueExecutor = new CircularQueueExecutor<byte[]>(queueBuffer,queueCollector);
                break;
            case LINKED:
                queueExecutor = new LinkedQueueExecutor<byte[]> (queueBuffer,queueCollector);
                break;
        }
        Log.v("LogRecord/LogcatController", "LogcatController mQueueExcutor init()");
        queueExecutor.init();
    }


    /**
     * Holds the most recently encoded line and is overwritten by each writeLine call.
     */
    private byte[] bytes;
    public void writeLine(String line) {
        if (!enabled) return;
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        bytes = line.getBytes();
        logQueue.enqueue(bytes);
    }
    public void clearBuffer() {
        if (!enabled) return;
        logQueue.clear();
    }

    /**
     * Synchronized together with getLogContent, so on one instance a flush and a content read
     * never overlap.
     */
    public synchronized void flush(boolean isFinishing){
        if (!enabled) return;
        queueExecutor.flush(0, isFinishing);
    }

    /**
     * When enabled, returns the executor's buffered content; otherwise it falls back to a one-off
     * dump of logcat's current buffer.
     */
    public synchronized String getLogContent(){
        String logContent;
        if (enabled) {
            logContent = queueExecutor.getLogContent(0, false);
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(getLogcatBuffer());
            Log.v("LogRecord/LogcatController", "isLogcatOpen = "+enabled);
            logContent = sb.toString();
        }
        return logContent;
    }

    public String getLogcatBuffer() {
        Log.i("LogRecord/LogcatController","getLogcatBufferStr");
        return dumpLogcatBuffer();
    }

    /**
     * Collects each output line with a trailing newline; on a read error the error is logged and
     * the text read so far is returned. The finally block stops the process through the shared
     * RuntimeHelper field and closes the reader.
     */
    private static String dumpLogcatBuffer() {
        StringBuilder log = new StringBuilder();
        BufferedReader output = null;
        try {
            List<String> commands = RuntimeHelper.getLogcatArgs();
            // -d makes logcat print its existing buffer and exit instead of following it, so the
            // read loop below reaches end of stream.
            commands.add("-d");
             output = RuntimeHelper.execCommand(commands);

            String line;
             while ((line = output.readLine()) != null) {
                 log.append(line).append("\n");
                }
        } catch (IOException exception) {
            Log.v("LogRecord/LogcatController", "unexpected exception", exception);
        } finally {
             RuntimeHelper.stopProcess();
            Log.v("LogRecord/LogcatController", "destroyed dump logcat process");
            if (output != null) {
                try {
                    output.close();
                } catch (IOException exception) {
                    Log.v("LogRecord/LogcatController", "unexpected exception", exception);
                }
            }
        }

        return log.toString();
    }
}
