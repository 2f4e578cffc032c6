/*
 * Lets a child send a location check-in by SMS to a configured phone number. The map fragment
 * reports locations to locationListener, which keeps the best fix so far and rebuilds
 * checkInMessage on a background thread. Tapping a message button opens the SMS app with that
 * text. When the SMS app returns, waitForSmsSent polls the SMS log on another thread while the
 * screen goes back home. Location updates run between onStart and onStop.
 */
package com.fenlazo.finder.cni.childcheckin;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlazo.cni.att.R;
import com.fenlazo.finder.cni.ui.FontedButton;
import com.fenlazo.finder.cni.ui.map.MapFragment;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.util.java.Conf;

import unnamed.CheckInData;
import unnamed.CheckInMessageBuilder;
import unnamed.LocationCallback;
import unnamed.LocationUtils;
import unnamed.SmsLog;
import unnamed.SmsLogEntry;

public class ChildModeCheckInActivity extends BaseScreen {
    private String recipientPhone;

    private FontedButton runningLateButton;
    private FontedButton pickUpButton;
    private FontedButton justCheckInButton;
    private FontedButton callBackButton;
    private FontedButton customButton;
    private MapFragment mapFragment;

    /**
     * smsLaunchedAt is wall-clock time and is compared with SMS log entries. smsReturnedAt is
     * elapsedRealtime and is used only for the 60-second deadline. Because they come from
     * different clocks, the two must never be compared with each other.
     */
    private long smsLaunchedAt = 0L;
    private long smsReturnedAt = 0L;

    private SmsLog locationProvider = new SmsLog(this);

    /**
     * A message generated off of location. Rebuilt whenever location is updated.
     */
    private String checkInMessage = "";

    private CheckInData checkIn;
    private CheckInData pendingCheckIn;

    private Location lastLocation;

    /**
     * Divides accuracy by 111111 and multiplies by 1.6, so an accuracy of 50 gives about 0.00072.
     * The result becomes the region's latitude span.
     */
    public double accuracyToMiles(double accuracy) {
        return accuracy / 111111D * 1.6D;
    }

    /**
     * Like accuracyToMiles, but also divides by the cosine of the latitude, so the span grows away
     * from the equator. At latitude 60 the cosine is 0.5, so an accuracy of 50 gives about
     * 0.00144. Near ±90 the cosine approaches 0 and the result grows without bound.
     */
    public double accuracyToMilesAtLatitude(double accuracy, double latitude) {
        return accuracy / Math.cos(Math.toRadians(latitude)) / 111111D * 1.6D;
    }

    protected LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocation(Location location) {
            // A fix is taken only when LocationUtils.isBetter prefers it over the last accepted
            // one. Rejected fixes leave checkIn, lastLocation and the message unchanged.
            if (LocationUtils.isBetter(location, lastLocation)) {
                checkIn = new CheckInData();
                // Location time is in milliseconds, so this stores whole seconds.
                checkIn.timestamp = location.getTime() / 1000;
                checkIn.position.latitude = location.getLatitude();
                checkIn.position.longitude = location.getLongitude();
                checkIn.position.accuracy = location.getAccuracy();

                checkIn.region.center.latitude = checkIn.position.latitude;
                checkIn.region.center.longitude = checkIn.position.longitude;
                checkIn.region.span.latitudeDelta = accuracyToMiles(checkIn.position.accuracy);
                checkIn.region.span.longitudeDelta = accuracyToMilesAtLatitude(checkIn.position.accuracy, checkIn.position.latitude);

                pendingCheckIn = checkIn;
                lastLocation = location;
                // Until the first builder thread finishes, checkInMessage is still the empty
                // string. A message sent that early carries only the button text.
                Thread messageThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CheckInMessageBuilder builder = new CheckInMessageBuilder();
                        checkInMessage = builder.build(pendingCheckIn);
                    }

                });
                messageThread.start();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code set by onMessageClick. The result code is not checked, so the
        // SMS wait starts however the SMS app closed, and home opens at once while the outcome
        // arrives later as a toast.
        switch (requestCode) {
            case 101:
                smsReturnedAt = SystemClock.elapsedRealtime();
                waitForSmsSent();
                Intent backHome = new Intent(this, ChildModeHomeActivity.class);
                backHome.putExtra("EXTRA_SMS_RESULT", "Sending the Check in...");
                backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(backHome);
                break;
            default:
                break;
        }

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.childmode_map);

        recipientPhone = Conf.getStringOrDefault("CHECKIN_RECIPIENT_PHONE", "5555550100");

        runningLateButton = (FontedButton) findViewById(R.id.running_late_btn);
        pickUpButton = (FontedButton) findViewById(R.id.pick_up_btn);
        justCheckInButton = (FontedButton) findViewById(R.id.just_check_in_btn);
        callBackButton = (FontedButton) findViewById(R.id.call_back_btn);
        customButton = (FontedButton) findViewById(R.id.custom_btn);

        // Get a handle to the Map Fragment
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.setLocationCallback(locationListener);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mapFragment.initMap();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapFragment.stopLocationUpdates();
    }

    public void onMessageClick(View v) {
        String androidMessageKey = ((TextView) v).getText().toString();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", recipientPhone);
        // The tapped button's label becomes the first line of the SMS, followed by a blank line
        // and the location text. The custom button adds no label, so its body starts with the
        // blank lines.
        if (!getResources().getString(R.string.childmode_button_custom).equals(androidMessageKey)) {
            sendIntent.putExtra("sms_body", androidMessageKey + "\n\n" + checkInMessage);
        } else {
            sendIntent.putExtra("sms_body", "\n\n" + checkInMessage);
        }
        sendIntent.putExtra("exit_on_sent", true);
        smsLaunchedAt = System.currentTimeMillis();
        startActivityForResult(sendIntent, 101);
    }

    public void waitForSmsSent() {

        // The handler is created on the calling thread, which is the main thread when called from
        // onActivityResult, so the posted toast runs there.
        final Handler handler = new Handler();

        //Runnable that will loop until the sms is found as sent, but will only wait the specified timeout duration
        Thread loopForSmsSend = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                // Polls every 50 ms until an outgoing entry logged since smsLaunchedAt has an
                // address exactly equal to recipientPhone, or until 60000 ms have passed since
                // smsReturnedAt.
                while (!sent && SystemClock.elapsedRealtime() < smsReturnedAt + 60000L) {
                    for (SmsLogEntry ev : locationProvider.getMessagesSince(smsLaunchedAt)) {
                        if (!ev.isIncoming() && ev.getAddress().equals(recipientPhone)) {
                            sent = true;
                        }
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
                final boolean sentFlag = sent;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sentFlag) {
                            String sentMessage = getResources().getString(R.string.childmode_notification_sms_sent) + recipientPhone;
                            Toast.makeText(getApplicationContext(),
                                    sentMessage,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Check in unable to be sent. Please try again.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        });

        loopForSmsSend.start();

    }
}
