/*
 * Lets a subclass route each log level to a back end through five abstract hooks; only debug has a
 * public entry point, d, which forwards straight to doLogDebug.
 */
package com.cydalix.finder.api.json;

/**
 * Base of the JSON API loggers; a subclass sends each level to its logging back end.
 */
public abstract class AbstractLog {

    protected abstract void doLogVerbose(String s);

    protected abstract void doLogDebug(String s);

    protected abstract void doLogInfo(String s);

    protected abstract void doLogWarn(String s);

    protected abstract void doLogError(String s);

    /** Logs at debug level. */
    public void d(String s) {
        doLogDebug(s);
    }
}
