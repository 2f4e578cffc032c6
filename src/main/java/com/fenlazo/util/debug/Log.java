package com.fenlazo.util.debug;

import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Log {
    private static final int VERBOSE = android.util.Log.VERBOSE;
    private static final int DEBUG   = android.util.Log.DEBUG;
    private static final int INFO    = android.util.Log.INFO;
    private static final int WARN    = android.util.Log.WARN;
    private static final int ERROR   = android.util.Log.ERROR;

    // longest chunk to log out to android if needed; must be under 4096 bytes
    // Note this value must be kept below 4096 else truncation happens.
    private static final int CHUNK_SIZE = 4000;

    /**
     * isDefaultTag compares against this same "LL" value.
     */
    private static String tag = "LL";

    private static boolean disabled = false;

    public static final File FIFO_FILE = new File("/data/data/com.fenlazo.qatools/files/log_fifo");

    public static boolean debugEnabled = false;

    public static String getTag() {
        return tag;
    }

    /**
     * Provides a way to customize the log tag.
     */
    public static String setTag (String tag) {
        // Returns the previous tag. A null tag or an unchanged one is ignored.
        String result = Log.tag;
        if (tag != null && !tag.equals(result)) {
            Log.tag = tag;
            android.util.Log.i("LL", "Tag: " + tag);
        }
        return result;
    }

    /**
     * Returns true if the tag has not been set.
     */
    public static boolean isDefaultTag () {
        return "LL".equals(tag);
    }

    /**
     * Shortens a class name: drops a leading com., org. or net., abbreviates the company
     * package and cuts each following package down to its first letter.
     */
    private static String shortenClassName (String name) {
        // For example, "com.fenlazo.util.debug.Log" becomes "ll.u.d.Log" and
        // "android.app.Activity" becomes "a.a.Activity". The step of 2 relies on each kept package
        // being one letter plus a dot, and the class name itself is never shortened.
        StringBuilder buffer = new StringBuilder(name);

        int pos = 3;
        if (buffer.indexOf("com.") == 0
                || buffer.indexOf("org.") == 0
                || buffer.indexOf("net.") == 0) {
            buffer.delete(0, 4);
        }
        if (buffer.indexOf("fenlazo") == 0) {
            buffer.replace(0, 12, "ll");
        } else
        if (buffer.indexOf("cydalix") == 0) {
            buffer.replace(0, 10, "wm");
        } else {
            pos = 0;
        }

        for (; pos < buffer.length(); pos += 2) {
            int dot = buffer.indexOf(".", pos+1);
            if (dot < 0) break;
            buffer.delete(pos+1, dot);
        }

        return buffer.toString();
    }

    /**
     * Convenience for getting the location of the caller of the method calling this one.
     */
    public static String getCallerTag () {
        // The Exception is created here, so frame 0 is this method and 2 is two frames further
        // up.
        return getCallerLocation(2, new Exception());
    }

    /**
     * @param x offset of number of stacks between where you are and where you came from.
     *
     */
    public static String getCallerLocation (int x, Throwable t) {
        String result = "";

        StackTraceElement stack[] = t.getStackTrace();
        if (stack == null) {
            // just do nothing
        } else {
            if (x > stack.length) x = stack.length-1;

            String shortClassName = shortenClassName(stack[x].getClassName());

            result = formatLocation(x, t, shortClassName);
        }

        return result;
    }

    /**
     * Gets just the location out of possibly a longer stack trace.
     */
    private static String formatLocation (int x, Throwable t, String className) {
        String result = "";

        StackTraceElement stack[] = t.getStackTrace();
        if (stack == null) {
            // just do nothing
        } else {
            if (x > stack.length) x = stack.length-1;

            StackTraceElement e = stack[x];

            int lineNumber = e.getLineNumber();

            result =  className + "."
                    + e.getMethodName()
                    + ":" + lineNumber;
        }

        return result;
    }

    /**
     * Lines below minLevel, or any line while disabled, are dropped before any formatting work.
     */
    private static void log(final int logLevel, String msg, Throwable tr) {
        if (disabled) return;

        if (logLevel >= minLevel) {
            // if any are null, we handle those cases here
            if (msg  == null) msg = "";

            // With log.stacktrace set, the full trace follows on new lines. Otherwise only the
            // throwable's toString is appended.
            if (tr   != null) {
                if (Conf.getBooleanOrDefault("log.stacktrace", false)) {
                    msg += "\n" + android.util.Log.getStackTraceString(tr);
                } else {
                    msg += " | " + tr;
                }
            }

            // prefix the caller's location
            if (callerPadWidth != 0) {
                // The Exception is created inside log, so frame 0 is log, 1 is the public wrapper
                // such as info or error, and 2 is the caller being reported.
                Throwable t = new Exception();

                StackTraceElement stack[] = t.getStackTrace();
                String canonicalClassName = "";
                String shortClassName = "";
                if (stack == null) {
                    // just do nothing
                } else {
                    int x = 2;
                    if (x > stack.length) x = stack.length-1;
                    canonicalClassName = stack[x].getClassName();
                    shortClassName = shortenClassName(canonicalClassName);
                }

                String locationTag = formatLocation(2, t, shortClassName);
                if (callerPadWidth == 1) {
                    // don't pad
                } else {
                    // The length is rounded up to a multiple of callerPadWidth. With a width of 8,
                    // a 19 character tag is padded to 24, times callerPadMultiplier.
                    int len = locationTag.length();
                    int mod = len % callerPadWidth;

                    // this only controls the padding
                    if (mod != 0) len = len + (callerPadWidth-mod);

                    locationTag = StrUtil.pad(locationTag, len*callerPadMultiplier);
                }

                msg = locationTag + " | " + msg;
            }

            // Lines longer than CHUNK_SIZE are split. Nine chunks of 4000 are logged, then only
            // the last 4000 characters. For 50,000 characters, 0 to 36,000 are logged, a TRIMMED
            // line reports 10,000 skipped, and 46,000 to 50,000 follow.
            if (msg.length() <= CHUNK_SIZE) {
                dispatch(logLevel, tag, msg);
            } else {
                // split it up into chunks
                int ibeg = 0;
                int iend = 0;
                int m = 0;
                while (iend < msg.length()) {
                    if (m < 9) {
                        iend = Math.min(ibeg+CHUNK_SIZE, msg.length());
                    } else {
                        // after nine chunks only the tail of the message is logged
                        iend = msg.length();
                        int tailBeg = iend - CHUNK_SIZE;
                        int dim = tailBeg - ibeg;
                        if (dim > 0) dispatch(logLevel, tag, "  TRIMMED |    ... " + dim + " chars ...");
                        ibeg = tailBeg;
                    }

                    // Only the first chunk is unprefixed.
                    if (m == 0) dispatch(logLevel, tag, msg.substring(ibeg, iend));
                    else        dispatch(logLevel, tag, "CONTINUED | " + msg.substring(ibeg, iend));

                    ibeg += CHUNK_SIZE;
                    ++m;
                }
            }
        }
    }

    protected static Map<String, Integer> tagLevels = new HashMap<String, Integer>();

    /**
     * Every handler receives every line, in list order: Android log first, then the fifo.
     */
    private static void dispatch(final int  logLevel, final String logTag , final String logMsg) {
        for (LogHandler handler: handlers) {
            handler.println(logLevel, logTag, logMsg);
        }
    }

    public static void info(String msg) {
        Log.log(INFO, msg, (Throwable) null);
    }

    /** Extended logging to be run when debugEnabled is true */
    public static void extended(String msg) {
        // This logs only when debugEnabled is set, at WARN level with an "[X] " prefix.
        if (debugEnabled) Log.log(WARN, "[X] " + msg, (Throwable) null);
    }

    public static void debug(String msg) {
        Log.log(DEBUG, msg, (Throwable) null);
    }

    public static void warn(String msg, Throwable tr) {
        Log.log(WARN, msg, tr);
    }

    public static void warn(Throwable tr) {
        Log.log(WARN, String.valueOf(tr), tr);
    }
    
    public static void error(String msg) {
        Log.log(ERROR, msg, (Throwable) null);
    }

    public static void error(String msg, Throwable tr) {
        Log.log(ERROR, msg, tr);
    }

    public static void error(Throwable tr) {
        Log.log(ERROR, String.valueOf(tr), tr);
    }

    /**
     * Null, empty or an unrecognised first letter all give DEBUG. Only the first letter counts,
     * case-insensitively, so "warn" and "W" both give WARN.
     */
    public static void setLevel (String logLevel) {
        int parsedLevel = DEBUG;

        if (logLevel != null) {
            if ("".equals(logLevel)) {
                parsedLevel = DEBUG;
            } else {
                switch (logLevel.toUpperCase(Locale.ENGLISH).charAt(0)) {
                    case 'E': parsedLevel = ERROR;   break;
                    case 'W': parsedLevel = WARN ;   break;
                    case 'I': parsedLevel = INFO;    break;
                    case 'D': parsedLevel = DEBUG;   break;
                    case 'V': parsedLevel = VERBOSE; break;
                }
            }
        }

        minLevel = parsedLevel;
    }

    public static int minLevel = DEBUG;
    public static boolean enabled = false;

    /** handlers every log line is dispatched to */
    protected static List<LogHandler> handlers = new ArrayList<LogHandler>() {
        {
            add(AndroidLogHandler.getInstance());
            add(FifoLog.getInstance());
        }
    };

    /** size to align caller info to; 0 turns caller info off, 1 adds it without padding */
    public static int callerPadWidth = 0;
    public static int callerPadMultiplier = 1;

}
