/*
 * Records the device log continuously: handleIntent reads logcat lines one by one, and writeLine
 * turns each line into bytes queued in a buffer built by initQueue. initQueue must run before any
 * write, clear, drain or read. Recording ends when the stream runs dry, when the static killed
 * flag is set by stopLogcat or by the countdown from startTimeout, or when killProcess closes the
 * reader. Afterwards, onDestroy stops the logcat process, clears the buffer and notifies the
 * listener after a timeout, and restarts the service when the stream ended on its own.
 */
package com.velreren.report.log.logcat;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.velreren.report.config.AppInfo2;
import com.velreren.report.listener.registry.ListenerRegistry;
import com.velreren.report.log.LogManager;
import com.velreren.report.log.executor.LogExecutor;
import com.velreren.report.log.executor.buffer.LogBuffer;
import com.velreren.report.log.executor.circular.CircularQueueExecutor;
import com.velreren.report.log.executor.linked.LinkedQueueExecutor;
import com.velreren.report.log.executor.queue.QueueFactory;
import com.velreren.report.log.logcat.reader.SingleLogcatReader;
import com.velreren.report.log.logcat.util.LogcatProcess;
import com.velreren.report.log.logcat.util.LogcatRecorder;
import com.velreren.report.util.SharedPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LogcatController {

    private static final String TAG = "LogRecord/LogcatController";

    private String line;
    private SingleLogcatReader logcatReader;
    private byte[] bytes;
    /**
     * Set only by the timer's onFinish; onDestroy reads it to tell a timeout apart from other ends
     * of recording.
     */
    boolean timedOut = false;
    private CountDownTimer timer;
    private boolean opened = true;
    /**
     * True when the logcat stream ended by itself; onDestroy then restarts the recording service,
     * and clearExitUnusual resets it.
     */
    private boolean exitUnusual = false;
    private Context context;
    /**
     * Shared by every instance and thread: set by the timer, stopLogcat and killProcess, and
     * cleared only when handleIntent opens a new reader. It is volatile so the read loop sees a
     * change made on another thread.
     */
    public static volatile boolean killed = false;
    private LinkedBlockingQueue<byte[]> queue;

    private LogBuffer<byte[]> bufferHolder;
    private LogExecutor queueExecutor;
    //The size of queue
    private int queueSize = 14000;
    private QueueFactory<byte[]> queueBuffer;
    /**
     * Static, so killProcess calls from any instance exclude each other while deciding which one
     * closes the reader.
     */
    private static Object lock = new Object();

    public LogcatController(Context context){
        this.context = context;
    }

    public void clearExitUnusual(){
        exitUnusual = false;
    }

    /**
     * Runs at most one countdown per controller, and only for starts that are not automatic; any
     * earlier timer is cancelled first. The length comes from the record_timeout preference, and
     * zero or less means no limit. For 600000 ms the timer finishes after ten minutes, ticking
     * every second with no work per tick.
     */
    public void startTimeout(boolean isAuto){
        Log.v(TAG, "onStartCommand isAuto = " + isAuto);
        if (opened && !isAuto){
            if(timer!=null){
                timer.cancel();
                timer = null;
            }
            Log.v(TAG, "timerCount");
            timedOut = false;

            long logTimeout = SharedPrefs.getInstance(context).getLong("record_timeout"
                    , AppInfo2.getDefaultRecordTimeout(context));
            Log.v(TAG, "timeout = " + logTimeout);
            if (logTimeout > 0){
                timer = new CountDownTimer(logTimeout, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    // Stops the read loop before its next line and marks the stop as a timeout for
                    // onDestroy.
                    public void onFinish() {
                        Log.v(TAG, "CountDownTimer onFinish");
                        killed = true;
                        timedOut = true;
                    }
                };
                Log.v(TAG, " mTimer.start();  ");
                timer.start();
            }
        }
    }

    /**
     * Blocks the calling thread for the whole recording. Each line is read before killed is
     * checked, so a line read after a kill is dropped rather than written. The finally block runs
     * killProcess however the loop ends.
     */
    public void handleIntent(boolean isAuto){
        try{
            Log.v(TAG, "onHanleIntent isAuto = " + isAuto);

            try {
                logcatReader = new SingleLogcatReader();
                // Cleared only once the reader exists, so a kill left over from an earlier session
                // does not end this one at once.
                killed = false;
            } catch (Exception e) {
                Log.v(TAG, "Exception = " + e);
            }

            while((line = logcatReader.readLine()) != null && !killed){
                writeLine(line);
            }//endwhile
            // A null line means logcat stopped producing output, as opposed to recording being
            // stopped. The flag makes onDestroy restart the service, and the marker line shows the
            // break in the buffer.
            if (line == null){
                Log.v(TAG, " mLogcatReader line  is = " + line);
                exitUnusual = true;
                writeLine(">>>>>>>>>>>>>>>>>>logcat_process_exist_unusual>>>>>>>>>>>>>>>>>>>>");
            }
        }catch (Exception e){
            Log.v(TAG, "onHanleIntent unexpected exception", e);
        } finally {
            killProcess();
            Log.v(TAG, "logrecord ended");
        }
    }

    public void stopLogcat(){
        killed = true;
        LogcatRecorder.stopService(context);
    }

    /**
     * Does nothing once killed is set, whether by the timer, stopLogcat or an earlier call. The
     * check is repeated inside the lock so two callers cannot both close the reader. Any failure
     * is printed and swallowed.
     */
    private void killProcess(){
        Log.i(TAG, "killProcess mIsKilled = "+killed);
        try {
            // Already be destroyed
            if(!killed){
                synchronized(lock) {
                    Log.v(TAG, "mLogcatReader = " + logcatReader.toString());
                    if(!killed && logcatReader != null){
                        logcatReader.close();
                        killed = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy(boolean isAuto){
        try{
            Log.v(TAG, "OnDestory isAuto = " + isAuto);
            if(timer!=null){
                Log.v(TAG, "OnDestory cancel timer");
                timer.cancel();
            }
            // Closing the reader and the timeout handling run on a new thread so onDestroy returns
            // without waiting, and the finally block below can run before them.
            if (!isAuto){
                // Put it into an async thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        killProcess();
                        if (timedOut){
                            clearBuffer();
                            // Marking feedback complete lets LogcatRecorder.startService accept
                            // the next start; it refuses any start while feedback is incomplete.
                            LogManager.getInstance().setFeedbackComplete(true);
                            if (ListenerRegistry.getInstance().getListener() != null){
                                ListenerRegistry.getInstance().getListener().logServiceTimeout();
                                Log.v(TAG, "log运行时间太长，已自动关闭");
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(LogcatProcess.getProcess() != null){
                Log.v(TAG, "OnDestory to kill logcat process");
                LogcatProcess.stopCurrent();
            }
            Log.v(TAG, "isServiceExitUnusual = " + exitUnusual);
            // The service is stopped first so startService's running check can pass, and feedback
            // is set complete because startService refuses to launch while it is false.
            if (exitUnusual){
                LogcatRecorder.stopService(context);
                LogManager.getInstance().setFeedbackComplete(true);
                LogcatRecorder.startService(false, context, isAuto);
            }
        }
    }

    /**
     * The factory gets queueSize (14000) and the mode, and the executor for that mode is wired to
     * the same queue and buffer holder. Modes other than LINKED and CIRCULAR leave queueExecutor
     * as it was.
     */
    public void initQueue(LogManager.BufferMode mode){
        Log.v(TAG, "logcatQueueType is = " + mode);
        queueBuffer = new QueueFactory<byte[]>(mode, queueSize);
        queue = queueBuffer.getQueue();
        bufferHolder = new LogBuffer<byte[]>(queue);
        switch (mode){
            case LINKED:
                queueExecutor = new LinkedQueueExecutor<byte[]>(queue, bufferHolder);
                break;
            case CIRCULAR:
                queueExecutor = new CircularQueueExecutor<byte[]>(queue, bufferHolder);
                break;
            default:
                break;
        }
        Log.v(TAG, "LogcatController mQueueExcutor init()");
        queueExecutor.init2();
    }

    public void writeLine(String line){
        if(opened){
            // Encodes with the platform default charset; the bytes field is overwritten on every
            // call.
            bytes = line.getBytes();
            queueBuffer.enqueue(bytes);
        }
    }

    public void clearBuffer(){
        if(opened){
            queueBuffer.clear();
        }
    }

    /**
     * Synchronized with readLogs on this controller, so a flush and a read of the executor never
     * overlap.
     */
    public synchronized void drain(boolean drainDBDot){
        if(opened){
            queueExecutor.flush(0,drainDBDot);
        }
    }

    public synchronized String readLogs(){
        String queueBufferString = null;
        if(opened){
            queueBufferString = queueExecutor.read(0,false);
        }else{
            queueBufferString = (new StringBuffer().append(getLogcatBufferStr()))
                    .toString();
            Log.v(TAG, "isLogcatOpen = " + opened);
        }
        return queueBufferString;
    }

    public String getLogcatBufferStr(){
        Log.i(TAG, "getLogcatBufferStr");
        return dumpLogcatBuffer();
    }

    /**
     * Runs logcat with -d, which prints the current log and exits, and joins every output line
     * with a newline. The result is empty if nothing is read or an IOException occurs. exec2
     * stores its process in LogcatProcess's single static field, so stopCurrent here ends
     * whichever process that field holds at that moment.
     */
    private static String dumpLogcatBuffer() {
        BufferedReader reader = null;
        StringBuilder logcatBuffer = new StringBuilder();

        try {
            List<String> args = LogcatProcess.getLogcatArgs();
            args.add("-d");
            reader = LogcatProcess.exec2(args);
            String line;
            // Add the line of the logcat to the temp buffer.
            while ((line = reader.readLine()) != null) {
                logcatBuffer.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.v(TAG, "unexpected exception", e);
        } finally {
            LogcatProcess.stopCurrent();
            Log.v(TAG, "destroyed dump logcat process");

            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.v(TAG, "unexpected exception", e);
                }
        }

        return logcatBuffer.toString();
    }
}
