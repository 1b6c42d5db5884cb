package tv.solrora.library.exception;

import cn.com.dragontec.smartlog.SmartLog;

public class ExceptionUtils {

    private static final String TAG = "ProgramError";

    /**
     * Reports an error the program did not expect, through SmartLog (which forwards errors to
     * its error report).
     */
    public static void sendProgramError(Throwable throwable) {
        SmartLog.errorLog(TAG, "program error", throwable);
    }
}
