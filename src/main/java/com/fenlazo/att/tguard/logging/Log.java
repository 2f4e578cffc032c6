/*
 * Wraps a java.util.logging Logger so that every message goes out at CONFIG level, and splits long
 * messages into pieces of at most 4000 characters. A tag prefix can be set once for the whole
 * process, and each instance resolves its Logger lazily under its own lock. The prefix is added to
 * the logger name on the first lookup after it is set, so instances created before prependLogTag
 * still pick it up.
 */
package com.fenlazo.att.tguard.logging;

import java.util.logging.Logger;

public class Log
{
	/**
	 * Static and shared by all instances; once it is non-null, later prependLogTag calls are
	 * refused.
	 */
	private static String logTagPrefix = null;
	private String loggerName = null;
	private String appliedPrefix = null;
	private Object lock = new Object();
	private Logger logger = null;
	
	public Log( String loggerName )
	{
	    this.loggerName = loggerName;
	}
	
	/**
	 * Only a non-null stored prefix blocks a later call, so a first call with null leaves the slot
	 * open.
	 */
	public static void prependLogTag( String prefix ) throws IllegalAccessException
	{
	    if (logTagPrefix != null)
            throw new IllegalAccessException( "Log.prependLogTag() should only be called once.  Ignoring subsequent call." );

	    logTagPrefix = prefix;
	}
	
	

    /**
     * Messages up to 4000 characters are logged whole. Longer ones go out in 4000-character
     * pieces, and every piece after the first starts with "CONTINUED | ". From the tenth piece on,
     * the code jumps to the last 4000 characters. For example, with 50,000 characters, pieces 0 to
     * 8 cover 0–36000, then a TRIMMED line reports 10000 skipped characters and 46000–50000 is
     * logged.
     */
    public final void logSplit(String msg)
    {
    	int start = 0;

        if (msg.length() <= 4000)
            logConfig( msg );
        else {
            // i counts the pieces; start moves forward by 4000 per piece unless the tail branch
            // resets it.
            for (int i=0, end=0; start < msg.length(); i = i + 1, start = start + 4000)
            {
            	if (i < 9)
            	{
            		end = Math.min(4000+start, msg.length());
            	}
            	else
            	{
            		end = msg.length();
            		int newStart = end - 4000;
            		int trimmed = newStart - start;
            		if ( trimmed > 0 )
            			logConfig( "  TRIMMED |    ... " + trimmed + " chars ..." );
            		if ( trimmed < 0)
            			logConfig( "trimmed("+trimmed+")<0, this is probably a bug in the Logger (see bug 36003)");
            		start = newStart;
            		}
                if (i == 0)
                {
                	logConfig( msg.substring( start, end ) );
                }
                else
                {
                	logConfig( "CONTINUED | " + msg.substring( start, end ) );
                }
        	}
        }
    }




	/**
	 * appliedPrefix makes the prefix apply at most once per instance, and clearing logger forces a
	 * fresh lookup under the prefixed name.
	 */
	private Logger getLogger()
	{
		synchronized (this.lock)
		{
            if ((null == this.appliedPrefix) && (null != logTagPrefix))
            {
                this.appliedPrefix = logTagPrefix;
                this.loggerName = this.appliedPrefix + "." + this.loggerName;
                this.logger = null;
            }
			if (null == this.logger)
			{
				this.logger = Logger.getLogger( this.loggerName );
			}
		}
		return this.logger;
	}
	
	private void logConfig( String msg )
	{
        getLogger().config( msg );		
	}
}
