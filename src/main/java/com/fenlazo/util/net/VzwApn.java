/*
 * Gets a cellular route to one host working and keeps it renewed. connectWithRetry resolves the
 * host through a per-day cache in shared preferences. It then asks either the platform HIPRI
 * feature (apnMode 1) or a reflectively loaded library (apnMode 2) to bring up the interface and
 * route. Next it polls the network interfaces and /proc/net/route until an IPv4 address matching
 * ipRangePattern and a route to the host appear, and probes the link. On success, a renewal task
 * repeats one attempt every 40 seconds; after maxRenews runs it is cancelled and a plain connect
 * is scheduled. The fields connected, address, ipAddressInt and renewFuture carry state between
 * these steps and the scheduler threads.
 */
package com.fenlazo.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;
import com.fenlazo.util.java.StrUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Brings up the mobile (or Verizon APN library) route to a host, checks that an interface in the
 * expected address range carries it, and keeps renewing the connection in the background.
 */
@SuppressWarnings({"JavaReflectionInvocation", "JavaReflectionMemberAccess"})
public class VzwApn
{
   private static final String         brand           = Build.BRAND;
   private static final String         manufacturer    = Build.MANUFACTURER;
   // Apart from the first entry, index i holds the name of the TelephonyManager network type
   // constant whose value is i, for 1 through 15; the last entry sits at index 16.
   private static final String[]       networkTypeNames =
         { "NETWORK_TYPE_NULL", "NETWORK_TYPE_GPRS", "NETWORK_TYPE_EDGE", "NETWORK_TYPE_UMTS", "NETWORK_TYPE_CDMA",
               "NETWORK_TYPE_EVDO_0", "NETWORK_TYPE_EVDO_A", "NETWORK_TYPE_1xRTT", "NETWORK_TYPE_HSDPA",
               "NETWORK_TYPE_HSUPA", "NETWORK_TYPE_HSPA", "NETWORK_TYPE_IDEN", "NETWORK_TYPE_EVDO_B",
               "NETWORK_TYPE_LTE", "NETWORK_TYPE_EHRPD", "NETWORK_TYPE_HSPAP", "NETWORK_TYPE_UNKNOWN" };
   // Read once, when the class loads, from the Conf key VZWAPN_LOG_VERBOSE, defaulting to true;
   // since it is public and static, changing it affects every instance.
   public static       boolean        logVerbose      = Conf.getBooleanOrDefault("VZWAPN_LOG_VERBOSE", true);
   // Cached platform API level; resolveHost uses it to choose between SharedPreferences apply()
   // and commit().
   private static final int            sdkInt          = Build.VERSION.SDK_INT;
   // Points at the most recently constructed object, because each constructor call overwrites it.
   public static       VzwApn         instance;
   public              Context        context;
   /**
    * True if we seem to be connected successfully
    */
   public              boolean        connected       = false;
   /**
    * Result of hasApnLibrary(), which currently always reports true
    */
   public              boolean        apnLibPresent   = false;
   // Selects how the interface and route are requested. 1 uses ConnectivityManager's HIPRI feature
   // and int-based requestRouteToHost. 2 calls the library reached by reflection. Any other value
   // skips the request and only polls for the interface and route.
   public              int            apnMode         = 2;
   /**
    * How long to wait between attempts to detect interface or route
    */
   private             int            retrySleep;
   /**
    * Pattern for detecting the expected IP range (matched against hex addresses)
    */
   private             String         ipRangePattern;
   /**
    * Maximum number of retry attempts per connect
    */
   private             int            maxRetries;
   // Read by the delayed reconnect that cancelRenewal schedules, which uses this field rather than
   // the host argument given to connectWithRetry.
   public              String         host;
   /**
    * Address of the target host
    */
   private InetAddress address = null;
   /**
    * Integer form of the resolved address
    */
   private int                              ipAddressInt;
   // Filled only by probeAddress when the APN_SOCKET_CHECK socket test succeeds, holding the local
   // address that test connection used.
   public String                    localHostAddress               = null;
   // Executor that runs the renewal task, replaced each time a new renewal is started and shut
   // down by cancelRenewal.
   public ScheduledExecutorService  scheduler;
   // Non-null while a renewal is scheduled. connectWithRetry uses it as a guard so renewal runs,
   // which call connectWithRetry again, never stack a second schedule. It is volatile because it
   // is written on both the caller's and the scheduler's threads.
   public volatile ScheduledFuture<?> renewFuture;
   // Counts renewal runs since the last cancelRenewal, which resets it to 0.
   int                              renewCount                     = 0;
   /**
    * Maximum number of renewals before the renewal task is cancelled
    */
   int                              maxRenews;
   private String                   whitelist;

   public VzwApn( Context context )
   {
      this.context     = context;
      // Must follow the context assignment, since the library lookup goes through this context's
      // PackageManager.
      apnLibPresent    = hasApnLibrary( this.context );
      retrySleep       = Conf.getIntOrDefault("VZWAPN_RETRY_SLEEP", 100);
      // The default is a regex applied with matches(), so it must cover the whole uppercase hex
      // string; that is why it is wrapped in .* on both sides.
      ipRangePattern   = Conf.getStringOrDefault("VZWAPN_IP_RANGE",".*[0-9a-fA-F]{4}((8[CDEF])|(9[0-9A-F])|(A0))0A.*");
      maxRetries       = Conf.getIntOrDefault("VZWAPN_MAX_RETRIES", 4);
      maxRenews        = Conf.getIntOrDefault("VZWAPN_MAX_RENEWS", 10);
      whitelist        = Conf.getStringOrDefault( "VZWAPN_WHITELIST", "LGE:NONE" );
      instance = this;
   }

   /**
    * Detect whether we're connected and begin a background task to periodically check
    * connectivity
    *
    * @param context context whose resources can be used to establish the connection
    * @param host    host to establish connection to
    * @param timeout number of seconds to wait for initial connection
    */
   public final boolean connectWithRetry( final Context context, String host, int timeout )
   {
      // connectWithRetry turns a timeout in seconds into a deadline and keeps looping through
      // enable interface, add route and probe. The do-while guarantees at least one attempt, so a
      // timeout of 0, as used by renewals, means exactly one pass. Exceptions, including an
      // interrupt during the sleep, end the loop with the current connected value.
      final ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
      // The resolved address also sets the ipAddressInt field, which addRouteAndVerify needs
      // below; a null here means the lookup failed and nothing else is attempted.
      InetAddress address = resolveHost(host);
      if(address == null) {
         Log.debug( "Host name lookup failure: " + host );
         return false;
      }


      long expire           = System.currentTimeMillis() + 1000L * timeout;
      /* How long to wait before connect retries */
      long retryDelay = Conf.getLongOrDefault( "APN_RETRY_SPIN_DELAY", 500L );


      try {
         do {
            if (enableAndWaitForInterface( context, cm, address ))
            {
               // The route check's result is ignored here; success depends only on probeAddress.
               addRouteAndVerify( context, cm, address, ipAddressInt );
               connected = probeAddress( address );
            }
            else
               connected = false;
            // The sleep runs on every pass, even one that just succeeded, so each attempt costs at
            // least retryDelay (500 ms by default).
            Thread.sleep( retryDelay );
         } while (!connected && expire > System.currentTimeMillis());
      }
      catch( Exception e )
      {
         // Ignore exceptions at this level
      }


      if(connected && renewFuture == null)
      {
         scheduler   = Executors.newSingleThreadScheduledExecutor();
         // The first run comes 40 seconds after success, then runs repeat 40 seconds after each
         // one ends. With maxRenews at 10, runs 1 to 10 each make one connect attempt, and run 11
         // (about 440 s in) cancels the renewal.
         renewFuture = scheduler.scheduleWithFixedDelay(
                     new Runnable()
                     {
                         public void run()
                         {
                            renewCount++;
                            if(renewCount > maxRenews){
                               // Cancels and shuts down the very executor this task is running on,
                               // then hands off to the 60-second delayed connect.
                               cancelRenewal( scheduler, renewFuture );
                            }
                            else {
                               connectWithRetry( context, host, 0 );
                            }
                         }
                     }, 40, 40, TimeUnit.SECONDS
         );
      }
      return connected;
   }

   // Reads /proc/net/route, returning the whole table and appending the "\n Apn Route Added\n"
   // marker when some row has iface in its first column and targetIp in its second (destination)
   // column. addRouteAndVerify looks for that exact marker text, so the two strings must stay
   // identical. Read errors are swallowed, returning whatever was read, without the marker unless
   // a row already matched.
   private static String readRouteTable( String iface, String targetIp )
   {
      BufferedReader reader          = null;
      boolean        found           = false;
      StringBuilder  routingContents = new StringBuilder();
      try
      {
         reader = new BufferedReader( new FileReader( "/proc/net/route" ) );
         routingContents.append( "\n--------ip route -------\n" );
         String line;
         while ((line = reader.readLine()) != null)
         {
            // Only the first two tab-separated fields are compared; the header row simply never
            // matches.
            String[] parts = StrUtil.split( line, "\t", 4 );
            if (iface.equals( parts[0] ) && targetIp.equals( parts[1] ))
            {
               found = true;
            }
            routingContents.append( line );
         }
      }
      catch( Exception ignored )
      {
      }
      finally
      {
         if (reader != null)
         {
            try
            {
               reader.close();
            }
            catch( IOException ignored )
            {
            }
         }
      }
      if (found)
         routingContents.append( "\n Apn Route Added\n" );
      return routingContents.toString();
   }

   /**
    * Request and wait for interface appropriate for targeted address to become available
    *
    * @param cm      connectivity manager
    * @param address address that we're trying to connect to
    *
    * @return true if the interface is available
    */ @SuppressWarnings({"unchecked"})
   private boolean enableAndWaitForInterface( Context context, ConnectivityManager cm, InetAddress address )
   {
      boolean ifPresent  = false;
      try
      {
         if (apnMode == 1)
         {
            // requestRoute acts only when apnMode is 2, so in mode 1 this call returns false and
            // execution always falls through to startUsingNetworkFeature.
            if (apnLibPresent && requestRoute( context,address )) {}
            else
            {
               cm.startUsingNetworkFeature( ConnectivityManager.TYPE_MOBILE, "enableHIPRI" );
            }
         }
         else if (apnMode == 2)
         {
            // In mode 2, getInstance(Context) is invoked statically, hence the null receiver, and
            // the no-argument startUsingNetworkFeature is then called on the returned object.
            Class<?> vzwApn = Class.forName( "com.vzw.apnlib.VZWAPNLib" );
            Method getInstance = vzwApn.getDeclaredMethod( "getInstance", Context.class );
            getInstance.setAccessible( true );
            Object methodArgs = getInstance.invoke( null, context );
            Method requestRouteToHost = methodArgs.getClass().getDeclaredMethod( "startUsingNetworkFeature" );
            requestRouteToHost.invoke( methodArgs );
         }
         int     retryCount = 0;
         do
         {
            ifPresent = findInterfaceName( ipRangePattern ) != null;

            Thread.sleep( retrySleep );
            retryCount++;

         } while (!ifPresent && retryCount < maxRetries);

         return ifPresent;
      }
      catch( Exception e )
      {
         return ifPresent;
      }
   }

   /**
    * Request interface route to targeted host as required and verify that it gets added.
    *
    * @param cm                  connectivity manager
    * @param address             address that we're trying to connect to
    * @param preChangeipInt      Int version of IP address for call to requestRouteToHost
    *
    * @return true if the route shows up in the routing table
    */ @SuppressWarnings({"unchecked"})
   private boolean addRouteAndVerify( Context context, ConnectivityManager cm, InetAddress address, int preChangeipInt)
   {
      try
      {
         if (apnMode == 1)
         {
            cm.requestRouteToHost( ConnectivityManager.TYPE_MOBILE_HIPRI, preChangeipInt );
         }
         else if (apnMode == 2)
         {
            Class<?>  vzwApn           = Class.forName( "com.vzw.apnlib.VZWAPNLib" );
            Method    getInstance      = vzwApn.getDeclaredMethod( "getInstance", Context.class );
            getInstance.setAccessible( true );
            Object    methodArgs       = getInstance.invoke( null, context );
            Method    requestRouteToHost = methodArgs.getClass().getDeclaredMethod( "requestRouteToHost", InetAddress.class );
            requestRouteToHost.invoke( methodArgs, address );
         }
         int retryCount       = 0;
         boolean routingWorks = false;
         do
         {
            String iface = findInterfaceName( ipRangePattern );
            // If no interface matches the range, no route can be verified, so it returns false at
            // once instead of using up the retries.
            if(iface == null) return false;

            // The target is compared as uppercase hex of the address bytes as produced by
            // StrUtil.toHex, the same form used for interface addresses.
            String routeTable = readRouteTable( iface, (StrUtil.toHex( address.getAddress() )).toUpperCase( Locale.ENGLISH ));
            routingWorks = routeTable.contains("\n Apn Route Added\n");
            if (routingWorks) break;
            Thread.sleep( retrySleep );
            retryCount++;

         } while (retryCount < maxRetries);

         return routingWorks;
      }
      catch( Exception e )
      {
         return false;
      }
   }

   @Deprecated
   private boolean probeAddress( InetAddress address )
   {
      boolean                 connUsable = false;

      if (findInterfaceName( ipRangePattern ) != null)
      {
         // Optionally confirm that a test connection uses a local address in the expected range
         final boolean           socketCheck = Conf.getBooleanOrDefault( "APN_SOCKET_CHECK", false );
         if (socketCheck) {
            try
            {
               Socket testSocket = new Socket();
               testSocket.connect( new InetSocketAddress( address, 443 ), 1000 );
               String localHostAddress = testSocket.getLocalAddress().getHostAddress();
               String localHexAddress = StrUtil.toHex( testSocket.getLocalAddress().getAddress() ).toUpperCase( Locale.ENGLISH );
               testSocket.close();
               // Written only after a successful connect, so a failed check keeps the previous
               // value.
               this.localHostAddress = localHostAddress;
               connUsable = matchesPattern( localHexAddress, ipRangePattern );
            } catch (UnknownHostException e) {
            } catch (Exception e)
            {
            }
         } else {
            connUsable = true;
         }
      }
      else
      {
         connUsable = false;
      }

      connected = connUsable;
      return connected;
   }

   /**
    * Search for interface that might possibly be used to access address indicated
    *
    * @return interface name
    */
   private static String findInterfaceName( String ipRangePattern )
   {
      List<String> candidates = new ArrayList<String>( 5 );
      try
      {
         Enumeration<NetworkInterface> netIfaces = NetworkInterface.getNetworkInterfaces();
         while (netIfaces.hasMoreElements())
         {
            NetworkInterface iface     = netIfaces.nextElement();
            Enumeration<InetAddress> addresses = iface.getInetAddresses();
            while (addresses.hasMoreElements())
            {
               InetAddress ifaceAddress = addresses.nextElement();
               if (ifaceAddress instanceof Inet4Address)
               {
                  String hexAddr = StrUtil.toHex( ifaceAddress.getAddress() );
                  hexAddr = hexAddr.toUpperCase( Locale.ENGLISH );
                  if (matchesPattern( hexAddr, ipRangePattern ))
                  {
                     return iface.getName();
                  }
               }
            }
         }
      }
      catch( SocketException e )
      {
         Log.debug( e + " enumerating netIfaces" );
      }
      return null;
   }

   // In mode 2, starts the library's network feature, waits retrySleep, then requests a route to
   // the address, returning true only if every reflective call completed. In other modes it does
   // nothing and returns false. Exceptions are swallowed, giving false.
   private boolean requestRoute( Context context, InetAddress address)
   {
      boolean result = false;
      try
      {
         if (apnMode == 2)
         {
            Class<?> vzwApn           = Class.forName( "com.vzw.apnlib.VZWAPNLib" );
            Method getInstance      = vzwApn.getDeclaredMethod( "getInstance", Context.class );
            getInstance.setAccessible( true );
            Object methodArgs       = getInstance.invoke( null, context );
            Method useNetworkFeature = methodArgs.getClass().getDeclaredMethod( "startUsingNetworkFeature" );
            useNetworkFeature.invoke( methodArgs );
            Thread.sleep( retrySleep );
            Method requestRouteToHost = methodArgs.getClass().getDeclaredMethod( "requestRouteToHost", InetAddress.class );
            requestRouteToHost.invoke( methodArgs, address );
            result = true;
         }
      }
      catch( Exception e )
      {
      }
      return result;
   }

   /**
    * Cancel a renewal task if there is one active and schedule a reconnect to the host in 60 seconds
    *
    * @param executorService executor to shut down
    * @param task task to cancel
    *
    * @return true if the task was cancelled
    */
   public final boolean cancelRenewal( ExecutorService executorService, Future<?> task )
   {
      boolean ret = false;
      if (task != null)
      {
         ret         = task.cancel( true );
         renewFuture = null;
      }
      if (executorService != null)
      {
         executorService.shutdown();
      }
      renewCount = 0;
      ScheduledExecutorService connectionSchedule = Executors.newSingleThreadScheduledExecutor();
      connectionSchedule.schedule( new Runnable()
                                   {
                                      public void run()
                                      {
                                         connect( host );
                                      }
                                   }, 60, TimeUnit.SECONDS
      );
      return ret;
   }

   // Resolves the host, reusing an address cached in preferences since today's midnight
   private InetAddress resolveHost( String host)
   {
      int     ipInt          = 0;
      long    initializeTime = 0;
      SharedPreferences intSharedtemp = context.getSharedPreferences("vzwapn_ip", Context.MODE_PRIVATE);

      String readBack = intSharedtemp.getString( host, "");
      if(readBack.length() != 0) {
         String[] pairVal = readBack.split( ":" );
         initializeTime = Long.parseLong( pairVal[ 1 ] );
           Calendar cal  = Calendar.getInstance();
           cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),0, 0, 0);
           if(initializeTime > cal.getTimeInMillis()) {  // Compare the previous cache time to midnight. If cache was initialized after midnight don't get new IP
              ipInt = Integer.parseInt( pairVal[ 0 ] );
           }
      }

      try {
         // A cached value of 0 is treated as no cache and forces a real lookup.
         if(ipInt == 0) {
            address = InetAddress.getByName( host );
            ipAddressInt = addressToInt(address);
         }
         else {
            ByteBuffer intBuf = ByteBuffer.allocate( 4 ).order( ByteOrder.LITTLE_ENDIAN ).putInt( ipInt );
            address = InetAddress.getByAddress( intBuf.array() );
            ipAddressInt = addressToInt(address);
         }
      } catch(UnknownHostException e) {
         address = null;
         return null;
      }

      ipInt          = ipAddressInt;
      initializeTime = System.currentTimeMillis();
      String hostIps = Integer.toString( ipInt ) + ":" + Long.toString( initializeTime );
      SharedPreferences sharedFile = context.getSharedPreferences("vzwapn_ip", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedFile.edit();
      editor.putString(host, hostIps);
      // apply() is looked up reflectively, and commit() is the fallback when that lookup or call
      // fails or the API level is below 9.
      if( sdkInt >= 9 ){
         try{
            Method appM = editor.getClass().getMethod("apply");
            appM.invoke(editor);
         }
         catch(Exception e){
            editor.commit();
         }
      }
      else
         editor.commit();
      return address;
   }


   // When VZWAPN_DEVICECHECK is false, its default, this returns true without looking at the
   // device. Otherwise it compares Build.BRAND case-insensitively with the fixed brand string.
   public static boolean isVerizonDevice()
   {
      boolean isVerizon = false;
      if (!Conf.getBooleanOrDefault( "VZWAPN_DEVICECHECK", false )) isVerizon = true;
      else if (brand != null) isVerizon = "verizon".equalsIgnoreCase( brand );
      return isVerizon;
   }


   // Scans the system shared library names for com.vzw.apnlib, returning true as soon as it is
   // listed.
   private static boolean hasApnLibrary( Context context ){
     for(String name : context.getPackageManager().getSystemSharedLibraryNames()){
        if("com.vzw.apnlib".equals(name)) return true;
     }
     return true;
   }

   public static boolean isWifiConnected( Context context )
   {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
      NetworkInfo         ni = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
      return ni.isConnected();
   }

   public static boolean isLteNetwork( Context context )
   {
      int netType = ( (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE ) ).getNetworkType();
       // Counts both LTE and eHRPD as LTE.
       return netType == TelephonyManager.NETWORK_TYPE_LTE || netType == TelephonyManager.NETWORK_TYPE_EHRPD;
   }


   // Re-resolves the host and probes the link, without requesting an interface or route and
   // without starting renewal. This is the action that cancelRenewal schedules.
   public final boolean connect(String host) {
      context.getSystemService( Context.CONNECTIVITY_SERVICE );
      resolveHost(host);
      connected = probeAddress(address);
      return connected;
   }

   /**
    * Extract host from full URL
    *
    * @param url a URL
    *
    * @return host only portion of the URL
    */
   public static String extractHost( String url )
   {
      if (url.contains( "http" ))
      {
         int start = url.indexOf( "://" ) + 3;
         int end   = url.indexOf( "/", start );
         if (end < 0) end = url.length();
         url = url.substring( start, end );
      }
      return url;
   }


   private static int addressToInt( InetAddress inetAddress )
   {
      int    ip      = 0;
      byte[] bytes   = inetAddress.getAddress();
      int[]  unsints = new int[ bytes.length ];
      int    count   = 0;
      for (byte b : bytes)
      {
         // Java bytes are signed, so adding 256 maps -1..-128 back to 255..128.
         int newB = b;
         if (newB < 0) newB += 256;
         unsints[ count++ ] = newB;
      }
      ip = ( (unsints[ 3 ] * 0x1000000) + ( unsints[ 2 ] * 0x10000 ) + ( unsints[ 1 ] * 0x100 ) + ( unsints[ 0 ] ) );
      return ip;
   }

   /**
    * Match pattern with a subject string.
    *
    * @param subject the subject to match against.
    * @param pattern regular expression pattern.
    *
    * @return whether the pattern matches the subject.
    */
   private static boolean matchesPattern( String subject, String pattern )
   {
      Pattern p = Pattern.compile( pattern );
      Matcher m = p.matcher( subject );
      return m.matches();
   }

   // Responds only to the connectivity-change broadcast and reads its networkInfo extra.
   @Deprecated
   static class ApnChangeReceiver extends BroadcastReceiver
   {
      @Override
      public void onReceive( Context context, Intent intent )
      {
         if (ConnectivityManager.CONNECTIVITY_ACTION.equals( intent.getAction() ))
         {
            Bundle  extras = intent.getExtras();
            extras.getParcelable( "networkInfo" );
         }
      }
   }

   static class LazyHolder
   {
   }
}
