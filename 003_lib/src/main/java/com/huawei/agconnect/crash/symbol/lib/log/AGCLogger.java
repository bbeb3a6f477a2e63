/*
 * Forwards log messages at four levels to one shared Recorder set through setRecorder. Until one
 * is set, every call is dropped.
 */
package com.huawei.agconnect.crash.symbol.lib.log;

public class AGCLogger {
    private static Recorder recorder;

    /**
     * Replaces any earlier recorder; passing null turns logging off.
     */
    public static void setRecorder(Recorder inst) {
        recorder = inst;
    }

    public static void debug(String message) {
        if (recorder != null) {
            recorder.debug(message);
        }
    }

    public static void info(String message) {
        if (recorder != null) {
            recorder.info(message);
        }
    }

    public static void warn(String message) {
        if (recorder != null) {
            recorder.warn(message);
        }
    }

    public static void error(String message) {
        if (recorder != null) {
            recorder.error(message);
        }
    }
}
