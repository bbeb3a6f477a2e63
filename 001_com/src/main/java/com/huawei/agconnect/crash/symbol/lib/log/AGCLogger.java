package com.huawei.agconnect.crash.symbol.lib.log;

/**
 * Static facade. Every call is silently dropped until setRecorder supplies a Recorder, and passing
 * null turns logging off again.
 */
public class AGCLogger {
    private static Recorder recorder;

    public static void debug(String text) {
        if (recorder != null) {
            recorder.debug(text);
        }
    }

    public static void error(String text) {
        if (recorder != null) {
            recorder.error(text);
        }
    }

    public static void info(String text) {
        if (recorder != null) {
            recorder.info(text);
        }
    }

    public static void setRecorder(Recorder recorder) {
        AGCLogger.recorder = recorder;
    }

    public static void warn(String text) {
        if (recorder != null) {
            recorder.warn(text);
        }
    }
}
