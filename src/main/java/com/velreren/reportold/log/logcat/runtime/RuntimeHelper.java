/*
 * Starts and stops logcat and other shell processes, keeping the most recent one in a single
 * static field that stopProcess destroys and clears. execCommand runs the argument list directly,
 * then a joined command string, then su, moving to the next step whenever no output line can be
 * read. It also detects a monkey test run, through ActivityManager or by scanning ps output, and
 * can copy a command's output into a stream. Each launcher overwrites the same field, so
 * stopProcess only reaches the latest process.
 */
package com.velreren.reportold.log.logcat.runtime;

import android.app.ActivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.reportold.file.FileHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimeHelper {

    /**
     * Written by every launcher here and set back to null by stopProcess.
     */
    private static Process process;
    private static final String TAG = "LogRecord/RuntimeHelper";
    public static Process getProcess() {
        return process;
    }

    /**
     * Builds a new mutable list on each call, so a caller such as dumpLogcatBuffer can append
     * flags like -d without affecting later calls.
     */
    public static List<String> getLogcatArgs() {
            String command = "logcat";
            final List<String> args = new ArrayList<String>(Arrays.asList(command, "-v", "threadtime"));
            return args;
     }

    public static BufferedReader startLogcat() throws IOException {
        List<String> commands = getLogcatArgs();
        return execCommand(commands);
    }

    // Falls back to a shell command line, then to su, when no output can be read.
    public static BufferedReader execCommand(List<String> commands) throws IOException {
        Log.i(TAG, "args = " + commands);
        process = Runtime.getRuntime().exec(toArray(commands, String.class));
        // Reads the child's standard output through an 8 KB buffer.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()),8 * 1024);
        // The line read here only checks that the process produces output; it is not handed back,
        // so the caller's reads begin with the following line.
        if(reader.readLine() == null) {
            stopProcess();
            reader = execShell(commands);
         }

        return reader;
    }

    /**
     * Runtime.exec(String) splits the joined text, such as "logcat -v threadtime", on whitespace;
     * the child's input stream is opened and closed at once, so it sees end of input.
     */
    private static BufferedReader execShell(List<String> commands) throws IOException {
        BufferedReader reader;
            process = Runtime.getRuntime().exec(TextUtils.join(" ", commands));
            PrintStream output = null;
            try {
                output = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 8 * 1024));
                output.flush();
            } finally {
                if (output != null) {
                    output.close();
                }
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8 * 1024);
            if(reader.readLine() == null) {
                stopProcess();
                reader = execSu(commands);
            }
 
        return reader;
    }

    private static BufferedReader execSu(List<String> commands) throws IOException {
        BufferedReader reader;
            // su receives the joined command as one line on its standard input, and closing that
            // stream ends its input. Its output is returned without a probe, so this is the last
            // fallback.
            process = Runtime.getRuntime().exec("su");
            PrintStream output = null;
            try {
                output = new PrintStream(new BufferedOutputStream(process.getOutputStream(), 8 * 1024));
                output.println(TextUtils.join(" ", commands));
                output.flush();
            } finally {
                if (output != null) {
                    output.close();
                }
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8 * 1024);

        return reader;
    }

    /**
     * Builds a typed array by reflection because Runtime.exec takes a String array.
     */
    private static <T> T[] toArray(List<T> list, Class<T> type) {
        @SuppressWarnings("unchecked") T[] array = (T[]) Array.newInstance(type, list.size());

        for (int i = 0; i < list.size(); i++) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Kills by pid only when getPid finds one, falling back to destroy if killProcess throws; with
     * pid 0 nothing is done.
     */
    private static void destroyProcess(Process process) {

        if (process == null) return;

        int pid = getPid(process);

        if (pid != 0) {
            try {
                android.os.Process.killProcess(pid);
            } catch (Exception e) {
                try {
                    process.destroy();
                } catch(Exception ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    // Parses the pid out of the process' toString() text, 0 if it cannot be found.
    private static int getPid(Process process) {
        // For a text such as Process[pid=1234], start is the index of '=' and end that of ']', so
        // the substring is 1234; if either mark is missing, the exception is swallowed and 0 is
        // returned.
        String s = process.toString();
        int start = s.indexOf("=");
        int end = s.indexOf("]");
        int pid = 0;

        try {
            pid = Integer.parseInt(s.substring(start + 1, end));
        } catch (Exception e) {
            // suppressed
        }
        return pid;
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still alive, which sends
     * control to destroyProcess to kill it by pid.
     */
    private static void destroyQuietly(Process process) {
        try {
            process.destroy();
            process.exitValue();
        } catch (Exception e) {
            destroyProcess(process);

        }
    }

    /**
     * Same destroy-then-check as destroyQuietly but on the shared field; the finally block clears
     * the field even when destroying fails.
     */
    public static void stopProcess() {
        try {
            process.destroy();
            process.exitValue();
        } catch (Exception e) {
            destroyProcess(process);
        } finally {
            process = null;
        }
    }

    // Returns the ps line of a running monkey process, or null if there is none.
    private static String readMonkeyInfo() throws IOException {
        Log.i(TAG,"Here go into Monkey check");
        Log.i(TAG,"ps | grep -c \"com.android.commands.monkey\"");
        Process infoProcess = null;
        String line = null;
        // Plain ps is run and each line is searched for the monkey package name; the grep text
        // logged above is not what runs.
        infoProcess = Runtime.getRuntime().exec("ps");
        BufferedReader reader = new BufferedReader(new InputStreamReader(infoProcess.getInputStream()),8 * 1024);
        Log.i(TAG,"reader = "+reader.toString());
                try {
                    while ((line = reader.readLine()) != null) {
                        if (line.contains("com.android.commands.monkey")) {
                            return line;
                        }
                    }
                } catch (IOException exception) {
                    Log.v(TAG, "monkey unexpected exception "+exception.getMessage());
                } finally {
                    destroyQuietly(infoProcess);
                    Log.v(TAG, "destroyed monkey process");
                    try {
                        reader.close();
                    } catch (IOException exception) {
                        Log.v(TAG, "unexpected exception", exception);
                    }
                }
                return null;
    }
    /**
     * From API 8 on, ActivityManager.isUserAMonkey answers directly; below that, the ps scan is
     * used. SdkVersion reports 3 when the level is unknown, which selects the ps scan.
     */
    public static boolean isMonkeyRunning() {
        boolean isMonkey = false;
        if (SdkVersion.getSdkInt() >= 8) {
            isMonkey =  ActivityManager.isUserAMonkey();
        } else {
            isMonkey = checkMonkeyProcess();
        }
        return isMonkey;
    }
    private static boolean checkMonkeyProcess(){
        boolean monkeyFlag = false;
        try {
            final String monkeyProcessInfo = readMonkeyInfo();
            if (monkeyProcessInfo != null) {
                Log.v(TAG, "monkeyProcessInfo = "+monkeyProcessInfo);
                monkeyFlag = true;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return monkeyFlag;
    }

    /**
     * Unlike execCommand, there is no probe and no fallback; output is copied until end of stream,
     * and the process is then stopped even if the copy throws.
     */
    public static void execToStream(List<String> commands, OutputStream sink)
            throws IOException {
        Log.i(TAG, "args = " + commands);
        process = Runtime.getRuntime().exec(toArray(commands, String.class));
        InputStream source = process.getInputStream();
        try {
            FileHelper.copyStream(source, sink);
        } finally {
            if (process != null) {
                stopProcess();
            }
        }
    }

}
