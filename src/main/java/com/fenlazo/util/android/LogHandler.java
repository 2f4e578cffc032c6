package com.fenlazo.util.android;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A java.util.logging.Handler that directs output to android.util.Log.
 */
public class LogHandler extends Handler {

  private static int minLevel;

  private static int maxLevel;

  private LogHandler() {
    setFormatter(formatter);
  }

  /**
   * When a throwable is present, its stack trace is appended after the message and a newline. A
   * null message together with a throwable makes write throw, and publish catches that.
   */
  private static final Formatter formatter = new Formatter() {
    public final String format(LogRecord record) {
      String message = null;

      Throwable throwable = record.getThrown();

      if (throwable != null) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        sw.write(record.getMessage());
        sw.write("\n");
        throwable.printStackTrace(pw);
        pw.flush();

        message = sw.toString();
      }
      else {
        message = record.getMessage();
      }

      return message;
    }
  };

  private static final LogFilter filter = new LogFilter();

  private static final int severeLevel = Level.SEVERE.intValue();

  private static final int warningLevel = Level.WARNING.intValue();

  private static final int infoLevel = Level.INFO.intValue();

  private static final int configLevel = Level.CONFIG.intValue();

  private static final int fineLevel = Level.FINE.intValue();

  private static final int finerLevel = Level.FINER.intValue();

  private static final int finestLevel = Level.FINEST.intValue();

  /**
   * Do the configuration of java.util.logging so that the messages it sends
   * are directed toward the android logging mechanism.
   */
  public static void install() {
    Level minimum = Level.INFO;
    Level maximum = Level.SEVERE;

    minLevel = minimum.intValue();
    maxLevel = maximum.intValue();

    // The root logger receives records from every logger that propagates to its parents, so
    // attaching here covers all of them.
    Logger logger = Logger.getLogger("");
    Handler logHandler = new LogHandler();

    logger.addHandler(logHandler);
    // The root level drops records below INFO before any handler sees them.
    logger.setLevel(minimum);
  }

  /**
   * Closes the handler (does nothing since this Handler has no state).
   */
  public void close() {
    ;
  }

  /**
   * Flushes the handler (does nothing since this Handler has no state).
   */
  public void flush() {
    ;
  }

  /**
   * Publishes the specified log record by sending it to android.util.Log.
   */
  public void publish(LogRecord record) {
     // The static LogFilter is applied here directly; a filter set with setFilter is not
     // consulted.
     if (filter.isLoggable(record)) {
       int level = record.getLevel().intValue();
       int priority;

       // SEVERE maps to ERROR, WARNING to WARN, INFO to INFO and CONFIG to DEBUG. FINE and
       // everything below it map to VERBOSE. Custom levels fall into the band just below them.
       if (level >= severeLevel) {
         priority = Log.ERROR;
       }
       else if (level >= warningLevel) {
         priority = Log.WARN;
       }
       else if (level >= infoLevel) {
         priority = Log.INFO;
       }
       else if (level >= configLevel) {
         priority = Log.DEBUG;
       }
       else {
         priority = Log.VERBOSE;
       }

       String logName = record.getLoggerName();

       try {
         Log.println(priority, logName, getFormatter().format(record));
       }
       catch (RuntimeException e) {
         // Failures in formatting or printing are reported under a fixed tag rather than thrown
         // back into the logging call.
         Log.e("LogHandler", "Error logging message.", e);
       }
     }
  }

  /**
   * Accepts only records whose level lies between the configured minimum
   * and maximum levels.
   */
  public static class LogFilter implements Filter {
    public boolean isLoggable(LogRecord record) {
      int level = record.getLevel().intValue();
      // Both bounds are inclusive.
      boolean isLoggable = (level >= minLevel) && (level <= maxLevel);

      return isLoggable;
    }
  }
}
