/*
 * Forwards each log line unchanged to android.util.Log through one shared instance, registered as
 * a LogHandler in Log's dispatch list.
 */
package com.fenlazo.util.debug;

class AndroidLogHandler implements LogHandler {

    private static final AndroidLogHandler INSTANCE = new AndroidLogHandler();

    public static AndroidLogHandler getInstance() {
        return INSTANCE;
    }

    private AndroidLogHandler() {

    }

    @Override
    public final void println(int logLevel, String tag, String message) {
        android.util.Log.println(logLevel, tag, message);
    }
}
