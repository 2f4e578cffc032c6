package com.fenlazo.util.android.time;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.persist.StickyBroadcastDataStorage;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * This clock attempts to get an accurate clock by reconciling the device clock with the *now*
 * time provided when the device is communicating with a server.
 * If a device's clock is horribly wrong or drifts from the server time this will attempt to
 * normalize that
 *
 */
public class HttpServerClock implements Clock {

    /**
     * 7 days in milliseconds is 604,800,000.
     */
    private static final Long WEEK_MILLIS = 7*24*60*60*1000L;
    private static final Long SAMPLE_INTERVAL_MILLIS = 5000L;
    private static final Long DEFAULT_LATENCY_MILLIS = 15000L;

    /**
	* A response time parser captures the boot time inferred from a particular HTTP 
	* response.  	
	*/
	public static class ResponseTimeParser<T> implements ResponseHandler<T> {

									/** wrapped delegate */
	   private ResponseHandler<T> delegate;
	   						/** clock this parser will write results to */
	   private HttpServerClock clock;
	   
										/** base number we subtract from elapsed time */
	   long bootTime;
	   
	   						/** system clock time request was sent at */
	   private long requestTime;
	   						/** system clock time response was received */
	   private long responseTime;
	   						/** server's system time when response was sent */
	   private long serverDate;
	   								/** test variable */
	   private long simulatedLatencyMillis;

	   /**
	    * Make one parser per request, just before it is sent; the request time is taken here.
	    */
	   public ResponseTimeParser(HttpServerClock clock, ResponseHandler<T> delegate) {
	       this.clock = clock;
	       this.delegate = delegate;
	       requestTime = clock.deviceClock.now();
	   }
	   
	   /*
	    * Estimates the boot time from the server's Date header plus half the round trip,
	    * and offers this parser to the clock when the round trip is within the allowed latency.
	    */
        @Override
		public T handleResponse(HttpResponse response) 
			throws ClientProtocolException, IOException {
			
			// Sleeping before the timestamps are taken makes the simulated delay count toward the
			// round trip.
			if ( simulatedLatencyMillis > 0 ) {
            try {
                Thread.currentThread().sleep(simulatedLatencyMillis);
            } catch (InterruptedException es) {
                Log.error ("Unable to simulate network latency");
           		}
       		}
            // Both timestamps are taken before the delegate runs, so the delegate's parsing time
            // is not counted as latency.
            long timeSinceBootAtResponse = SystemClock.elapsedRealtime();
            responseTime = clock.deviceClock.now();
            serverDate = parseDateHeader(response);
            // Despite its name, this holds the round-trip milliseconds from getRoundTripMillis.
            long timeSinceBootAtRequest = getRoundTripMillis();

        // A sample is used only if it has a parsed Date header and a round trip strictly between 0
        // and getMaxLatencyMillis, which defaults to 15000 ms.
        if ( serverDate > 0 && 0 < timeSinceBootAtRequest && timeSinceBootAtRequest < getMaxLatencyMillis() ) {
                // This is the server time at the midpoint of the round trip minus the device's
                // elapsed time since boot. For example, serverDate 1,000,000, a round trip of 400
                // and elapsed 50,000 give 1,000,000 + 200 - 50,000 = 950,200.
                bootTime = serverDate+timeSinceBootAtRequest/2-timeSinceBootAtResponse;
                // The first accepted parser is always adopted. Later ones replace it only when
                // their round trip is shorter.
                if (clock.timeParser == null) {
                    clock.timeParser = this;
                    clock.broadcastBootTime();
                }
                else {
                    // only replace the current parser with one having less latency
                    if (getRoundTripMillis() < clock.timeParser.getRoundTripMillis()) {
                        // The boot time of the parser being replaced is kept as a fallback for
                        // now().
                        clock.lastServerTime = clock.timeParser.bootTime;
                        clock.timeParser = this;
                        clock.broadcastBootTime();
                    }
                }
            }


       		// The delegate is dropped after one use, so each parser handles a single response.
       		T result = delegate.handleResponse(response);
       		delegate = null;
       		return result;
       		}
	

	   /** round trip request/response time in millis */
	   public final long getRoundTripMillis() {
	       return responseTime - requestTime;
	       }
	   
	   /**
	    * Returns -1 when the Date header is missing or cannot be parsed. Locale.US makes the day
	    * and month names parse the same regardless of the device locale.
	    */
	   private static long parseDateHeader(HttpResponse response) {
	   	long result = -1;
		try {
			Header dateHeader = response.getFirstHeader("Date");
			if (dateHeader != null) {
				String rfc1123date = dateHeader.getValue();
				result = (new SimpleDateFormat(
						"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)).parse(rfc1123date).getTime();
				}
			}
		catch (ParseException ex) {
			Log.error("parse exception when reading response header DATE");
			}
		return result;
	   	}
	}
	   
	   
	HttpServerClock() {}
	
	private ResponseTimeParser timeParser = null;
    private long lastServerTime = 0;
    private StickyBroadcastDataStorage storage = new StickyBroadcastDataStorage(FenlaZoApplication.getContext());
    private Clock deviceClock = DeviceClock.getInstance();

    /**
     * Does nothing until a parser is set. It publishes bootTime under the extra
     * "value_long" in a sticky broadcast whose action starts with the package name.
     */
    private void broadcastBootTime () {
        if (storage != null && timeParser != null) {
            long bootTime = timeParser.bootTime;
            Bundle extras = new Bundle();
            extras.putLong("value_long", bootTime);
            synchronized (StickyBroadcastDataStorage.class) {
                Intent intent = new Intent(storage.context.getPackageName()
                        + ".ST.info.com.fenlazo.util.android.time.boot_time");
                intent.replaceExtras(extras);
                storage.context.sendStickyBroadcast(intent);
            }
        }
    }


    @Override
    public final long now() {
        // Returns device time unless the server estimate (boot time plus elapsed realtime) differs
        // from it by more than APP_TIME_MARGIN_ERROR_MILLIS, default 30000. A 45 s gap switches to
        // server time; a 20 s gap keeps device time.
        long now = deviceClock.now();
        long gmtPlusServerNow = lastServerTime;

        if (timeParser != null) {
            gmtPlusServerNow = timeParser.bootTime;
        }

        // A value of 0 means no server sample has been accepted yet.
        if (gmtPlusServerNow > 0) {
            gmtPlusServerNow += SystemClock.elapsedRealtime();

            long distance = Math.abs(now - gmtPlusServerNow);
            if (distance > Conf.getLongOrDefault("APP_TIME_MARGIN_ERROR_MILLIS", 30000L)) {
                now = gmtPlusServerNow;
            }
        }
        return now;
    }

    public static long getMaxLatencyMillis() {
        return Conf.getLongOrDefault("APP_TIME_HIGHEST_LATENCY_MILLIS", DEFAULT_LATENCY_MILLIS);
    }

    private static HttpServerClock INSTANCE = new HttpServerClock();
}
