package com.cydalix.finder.api.json;

import java.util.logging.Logger;

/**
 * Logging class backed by java.util.logging.
 */
public class Log extends AbstractLog {

    protected static final String IMPL_NAME = "java.util.logging";

    private static String prefixClass = null;
    private static LogTagListener logTagListener = null;

    private String tag = null;
    private String prefixInstance = null;
    private Object logSync = new Object();
    private Logger logger = null;

    public Log(Class clazz, String tag) {
        this.tag = tag;
    }

    /**
     * Sets the class prefix to prepend to log tag.  May only be called once; otherwise an
     * exception is thrown.
     *
     * @param prefix    New tag name prefix.
     * @param listener  Optional listener, called after prepending the tag prefix
     * @throws IllegalAccessException
     */
    public static void prependLogTag(String prefix, LogTagListener listener) throws IllegalAccessException {
        // The first non-null prefix is kept and a later call throws. A null prefix leaves it
        // unset, so a later call can still set it.
        if (prefixClass == null) {
            prefixClass = prefix;
            logTagListener = listener;
        } else {
            throw new IllegalAccessException("Log.prependLogTag() should only be called once.  Ignoring subsequent call.");
        }
    }

    private Logger getLogger() {
        synchronized (logSync) {
            // Apply the class prefix to the tag once, as soon as a prefix has been set,
            // and recreate the logger for the new tag.
            if (prefixInstance == null && prefixClass != null) {
                prefixInstance = prefixClass;
                // The prefix is applied lazily and only once per instance, e.g. prefix "App" with
                // tag "JsonApi" gives "App.JsonApi".
                tag = prefixInstance + "." + tag;
                if (logTagListener != null) {
                    logTagListener.newTag(tag);
                }
                logger = null;
            }
            if (logger == null) {
                logger = Logger.getLogger(tag);
            }

            return logger;
        }
    }

    @Override
    protected void doLogVerbose(String s) {
        // Levels map verbose to FINE, debug to CONFIG, info to INFO, warn to WARNING and error to
        // SEVERE.
        getLogger().fine(s);
    }

    @Override
    protected void doLogDebug(String s) {
        getLogger().config(s);
    }

    @Override
    protected void doLogInfo(String s) {
        getLogger().info(s);
    }

    @Override
    protected void doLogWarn(String s) {
        getLogger().warning(s);
    }

    @Override
    protected void doLogError(String s) {
        getLogger().severe(s);
    }

}
