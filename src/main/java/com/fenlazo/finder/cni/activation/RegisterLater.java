/*
 * Lets the user pick, or turn off, a daily reminder for one child's asset, and keeps AlarmManager
 * in step with a DataStore map. That map links each asset id to either "<time>;<first trigger
 * millis>" or the no-alarm marker text. onCreate reads the entry to set the checkbox and time
 * label, and wires the checkbox, its row and the alarm row to a time picker. The picker's Set
 * button goes through setAlarmTime, which saves the entry and schedules a repeating daily
 * broadcast to RegisterLaterAlarmReceiver under request code (int)assetId. The static methods work
 * on the same map without the screen: register adds the default reminder, rescheduleAllAlarms
 * rebuilds alarms from stored times, and the cancel methods remove them.
 */
package com.fenlazo.finder.cni.activation;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.application.CNIApplication;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.push.RegisterLaterAlarmReceiver;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.TitleBar;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.DataStore;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.NavigationLinkUtil;
import com.fenlazo.util.android.FenlaZoApplication;
import com.fenlazo.util.android.Toaster;
import com.fenlazo.util.debug.Log;
import com.fenlazo.util.java.Conf;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

public class RegisterLater extends BaseScreen {

	/**
	 * A fixed 24-hour day, 24 × 60 × 60 × 1000 = 86,400,000 ms. It is the repeat interval for
	 * every alarm and is also added to push a time that has passed today onto tomorrow.
	 */
	private static final long ONE_DAY_IN_MILLISECONDS = 86400000L;

	private TextView descriptionView;
	private TitleBar titleBar;
	private ChildProfile childProfile;
	CheckBox alarmCheckBox;
	TextView alarmTimeView;
	long assetId;
	/**
	 * The format for displayed and stored times, e.g. "7:05 PM" in an English locale; the part
	 * before ';' in each stored entry is parsed back with it.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
	/**
	 * The chosen reminder time as picked, not shifted to tomorrow. It is null when no alarm is
	 * set, and then the picker opens at the configured default instead.
	 */
	Calendar alarmTime;
	private LinearLayout checkLayout;
	/**
	 * Kept so the row and checkbox handlers can tell whether a picker is already showing and not
	 * open a second one.
	 */
	CustomAlertDialog timePickerDialog;
	private View alarmRow;
	/**
	 * Assigned near the end of onCreate; the click handlers read it only when they build a picker,
	 * so it is set by then.
	 */
	DialogInterface.OnDismissListener dismissListener;
	private String todayLabel;
	private String tomorrowLabel;
	/**
	 * Marker text stored in place of a time when the user turns the reminder off; stored entries
	 * are compared with it case-insensitively.
	 */
	String noAlarmText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_later);

		assetId = IntentFactory.getAssetId(getIntent());

		childProfile = ChildStateController.getChildProfile(this, assetId);

		noAlarmText = getString(R.string.register_later_noalarm_string);
		
		todayLabel = getString(R.string.today);
		tomorrowLabel = getString(R.string.tomorrow);
		
		titleBar = (TitleBar) findViewById(R.id.title_bar_id);	
		titleBar.setChild(childProfile);
			
		String yourKid = getResources().getString(R.string.your_kid);
		
		descriptionView = (TextView) findViewById(R.id.tvDescription);
		descriptionView.setText(getString(R.string.register_later_description, 
				getString(R.string.sparkle_client_product_name), childProfile.getDisplayName(yourKid)));
		
	    // The last characters of the description open the explanation dialog
	    NavigationLinkUtil.addLink(descriptionView, descriptionView.getText().length() - 5, descriptionView.getText().length() - 1, new Callable() {
			
			@Override
			public Object call() throws Exception {
				CustomAlertDialog errorDialog;

						ChildProfile childProfile = ChildStateController.getChildProfile(RegisterLater.this, assetId);
												
						String yourKid = getResources().getString(R.string.your_kid);
		        		errorDialog = new CustomAlertDialog.Builder(RegisterLater.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT)
		        		  						.setMessage(R.string.register_later_why_message, getString(R.string.sparkle_client_product_name), childProfile.getDisplayName(yourKid))
		        								.setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null)
												.create();
		        		
		        		if (errorDialog == null || !errorDialog.isShowing()) {
		        			errorDialog.show();
		        		}
				
				return null;
			}
		}, true);
		
		alarmTimeView = (TextView) findViewById(R.id.tvAlarmTime);

		alarmCheckBox = (CheckBox)findViewById(R.id.cbAlarm);

		checkLayout = (LinearLayout)findViewById(R.id.cbLayout);		
		// Tapping anywhere in the checkbox row toggles the box, which runs the same checked-change
		// listener as a direct tap.
		checkLayout.setOnClickListener(new View.OnClickListener () {

			public void onClick(View view) {
				alarmCheckBox.setChecked(!alarmCheckBox.isChecked());

			}
			
		});
		
		// Tapping the alarm row opens the time picker without changing the checkbox first.
		alarmRow = findViewById(R.id.llAlarm);
		alarmRow.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				if (timePickerDialog == null || !timePickerDialog.isShowing()) { 
					Calendar time = Calendar.getInstance();
					// When an alarm is set, the picker starts at its time; otherwise it starts
					// today at the hour and minute from the configured defaults.
					if (alarmTime != null) {
						time = alarmTime;
					} else {
						int hours = Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_HOURS");
						int minutes = Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_MINUTES");
						time.set(Calendar.HOUR_OF_DAY, hours);
						time.set(Calendar.MINUTE, minutes);
					}
					CustomDialogInterface.OnClickListener timePickerListener = new CustomDialogInterface.OnClickListener() {

						@Override
						public final boolean onDialogButton(CustomDialogInterface dialog, int button) {
							switch (button) {
							case DialogInterface.BUTTON_POSITIVE:
								Calendar newTime = dialog.getDialogInfo().time;

							    if (newTime != null) {
							    	// setAlarmTime stores and schedules the time first, so the
							    	// entry for assetId exists before the map is read for the
							    	// toast.
							    	setAlarmTime(newTime);
							    	
							    	Map<Long, String> map = dataStore.getRegisterLaterAssetIds();
							    	
							    	// now is taken once, so every entry's time left is measured
							    	// from the same instant.
							    	Calendar now = Calendar.getInstance();	    	
									String alarmToastMsgStr = null;
									
					            	if (map.containsKey(assetId)) {
				            			
					            		for (Long key : map.keySet()) {
						            		String timeString = map.get(key.longValue());
						            		
				            				if (timeString != null && !timeString.equalsIgnoreCase(noAlarmText)) { 
				            					
				            					// Time left is the alarm minus now plus 59 seconds,
				            					// so a partial minute counts as a whole one.
				            					// Example: alarm 8:00:00 and now 7:30:20 give
				            					// 1,780,000 + 59,000 = 1,839,000 ms, i.e. 0 hours
				            					// and 30 minutes, which takes the minutes-only
				            					// message.
				            					long alarmTimeMilliSeconds = alarmTime.getTimeInMillis() + 59 * 1000 - now.getTimeInMillis();
				            					if (alarmTimeMilliSeconds < 0) {
				            						// A time already past today is measured to the same
				            						// time tomorrow. Example: alarm 7:00 and now 9:00
				            						// give about −2 h, and adding one day gives 22 h.
				            						alarmTimeMilliSeconds += ONE_DAY_IN_MILLISECONDS;
				            					}
				            					
				            					long hoursUntilAlarm = (alarmTimeMilliSeconds / (1000 * 60 * 60));
				            					long minutesUntilAlarm = (alarmTimeMilliSeconds / (1000 * 60)) % 60;
				            					
				            					// Under one minute is shown as 24 hours, the next
				            					// daily firing. Example: alarm 8:00:00 and now
				            					// 8:00:30 give 29,000 ms, i.e. 0 h 0 min, reported
				            					// as 24 hours.
				            					if (minutesUntilAlarm == 0 && hoursUntilAlarm == 0) {
				            						hoursUntilAlarm = 24;
				            					}
				            					
												// The plural resources pick the word form from the
												// count cast to int, and the same count is passed as
												// the format argument.
												String hoursUnitString = getResources().getQuantityString(R.plurals.register_later_hour_count, (int)hoursUntilAlarm, hoursUntilAlarm);
												String minutesUnitString = getResources().getQuantityString(R.plurals.register_later_minute_count, (int)minutesUntilAlarm, minutesUntilAlarm);
												
												
												// With whole hours only, e.g. 24 h 0 min, the
												// one-argument string gets the hours text; under an
												// hour it gets the minutes text; otherwise both
												// texts are used.
												if (minutesUntilAlarm == 0) {
													alarmToastMsgStr = getString(R.string.register_later_alarm_set_string_one_argument, hoursUnitString);
												} else if (hoursUntilAlarm == 0) {
													alarmToastMsgStr = getString(R.string.register_later_alarm_set_string_one_argument, minutesUnitString);
												} else {
													alarmToastMsgStr = getString(R.string.register_later_alarm_set_string_two_arguments, hoursUnitString, minutesUnitString);
												}
												
												Toaster.showToast(FenlaZoApplication.getContext(), alarmToastMsgStr, Toast.LENGTH_LONG);
				            				} else {
				            					// Entries holding the no-alarm marker give the
				            					// not-set message instead.
				            					alarmToastMsgStr = getString(R.string.register_later_alarm_not_set);
										    
				            					Toaster.showToast(FenlaZoApplication.getContext(), alarmToastMsgStr, Toast.LENGTH_LONG);

				            				}
				            			}
									} else {
									    alarmToastMsgStr = getString(R.string.register_later_alarm_not_set);
									    
									    Toaster.showToast(FenlaZoApplication.getContext(), alarmToastMsgStr, Toast.LENGTH_LONG);
									}	
							    }
							}
				    		return true;
					    }
						
					};
					
					// Cancel has no listener, so closing the picker without Set leaves the stored
					// alarm unchanged. The dismiss listener then unticks the box if no time is
					// shown.
					timePickerDialog = new CustomAlertDialog.Builder(RegisterLater.this, CustomAlertDialog.DIALOG_TYPE.TIME_PICKER)
					  			.setTitle(R.string.time_picker_dialog_title)
					  			.setTimePicker(time)
					  			.setPositiveButton(R.string.set, timePickerListener)
		                   	    .setNegativeButton(R.string.literal_cancel, null)
		                   	    .create();
					timePickerDialog.setOnDismissListener(dismissListener);
					timePickerDialog.show();
				}
			}

		});
		
		// The stored entry decides the initial state: a time turns the box on and labels it today
		// or tomorrow, no entry schedules the default, and the no-alarm marker leaves it off.
		Map<Long, String> map = dataStore.getRegisterLaterAssetIds();
		String timeString = map.get(assetId);
		
		if (timeString != null && !timeString.equalsIgnoreCase(noAlarmText)) {
			alarmCheckBox.setChecked(true);
			alarmTimeView.setEnabled(true);
				
			// Only the displayed time before ';' is used here; the trigger millis after it are
			// ignored.
			timeString = timeString.split(";")[0];
			
			Calendar alarm = Calendar.getInstance();
			Calendar parsed = Calendar.getInstance();
			Calendar now = Calendar.getInstance();

			try {
				parsed.setTime(timeFormat.parse(timeString));
			} catch (ParseException ex) {
				Log.debug("Parse Exception");
				return;
			}
			
			// The parsed value carries no real date, so only its hour and minute are copied onto
			// today's calendar.
			alarm.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
			alarm.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
			
			alarmTime = alarm;
			
						
			// Once the stored time has been reached today, the label reads tomorrow, because the
			// next firing is then.
			if (now.after(alarm)) {
				alarmTimeView.setText(Html.fromHtml(getString(R.string.register_later_alarm_time, tomorrowLabel, timeString)));
			} else {
				alarmTimeView.setText(Html.fromHtml(getString(R.string.register_later_alarm_time, todayLabel, timeString)));
			}
		} else if (timeString == null) {
			// With no entry at all, as on a first visit, the configured default time is applied
			// through setAlarmTime, which also saves and schedules it.
			alarmCheckBox.setChecked(true);
			int hours = Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_HOURS");
			int minutes = Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_MINUTES");
		
			Calendar alarm = Calendar.getInstance();
			alarm.set(Calendar.HOUR_OF_DAY, hours);
			alarm.set(Calendar.MINUTE, minutes);
			setAlarmTime(alarm);
		} else {
			// The no-alarm marker leaves the box unticked and the time label disabled.
			alarmTimeView.setText(noAlarmText);
			alarmCheckBox.setChecked(false);
			alarmTimeView.setEnabled(false);
		}
						
		// If the picker closes while the label still shows the no-alarm text, as when Cancel
		// follows ticking the box, the box is unticked again. That runs the off branch of the
		// checked-change listener.
		dismissListener = new DialogInterface.OnDismissListener() {
			
			public void onDismiss(DialogInterface dialog) {
				if (alarmTimeView.getText().equals(noAlarmText)) {
					alarmCheckBox.setChecked(false);
				}
			}
		};
		
		
		// This listener is attached last, so the setChecked calls above that set the initial state
		// neither open the picker nor cancel the alarm.
		alarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (isChecked) {
					// Ticking the box opens the same picker as the alarm row. The box stays ticked
					// until a time is set or the dismiss listener unticks it.
					if (timePickerDialog == null || !timePickerDialog.isShowing()) { 
						Calendar time = Calendar.getInstance();
						if (alarmTime != null) {
							time = alarmTime;
						} else {
							int hours = Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_HOURS");
							int minutes = Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_MINUTES");
							time.set(Calendar.HOUR_OF_DAY, hours);
							time.set(Calendar.MINUTE, minutes);
						}
						CustomDialogInterface.OnClickListener timePickerListener = new CustomDialogInterface.OnClickListener() {

							@Override
							public final boolean onDialogButton(CustomDialogInterface dialog, int button) {
								switch (button) {
								case DialogInterface.BUTTON_POSITIVE:
									// This follows the same steps as the alarm row's Set handler:
									// store and schedule through setAlarmTime, then toast the time
									// left.
									Calendar newTime = dialog.getDialogInfo().time;
								    if (newTime != null) {
								    	setAlarmTime(newTime);
								    	
								    	Map<Long, String> map = dataStore.getRegisterLaterAssetIds();
								    	
								    	Calendar now = Calendar.getInstance();	    	
										String alarmToastMsgStr = null;
										
						            	if (map.containsKey(assetId)) {
					            			
						            		for (Long key : map.keySet()) {
							            		String timeString = map.get(key.longValue());
							            		
					            				if (timeString != null && !timeString.equalsIgnoreCase(noAlarmText)) { 
					            					
					            					long alarmTimeMilliSeconds = alarmTime.getTimeInMillis() + 59 * 1000 - now.getTimeInMillis();
					            					if (alarmTimeMilliSeconds < 0) {
					            						alarmTimeMilliSeconds += ONE_DAY_IN_MILLISECONDS;
					            					}
					            					
					            					long hoursUntilAlarm = (alarmTimeMilliSeconds / (1000 * 60 * 60));
					            					long minutesUntilAlarm = (alarmTimeMilliSeconds / (1000 * 60)) % 60;
					            					
					            					if (minutesUntilAlarm == 0 && hoursUntilAlarm == 0) {
					            						hoursUntilAlarm = 24;
					            					}
					            					
													String hoursUnitString = getResources().getQuantityString(R.plurals.register_later_hour_count, (int)hoursUntilAlarm, hoursUntilAlarm);
													String minutesUnitString = getResources().getQuantityString(R.plurals.register_later_minute_count, (int)minutesUntilAlarm, minutesUntilAlarm);
													
													
													if (minutesUntilAlarm == 0) {
														alarmToastMsgStr = getString(R.string.register_later_alarm_set_string_one_argument, hoursUnitString);
													} else if (hoursUntilAlarm == 0) {
														alarmToastMsgStr = getString(R.string.register_later_alarm_set_string_one_argument, minutesUnitString);
													} else {
														alarmToastMsgStr = getString(R.string.register_later_alarm_set_string_two_arguments, hoursUnitString, minutesUnitString);
													}
													
													Toaster.showToast(FenlaZoApplication.getContext(), alarmToastMsgStr, Toast.LENGTH_LONG);
					            				} else {
					            					alarmToastMsgStr = getString(R.string.register_later_alarm_not_set);
											    
					            					Toaster.showToast(FenlaZoApplication.getContext(), alarmToastMsgStr, Toast.LENGTH_LONG);

					            				}
					            			}
										} else {
										    alarmToastMsgStr = getString(R.string.register_later_alarm_not_set);
										    
										    Toaster.showToast(FenlaZoApplication.getContext(), alarmToastMsgStr, Toast.LENGTH_LONG);
										}	
								    }
								}
					    		return true;
						    }
							
						};

						timePickerDialog = new CustomAlertDialog.Builder(RegisterLater.this, CustomAlertDialog.DIALOG_TYPE.TIME_PICKER)
						  	  			.setTitle(R.string.time_picker_dialog_title)
						  	  			.setTimePicker(time)
						  	  			.setPositiveButton(R.string.set, timePickerListener)
				                   	    .setNegativeButton(R.string.literal_cancel, null)
				                   	    .create();
						timePickerDialog.setOnDismissListener(dismissListener);
						timePickerDialog.show();										
					}
				} else {
					// Turning the reminder off stores the no-alarm marker instead of removing the
					// entry. register then sees the asset as already handled and does not restore
					// the default.
					alarmTimeView.setText(noAlarmText);
					alarmTime = null;
					alarmTimeView.setEnabled(false);
					

					Map<Long, String> map = dataStore.getRegisterLaterAssetIds();
					map.put(assetId, noAlarmText);
					dataStore.saveRegisterLaterAssetIds(map);
					
					Intent i = new Intent(RegisterLater.this, RegisterLaterAlarmReceiver.class);
					// The broadcast is built with request code (int)assetId, the code that
					// setAlarmTime and register schedule under, and then cancelled.
					PendingIntent pendingIntent = PendingIntent.getBroadcast(RegisterLater.this, (int)assetId, 
					  		  i, 0);
				
					AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
				}
			}

		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Reset the appropriate alarms when a reboot occurs. 
	 */
	public static void rescheduleAllAlarms(Context context) {
		// Each stored time is rebuilt on today's date and, if it has passed, moved to tomorrow,
		// then scheduled as a daily repeating alarm. Entries holding the no-alarm marker are
		// skipped.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);		

		// The pattern "hh:mm a" also reads the stored "h:mm a" text, since SimpleDateFormat
		// parsing ignores the count of pattern letters for a lone number field.
		java.text.SimpleDateFormat alarmTimeFormat = new java.text.SimpleDateFormat("hh:mm a");
		
		DataStore s = CNIApplication.getDataStore();
		Map<Long, String> map = s.getRegisterLaterAssetIds();

		Calendar now = Calendar.getInstance();

		for (Long key : map.keySet()) {
			long assetId = key.longValue();

			String timeString = map.get(assetId);
			if (!timeString.equalsIgnoreCase(context.getString(R.string.register_later_noalarm_string))) {
				// The stored first-trigger millis are not used here; the trigger is worked out
				// again from the displayed time.
				timeString = timeString.split(";")[0];

				Calendar alarm = Calendar.getInstance();
				Calendar parsed = Calendar.getInstance();

				try {
					parsed.setTime(alarmTimeFormat.parse(timeString));
				} catch (ParseException ex) {
					Log.debug("Parse Exception in Register Later doBootCompleted");
					return;
				}

				alarm.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
				alarm.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));

				//set the alarm            		
				long triggerTime = alarm.getTimeInMillis();

				//if time is earlier than right now, schedule it for tomorrow
				if (triggerTime < now.getTimeInMillis()) {
					// Example: with 7:00 AM stored and a reboot at 9:15 AM, today's 7:00 has
					// passed, so the first firing is 7:00 AM tomorrow.
					triggerTime += ONE_DAY_IN_MILLISECONDS;
				}
				
	        	Intent i = IntentFactory.createIntent(context, RegisterLaterAlarmReceiver.class, assetId);
    	
		    	PendingIntent sender = PendingIntent.getBroadcast(context, (int)assetId, 
					  		  i, PendingIntent.FLAG_UPDATE_CURRENT);

		    	// FLAG_UPDATE_CURRENT with the asset's request code reuses the same PendingIntent,
		    	// so a repeated call replaces that asset's alarm rather than adding a second one.
		    	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, ONE_DAY_IN_MILLISECONDS, sender);
			}
		}
	}

	/**
	 * Schedules the default daily reminder for an asset that has no stored choice yet, as a first
	 * visit to this screen does. A stored time or the no-alarm marker is kept as it is.
	 */
	public static void register(long assetId, Context context) {
		DataStore s = CNIApplication.getDataStore();
		Map<Long, String> map = s.getRegisterLaterAssetIds();
		if (map.containsKey(assetId)) {
			return;
		}

		Calendar alarm = Calendar.getInstance();
		alarm.set(Calendar.HOUR_OF_DAY, Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_HOURS"));
		alarm.set(Calendar.MINUTE, Conf.getInt("REGISTER_LATER_DEFAULT_ALARM_TIME_MINUTES"));

		//if time is earlier than right now, schedule it for tomorrow
		long triggerTime = alarm.getTimeInMillis();
		// Example: if the default is 19:00 and this runs at 20:15, today's 19:00 has passed and
		// the first firing is 19:00 tomorrow.
		if (triggerTime < Calendar.getInstance().getTimeInMillis()) {
			triggerTime += ONE_DAY_IN_MILLISECONDS;
		}

		// Stored the way setAlarmTime stores it: "<displayed time>;<first trigger time in millis>"
		map.put(assetId, new SimpleDateFormat("h:mm a").format(alarm.getTime()) + ";" + triggerTime);
		s.saveRegisterLaterAssetIds(map);

		Intent i = IntentFactory.createIntent(context, RegisterLaterAlarmReceiver.class, assetId);
		PendingIntent sender = PendingIntent.getBroadcast(context, (int)assetId, 
				  		  i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, ONE_DAY_IN_MILLISECONDS, sender);
	}

	/**
	 * Removes the asset's entry entirely, unlike unticking the box, which stores the no-alarm
	 * marker; a later register call therefore schedules the default again. Nothing happens when
	 * the asset has no entry.
	 */
	public static void cancelAlarm(long assetId, Context context) {
		DataStore s = CNIApplication.getDataStore();
		Map<Long, String> map = s.getRegisterLaterAssetIds();	

		if (map.containsKey(assetId)) {
            map.remove(assetId);
            s.saveRegisterLaterAssetIds(map);
            
			Intent i = new Intent(context, RegisterLaterAlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)assetId, 
			  		  i, 0);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
		}
	}

	/**
	 * Cancels the broadcast for every asset in the stored map under the same (int)assetId request
	 * codes. Only after that does it pass null to saveRegisterLaterAssetIds, since the keys are
	 * read from the stored map.
	 */
	public static void cancelAllAlarms(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

		DataStore s = CNIApplication.getDataStore();
		Iterator<Long> it = s.getRegisterLaterAssetIds().keySet().iterator();
		
        while (it.hasNext()) {
            long assetId = it.next();
            
            Intent i = new Intent(context, RegisterLaterAlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)assetId, 
			  		  i, 0);
			
			alarmManager.cancel(pendingIntent);
		}
        
        s.saveRegisterLaterAssetIds(null);
	}

	/**
	 * Labels the time as today or tomorrow, ticks the box, stores "<time>;<first trigger millis>"
	 * for this asset and schedules a daily alarm from that trigger. Example: choosing 7:00 AM at
	 * 9:30 AM labels it tomorrow and adds 86,400,000 ms, so the first firing is 7:00 AM tomorrow.
	 * The label is set before setChecked(true), so the dismiss listener no longer sees the
	 * no-alarm text.
	 */
	private void setAlarmTime(Calendar time) {
    	this.alarmTime = time;
    	long alarmTimeMilliSeconds = time.getTimeInMillis();
    	long now = Calendar.getInstance().getTimeInMillis();

    	if (alarmTimeMilliSeconds >= now) {
    		alarmTimeView.setText(getString(R.string.register_later_alarm_time, todayLabel, timeFormat.format(time.getTime())));
    	} else {
    		alarmTimeView.setText(getString(R.string.register_later_alarm_time, tomorrowLabel, timeFormat.format(time.getTime())));
    		alarmTimeMilliSeconds += ONE_DAY_IN_MILLISECONDS;
    	}   
    	    	    	
    	alarmCheckBox.setChecked(true);
    	alarmTimeView.setEnabled(true);
    	
    	// Stored as "<displayed time>;<first trigger time in millis>"
    	String timeString = timeFormat.format(time.getTime()) + ";" + alarmTimeMilliSeconds;
    	
    	Map<Long, String> map = dataStore.getRegisterLaterAssetIds();
		map.put(assetId, timeString);		
		dataStore.saveRegisterLaterAssetIds(map);
		
    	//set the alarm 
		Intent i = IntentFactory.createIntent(this, RegisterLaterAlarmReceiver.class, assetId);

    	PendingIntent sender = PendingIntent.getBroadcast(this, (int)assetId, 
				  		  			i, PendingIntent.FLAG_UPDATE_CURRENT);

    	AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

    	// Any alarm already held under this PendingIntent is cancelled before the new daily
    	// schedule is set.
    	alarmManager.cancel(sender);
    	alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeMilliSeconds, ONE_DAY_IN_MILLISECONDS, sender);
	}
	
	/**
	 * Closes the screen with finish directly instead of using the inherited back handling.
	 */
	@Override
	public void onBackPressed() {
		super.finish();
	}
}
