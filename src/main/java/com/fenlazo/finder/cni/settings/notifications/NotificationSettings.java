/*
 * Shows the account email and contact phone in a list header, followed by the account's children,
 * so the user can set where notifications go and then open per-child notification settings.
 * Tapping a child row starts ChildNotificationSettings with the selected MDN, but only after a
 * contact phone has been matched or chosen. The email field opens an edit dialog, sends the new
 * address through EmailManager and handles the reply in emailCallback. The phone field opens a
 * single-select list, sends the pick through AccountManager and handles the reply in mdnCallback.
 * These paths share selectedChild, selectedMdn, dialog and selectAdapter, and onCreate must build
 * selectAdapter before refreshAccountInfo reads it.
 */
package com.fenlazo.finder.cni.settings.notifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.model.AccountDataBase;
import com.fenlazo.finder.cni.ChildStateController;
import com.fenlazo.finder.cni.R;
import com.fenlazo.finder.cni.api.AccountManager;
import com.fenlazo.finder.cni.api.EmailManager;
import com.fenlazo.finder.cni.api.FinderApi;
import com.fenlazo.finder.cni.api.ResultConverter;
import com.fenlazo.finder.cni.comparators.ChildNumberComparator;
import com.fenlazo.finder.cni.comparators.ChildProfileComparator;
import com.fenlazo.finder.cni.model.ChildProfile;
import com.fenlazo.finder.cni.ui.CustomAlertDialog;
import com.fenlazo.finder.cni.ui.CustomDialogInterface;
import com.fenlazo.finder.cni.ui.FontedTextView;
import com.fenlazo.finder.cni.ui.SimpleItem;
import com.fenlazo.finder.cni.ui.dialog.RecyclerDialogViewHolder;
import com.fenlazo.finder.cni.ui.dialog.SingleSelectRecyclerAdapter;
import com.fenlazo.finder.cni.util.BaseScreen;
import com.fenlazo.finder.cni.util.IntentFactory;
import com.fenlazo.finder.cni.util.ListDecorator;
import com.fenlazo.finder.cni.util.NameNumberAdapter;
import com.fenlazo.finder.cni.util.analytics.AmplitudeTrackerFactory;
import com.fenlazo.finder.cni.util.analytics.Trackers;
import com.fenlazo.util.android.DeviceUtils;
import com.fenlazo.util.android.api.ApiTaskResponse;
import com.fenlazo.util.android.api.Callback;
import com.fenlazo.util.android.api.ResultCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * User can select an email and MDN.
 * User can proceed to the child notification settings for a given child
 * to specify what notifications they want to receive for that child.
 */
public class NotificationSettings extends BaseScreen 
{    	
    ListView listView;
    NotificationSettingsAdapter adapter;

    private FontedTextView emailField;
    private FontedTextView phoneField;

    /**
     * Phone choices built from every child profile and sorted by number; it also serves as the
     * lookup table when matching an MDN to a profile.
     */
    private SingleSelectRecyclerAdapter selectAdapter;
    /**
     * The email edit dialog is kept in a field so emailCallback can show errors on it or dismiss
     * it; it stays null until the email field is first tapped.
     */
    private CustomAlertDialog dialog;

    // MDN given to notifications
    String selectedMdn;
    /**
     * The profile whose MDN matches the account contact number; while it is null, tapping a child
     * row shows a prompt instead of opening child settings.
     */
    ChildProfile selectedChild;
	
	private AccountManager accountManager = new AccountManager();
    private EmailManager emailManager = new EmailManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.notification_settings);
    	
    	
    	// Find the ListView resource. 
    	listView = findViewById(R.id.listview);
    	    	
    	// Click event for single list item
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    // Position counts header rows, so the header count is subtracted to get the child
    	    // index. Example: with one header, position 1 gives index 0 (the first child), and
    	    // position 0 (the header) fails the first check.
    	    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
    	      List<ChildProfile> children = adapter.items;
    	      int index = position - listView.getHeaderViewsCount();
    	      if(position >= listView.getHeaderViewsCount() && children != null && children.size() > index){

				if(selectedChild == null)
				{
					CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(NotificationSettings.this, CustomAlertDialog.DIALOG_TYPE.DEFAULT);
					builder.setMessage(getString(R.string.notification_settings_select_phone)).setPositiveButton(R.string.ok, (CustomDialogInterface.OnClickListener) null);
					CustomAlertDialog dialog = builder.build();
					dialog.show();
				}else
				{
					ChildProfile child = children.get(index); 
					Intent intent = IntentFactory.createIntent(NotificationSettings.this, ChildNotificationSettings.class, child.getAssetId());
					// The selected MDN travels to the child screen as a string extra under this
					// literal key.
					intent.putExtra("ChildNotificationSettings.EXTRA_NOTIF_MDN", selectedMdn);
					startActivity(intent);
				}
    	      }
    	    }
    	  });
    	
    	
        // The header is inflated against listView for its layout params but not attached, because
        // addHeaderView attaches it below.
        View header = LayoutInflater.from(this).inflate(R.layout.notification_settings_header, listView, false);
        emailField = header.findViewById(R.id.email_field);
        phoneField = header.findViewById(R.id.phone_number);
        		
        emailField.setOnClickListener(clickListener);
        phoneField.setOnClickListener(clickListener);
        
        emailField.setFocusable(true);
        phoneField.setFocusable(true);
        // Only the two fields take focus, so each can be reached on its own rather than the whole
        // header.
        header.setFocusable(false);
        
        listView.addHeaderView(header);
    	

		List<Long> childIds = ChildStateController.getChildIds();
		List<ChildProfile> profilesList = new ArrayList<>();
		for (int i=0; i< childIds.size(); i++) {
			long childId = childIds.get(i);
			ChildProfile pro = ChildStateController.getChildProfile(this, childId);
			// Child ids without a loaded profile are skipped, so the list can be shorter than
			// childIds.
			if (pro != null) {
				profilesList.add(pro);
			}
		}
		// The child list is sorted by profile, while the phone list below is sorted separately by
		// number and built from all stored profiles rather than from childIds.
		Collections.sort(profilesList, new ChildProfileComparator());
        // Create a new Adapter
    	ListDecorator.decorate(listView);
        adapter = new NotificationSettingsAdapter(profilesList);
        listView.setAdapter(adapter);
    	
    	List<ChildProfile> mdnProfileList = new ArrayList<ChildProfile>(ChildStateController.getChildProfiles().values());
    	Collections.sort(mdnProfileList, new ChildNumberComparator());
    	List<SimpleItem> profileDisplayItems = new ArrayList<>();
    	for(ChildProfile p : mdnProfileList){
    		profileDisplayItems.add(new SimpleItem(p.getFormattedPhoneNumber(), p));
    	}
    
        selectAdapter = new SingleSelectRecyclerAdapter(profileDisplayItems);

        // Must run after selectAdapter exists, since it scans that adapter for the account MDN.
        refreshAccountInfo();
    }
    
    /**
     * Reads the local account, shows its email, then scans every phone choice for the account MDN.
     * The loop has no break, so if several profiles match, the last one wins. equals is called on
     * each profile's MDN, so every profile MDN must be non-null here.
     */
    private void refreshAccountInfo(){		
    	AccountDataBase account = FinderApi.getInstance().getLocalAccountData();
    	String primaryEmail = account.getEmail();
    	emailField.setText(primaryEmail);
		emailField.refresh();
    	
    	selectedMdn = account.getAccountMdn();
	    // Reset first so an earlier match does not survive when no profile has the account MDN;
	    // the phone field is then left unchanged.
	    selectedChild = null;
	    for(int i=0; i<selectAdapter.getItemCount(); i++){
	    	ChildProfile p = (ChildProfile) selectAdapter.getItem(i).data;
	    	if(p.getMdn().equals(selectedMdn)){
	    		selectedChild = p;
	    		phoneField.setText(selectedChild.getFormattedPhoneNumber());		
				phoneField.refresh();
	    	}
	    }
    }

    @Override
    public void finish() {
    	super.finish();
    }  

    @Override
    public void onBackPressed() {
    	finish();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.email_field: 
                CustomDialogInterface.OnClickListener emilListener = new CustomDialogInterface.OnClickListener() {
                    @Override
                    public boolean onDialogButton(CustomDialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            // Empty input returns true and sends nothing. A malformed address
                            // shows an error and returns false, and a valid address also returns
                            // false after the request is sent, so the dialog's fate is left to
                            // emailCallback.
                            String newEmail = dialog.getDialogInfo().text;
                            if((newEmail == null) || ("".equals(newEmail))){
                                return true;
                            }
								if (!DeviceUtils.EMAIL_PATTERN.matcher(newEmail).matches()) {
                                dialog.showError(getString(R.string.invalid_email));
                                return false;
							}

                            // The reply goes to emailCallback, which works on the dialog field, so
                            // that field must still hold this dialog.
                            emailManager.updateEmail(newEmail, emailCallback);
                        }
                        return false;
                    }
                };

                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(NotificationSettings.this, CustomAlertDialog.DIALOG_TYPE.EDIT_TEXT);
                dialog =
                        builder.setTitle("Enter Email address")
                                .setEditText(emailField.getText().toString(),
                                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                .setPositiveButton(R.string.set, emilListener).create();
                break;
			case R.id.phone_number: 
                RecyclerDialogViewHolder.OnClickListener phoneNumberListener = new RecyclerDialogViewHolder.OnClickListener() {
					@Override
					public boolean onItemClick(int position) {
						// selectedChild changes at once, but selectedMdn and the header only
						// change in mdnCallback.onSuccess.
						selectedChild = (ChildProfile) selectAdapter.getItem(position).data;
						// This progress dialog is dismissed in mdnCallback.onSuccess; errors go to
						// onError instead.
						showProgressDialog("Updating phone number", null);

                        accountManager.changeContactPhone(selectedChild.getMdn(), mdnCallback);
						return true;
					}
				};

				//Pre-select if selectedChild is defined
				int [] selectedIndex = new int[0]; 
				if(selectedChild != null)
				{
					// The index is looked up by formatted number, the same label given to each
					// SimpleItem in onCreate; the empty array means nothing is preselected.
					selectedIndex = new int[]{selectAdapter.indexOf(selectedChild.getFormattedPhoneNumber())};
				}

				CustomAlertDialog.Builder phoneBuilder = new CustomAlertDialog.Builder(NotificationSettings.this, CustomAlertDialog.DIALOG_TYPE.SINGLE_SELECT_LIST);
				phoneBuilder.setTitle(R.string.phone_number)
							.setAdapter(selectAdapter, phoneNumberListener, selectedIndex)
							.setNegativeButton(R.string.literal_cancel, null)
							.create();
				break;
			}
		}	

    };

    private final Callback<ApiTaskResponse<String>> emailCallback = new Callback<ApiTaskResponse<String>>() {
        @Override
        public void onSuccess(ApiTaskResponse<String> result) {
            // The edit is tracked for every server reply, with its result code, before the reply
            // is branched on.
            Trackers.EmailEditTracker tracker = AmplitudeTrackerFactory.getInstance().getEmailEditTracker();
            tracker.source = "settings";
            tracker.resultCode = result.resultCode;
            tracker.send();

            if (result.resultCode == ResultCode.RESULT_OK) {
                    String email = result.data;
                    // A null email from the server is shown as empty text.
                    emailField.setText(email == null ? "" : email);
                emailField.refresh();

                    dialog.dismiss();
                } else if (result.resultCode == ResultCode.INVALID_PARAMETER) {
						dialog.showError(getString(R.string.invalid_email));
                } else {
						int stringResId = ResultConverter.toMessageResource(result.resultCode);
                        dialog.showError(getString(stringResId));
                }
        }

        @Override
        public void onError(Exception error) {
            // Mirrors onSuccess, with invalid-parameter exceptions getting the email message and
            // all other errors converted to a result-code message.
            if (error instanceof OperationException.InvalidParameter) {
                dialog.showError(getString(R.string.invalid_email));
            } else {
                int stringResId = ResultConverter.toMessageResource(ResultConverter.toResultCode(error));
                dialog.showError(getString(stringResId));

            }
        }

    };

	private final Callback<String> mdnCallback = new Callback<String>() {

		@Override
		public void onSuccess(String newMdn) {
			// Finds the profile whose MDN the server returned. If none matches, selectedMdn and
			// the header keep their old values, but the progress dialog is still dismissed.
			for (int i=0; i<selectAdapter.getItemCount(); i++) { 
				ChildProfile child = (ChildProfile)selectAdapter.getItem(i).data;
				if (child.getMdn().equals(newMdn)) {
					selectedChild = child;
					selectedMdn = selectedChild.getMdn();
					phoneField.setText(selectedChild.getFormattedPhoneNumber());
					phoneField.refresh();
					break;
				}
			}
			AmplitudeTrackerFactory.getInstance().getPhoneEditTracker().source = "settings";
			AmplitudeTrackerFactory.getInstance().getPhoneEditTracker().send();

			dismissProgressDialog();
		}



		@Override
		public void onError(Exception error) {
			// The progress dialog is closed before the error is shown, so the two are never on
			// screen together.
			dismissProgressDialog();
			showExceptionError(error);
		}
	};

	//--------------------------------------------------------
	// Child list adapter
	//--------------------------------------------------------

    class NotificationSettingsAdapter extends NameNumberAdapter<ChildProfile> {
        public NotificationSettingsAdapter(List<ChildProfile> childList) {
            super(NotificationSettings.this, childList,true);
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
            
			// A new row is inflated and its holder stored in the tag; a recycled row already
			// carries one.
			if (convertView == null) {
                // create the view and view holder
                view = inflater.inflate(R.layout.name_number_list_item, parent, false);
                NameNumberViewHolder viewHolder = createViewHolder(view, null, -1);
                
                // Use the item height for the icon container and let the row wrap its content
                if(view.getLayoutParams().height > 0){
	                RelativeLayout.LayoutParams nameFieldParams = 
	                		new RelativeLayout.LayoutParams(
	                				RelativeLayout.LayoutParams.MATCH_PARENT, 
	                				view.getLayoutParams().height);
	                
	                viewHolder.iconContainer.setLayoutParams(nameFieldParams);
                    view.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, 
                            AbsListView.LayoutParams.WRAP_CONTENT));
                }
                
                
                // keep the view holder on the view
                view.setTag(viewHolder);
			} else {
                // reuse the view
                convertView.getTag();
                view = convertView;
            }
			
			// items is the sorted profile list passed to the constructor, indexed without header
			// offset because the ListView handles headers.
			ChildProfile profile = items.get(position);
			
			// set values
			bindView(position, view, 
					profile.getDisplayName(),
					null,
                    getString(R.string.button_suffix_content_desc));
			
			// Bottom padding only on the last row
			if (position == (getCount()-1)) {
			    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPadding);
			} else {
			    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
			}			
			
			return view;
		}
	}
    
}
