/*
 * Implements FinderConnection without request code of its own: each call returns a fixed value,
 * does nothing, throws UnsupportedOperationException, or hands its arguments to static
 * getMock-style helpers on the model classes. The only state the instance keeps is two public
 * token flags and the carrier name. doAuth and doAuthRenew set the auth flag, while
 * clearAuthToken, clearSsoToken and logout reset the flags. Asset and contact lookups pass the
 * carrier string to Carrier.valueOf on every call, so a name that method rejects fails those calls
 * rather than the constructor. clearMocks resets static data in several model classes, which other
 * connections reading those helpers also see.
 */
package com.fenlazo.finder.android.common;

import com.fenlazo.finder.android.common.exception.AuthenticationException;
import com.fenlazo.finder.android.common.exception.AuthorizationException;
import com.fenlazo.finder.android.common.exception.GatewayException;
import com.fenlazo.finder.android.common.exception.OperationException;
import com.fenlazo.finder.android.common.exception.ServiceException;
import com.fenlazo.finder.android.common.model.AccountAvailabilityStatus;
import com.fenlazo.finder.android.common.model.AccountData;
import com.fenlazo.finder.android.common.model.ActivityEventData;
import com.fenlazo.finder.android.common.model.ActivityStats;
import com.fenlazo.finder.android.common.model.ActivityWindow;
import com.fenlazo.finder.android.common.model.AlertEventData;
import com.fenlazo.finder.android.common.model.App;
import com.fenlazo.finder.android.common.model.Asset;
import com.fenlazo.finder.android.common.model.AuthRequestInfo;
import com.fenlazo.finder.android.common.model.AuthResultInfo;
import com.fenlazo.finder.android.common.model.Carrier;
import com.fenlazo.finder.android.common.model.ChildHashStatusSet;
import com.fenlazo.finder.android.common.model.Contact;
import com.fenlazo.finder.android.common.model.EventType;
import com.fenlazo.finder.android.common.model.EventViewModel;
import com.fenlazo.finder.android.common.model.FeatureType;
import com.fenlazo.finder.android.common.model.FinderApiResponse;
import com.fenlazo.finder.android.common.model.HashStatus;
import com.fenlazo.finder.android.common.model.Insight;
import com.fenlazo.finder.android.common.model.Limit;
import com.fenlazo.finder.android.common.model.LimitType;
import com.fenlazo.finder.android.common.model.LockStatusChange;
import com.fenlazo.finder.android.common.model.MessageType;
import com.fenlazo.finder.android.common.model.NotificationDeliveryType;
import com.fenlazo.finder.android.common.model.SignupRequestInfo;
import com.fenlazo.finder.android.common.model.TimeWindow;
import com.fenlazo.finder.android.common.model.TrustState;
import com.fenlazo.finder.android.common.model.UsageViewModel;
import com.fenlazo.finder.android.common.model.ViewProperties;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MockFinderConnectionV3 implements FinderConnection {
	/**
	 * Fixed account id that getAdminId returns whether or not a login has happened; it is
	 * autoboxed to Long there.
	 */
	public static final long ADMIN_ID = 101L;
	/**
	 * Public and writable from outside; doAuth and doAuthRenew set it true, clearAuthToken and
	 * logout set it false. A field and a method may share the name hasAuthToken because Java keeps
	 * field and method names apart.
	 */
	public boolean hasAuthToken = false;	
	/**
	 * Nothing in this class sets this to true; only a direct write to the public field does, and
	 * clearSsoToken and logout reset it.
	 */
	public boolean hasSsoToken = false;
	/**
	 * Kept as a raw string and parsed with Carrier.valueOf on each asset or contact lookup; it is
	 * protected, so a subclass can change it between calls.
	 */
	protected String carrier;
	
	/**
	 * Stores the name without checking it, so a null or unknown carrier only shows up when
	 * getAssets, getAssetById, getContacts or updateContact runs.
	 */
	public MockFinderConnectionV3(String carrier) {
		this.carrier = carrier;
	}
	
	/**
	 * Session renewal never yields request info and never reports success. isSuccessfullyLoggedIn
	 * reports true even when hasAuthToken is false.
	 */
	public AuthRequestInfo getSessionRenewInfo() { return null; }
	public boolean isAutomaticSessionRenewSuccessful() { return false; }
	public boolean isSuccessfullyLoggedIn() { return true; }
	public boolean hasAuthToken() { return hasAuthToken; }
	public void clearAuthToken() { hasAuthToken = false; }
	/**
	 * Does nothing, so hasAuthToken keeps its current value.
	 */
	public void setInvalidAuthToken() {}
	public boolean hasSsoToken() { return hasSsoToken; }
	public void clearSsoToken() { hasSsoToken = false; }
	public void setInvalidSsoToken() {}
	/**
	 * Each call here is static, so what it clears is not tied to this instance. The token flags
	 * and carrier are left as they are, so a full reset also needs logout or direct writes to the
	 * fields.
	 */
	public void clearMocks() {
		AccountData.clearMock();
		ActivityWindow.clearMocks();
		Asset.clearMocks();
		LockStatusChange.clearMocks();
		EventViewModel.clearAllMockEvents();
		Contact.clearMocks();
		ViewProperties.clearViewProperties();
	}
	/**
	 * Does nothing and throws nothing, so the account data that getLocalAccountData returns is not
	 * refreshed by this call.
	 */
	public void updateSavedAccountDataFromAuthToken() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException {}
	/**
	 * Returns the same AccountData.getMock() result as getAccountData, so local and remote account
	 * data cannot differ here.
	 */
	public AccountData getLocalAccountData() { return AccountData.getMock(); }
	public Long getAdminId() { return ADMIN_ID; }

	/**
	 * Ignores the request, marks the connection as holding an auth token and returns an
	 * AuthResultInfo built with its no-argument constructor. None of the declared exceptions is
	 * thrown.
	 */
	public AuthResultInfo doAuth(AuthRequestInfo authRequestInfo) throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended, AuthenticationException.PasswordExpired, AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount, AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable,
	AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.MultipleAccounts, ServiceException, GatewayException, MalformedURLException, AuthorizationException {
		hasAuthToken = true;
		return new AuthResultInfo(); 
	}
	/**
	 * Behaves exactly like doAuth: the request is ignored and only the auth flag changes.
	 */
	public AuthResultInfo doAuthRenew(AuthRequestInfo authRequestInfo) throws AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended, AuthenticationException.PasswordExpired, AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount, AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable, 
	AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.MultipleAccounts, ServiceException, GatewayException, MalformedURLException, AuthorizationException {
		hasAuthToken = true;
		return new AuthResultInfo(); 
	}
	/**
	 * Always throws UnsupportedOperationException, which is unchecked and not in the throws list,
	 * so a caller that catches only the declared types lets it through.
	 */
	public AuthResultInfo superuserAuth(String superUser, String superPassword,  FeatureType featureType, String accountName) throws AuthenticationException.RejectedPassword, AuthenticationException.AccountBlocked, AuthenticationException.AccountSuspended, AuthorizationException.AccountSuspended, AuthenticationException.PasswordExpired, AuthenticationException.BadCredentials, AuthenticationException.NoSuchAccount, AuthenticationException.PendingAccount, AuthenticationException.ServiceNotAvailable, 
	AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException, ServiceException, GatewayException, MalformedURLException, AuthorizationException {
		throw new UnsupportedOperationException("v3mock superuserAuth unsupported");
	}

	/**
	 * Returns null, so callers must test for null before reading an availability status.
	 */
	public AccountAvailabilityStatus getAccountAvailabilityStatus(String accountName, FeatureType featureType) throws MalformedURLException, ServiceException, GatewayException, AuthorizationException, OperationException.InvalidParameter {
		return null;
	}
	/**
	 * Returns null for every signup request, and the auth flag is not set.
	 */
	public AuthResultInfo signup(SignupRequestInfo signupRequestInfo) throws AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.InvalidParameter, GatewayException, ServiceException {
		return null;
	}
	/**
	 * Returns null rather than an empty list, so iterating the result directly throws
	 * NullPointerException.
	 */
	public List<Asset> createAssetsForFeatureType(FeatureType featureType) throws AuthorizationException, GatewayException, ServiceException, OperationException, MalformedURLException {
		return null;
	}
	/**
	 * Blocks the calling thread for 1500 ms before answering. An interrupt ends the wait early,
	 * the list is still returned, and the thread's interrupt status is left cleared. The result is
	 * three assets for the current carrier.
	 */
	public List<Asset> getAssets() throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
		try {
			Thread.sleep(1500);
		} catch(InterruptedException e) { }
		return Asset.getMockList(3, Carrier.valueOf(carrier));
	}
	
	public Asset getAssetById(long assetId) throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
		// Rebuilds the same three-asset list instead of calling getAssets, so there is no 1500 ms
		// wait. It scans linearly and returns null when no asset has assetId.
		for(Asset asset: Asset.getMockList(3, Carrier.valueOf(carrier))){
			if(asset.getId() == assetId){
				return asset;
			}
		}
		return null;
	}
	
	/**
	 * Download link, feature request, permission link and notification changes all do nothing, so
	 * getNotificationSettings still returns null afterwards.
	 */
	public void sendDownloadLink(long assetId, FeatureType featureType) throws OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue, AuthorizationException, GatewayException, ServiceException, MalformedURLException {}
	public void requestAssetFeatures(List<Long> assetIdList, FeatureType featureType) throws OperationException.Duplicate, OperationException.NoSuchAsset, OperationException.AlreadyAtMaximum, AuthorizationException, GatewayException, ServiceException, MalformedURLException, OperationException.InvalidParameter {}
	public void sendPermissionLink(long assetId, FeatureType featureType) throws AuthorizationException, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, OperationException.UnsupportedParameterValue, GatewayException, ServiceException, MalformedURLException {}
	public void changeNotificationSettings(long assetId, FeatureType featureType, Map<MessageType, NotificationDeliveryType> notificationPreferences) throws AuthorizationException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.FeatureNotPresent, ServiceException, MalformedURLException {}
	/**
	 * Returns null for every asset, not an empty map.
	 */
	public Map<MessageType, NotificationDeliveryType> getNotificationSettings(long assetId) throws AuthorizationException, GatewayException, ServiceException, MalformedURLException {
		return null;
	}
	/**
	 * Reads from the static ViewProperties store that putViewProperty writes and clearMocks
	 * empties.
	 */
	public String getViewProperty(String name) throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException, MalformedURLException {
		return ViewProperties.get(name);
	}
	public void putViewProperty(String name, String value) throws AuthorizationException, GatewayException, OperationException.InvalidParameter, ServiceException, MalformedURLException {
		// A null value deletes the name instead of storing null, so a later getViewProperty sees
		// whatever ViewProperties.get gives for an absent name.
		if(value == null) {
			ViewProperties.remove(name);
		} else {
			ViewProperties.put(name, value);
		}
	}
	/**
	 * Both image overloads return null, and width and height are ignored, so callers must handle
	 * null image bytes.
	 */
	public byte[] getAssetImageData(long assetId) throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {
		return null;
	}
	public byte[] getAssetImageData(long assetId, int width, int height) throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException { 
		return null; 
	}
	/**
	 * Always true, which matches the null image data returned above.
	 */
	public boolean isDefaultAssetImage(long assetId) throws AuthorizationException, GatewayException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, ServiceException, MalformedURLException {
		return true;
	}
	/**
	 * Uploading does nothing, so isDefaultAssetImage keeps returning true afterwards.
	 */
	public void uploadChildImage(long assetId, byte[] imageData) throws MalformedURLException, OperationException.NotFound, OperationException.NoDataFound, OperationException.NoSuchAsset, OperationException.UnsupportedImageFormat, AuthorizationException, GatewayException, ServiceException {}
	public List<ActivityWindow> getActivityWindowsForAsset(long assetId) throws AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.InvalidToken,
			GatewayException, ServiceException, OperationException, MalformedURLException {
		// The windows come from ActivityWindow's static helper, the class that clearMocks resets.
		return ActivityWindow.getMockList(assetId);
	}
	/**
	 * Does nothing, so getLockOverrideStatus and getNextLockStatusChange are unaffected by
	 * makeLocked.
	 */
	public void setActivityWindowLock(long assetId, boolean makeLocked)
			throws MalformedURLException, OperationException.NotFound,
			AuthorizationException.AccountSuspended,
			AuthorizationException.InvalidToken,
			AuthorizationException.NotPermitted, GatewayException,
			ServiceException {
	}
	public ActivityWindow updateActivityWindow(long assetId, long windowId,
			String newName, TimeWindow newWindow)
			throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, OperationException,
			AuthorizationException.NotPermitted, OperationException.InvalidParameter, OperationException.NotFound,
			GatewayException, MalformedURLException, ServiceException {
		// Arguments pass straight to ActivityWindow.updateWindow, and whatever that returns,
		// including null, is handed back unchanged.
		return ActivityWindow.updateWindow(assetId, windowId, newName, newWindow);
	}
	public ActivityWindow addActivityWindow(long assetId, String name, TimeWindow window)
			throws GatewayException, MalformedURLException, OperationException, ServiceException,
			AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
		// Delegates to ActivityWindow.addActivityWindow with the caller's name and window
		// unchanged.
		return ActivityWindow.addActivityWindow(assetId, name, window);
	}

	/**
	 * Does nothing and calls no ActivityWindow helper, so a window created through
	 * addActivityWindow is not removed here.
	 */
	public void deleteCustomLock(long windowId) throws OperationException.NotFound,
			GatewayException, MalformedURLException, ServiceException,
			AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted {
	}

	public LockStatusChange onDemandUnlock(long assetId) throws AuthorizationException.AccountSuspended, OperationException.NoSuchAsset, AuthorizationException.InvalidToken,
			AuthorizationException.NotPermitted, GatewayException, ServiceException,
			MalformedURLException {
		// The unlock result is built by LockStatusChange's static helper from assetId alone.
		return LockStatusChange.getMockUnlockStatusChange(assetId);
	}

	public LockStatusChange addOnDemandLock(long assetId, long lockUntil) throws AuthorizationException.NotPermitted,
			AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException,
			ServiceException, MalformedURLException, OperationException.NoSuchAsset {
		// lockUntil is passed through unchanged, so its units are whatever getMockLockStatusChange
		// expects.
		return LockStatusChange.getMockLockStatusChange(assetId, lockUntil);
	}

	public LockStatusChange getNextLockStatusChange(Asset childAsset)
			throws AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted,
			GatewayException, ServiceException, MalformedURLException,
			OperationException.NoSuchAsset {
		// Uses only childAsset.getId(), so a null childAsset throws NullPointerException before
		// the helper is reached.
		return LockStatusChange.getMockLockStatus(childAsset.getId());
	}
	
	public boolean getLockOverrideStatus(long assetId) throws AuthorizationException.NotPermitted,
			AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException,
			ServiceException, MalformedURLException, OperationException.NoSuchAsset {
		// Always true for any assetId, and updateChildLockOverride does not change it.
		return true;
	}

	/**
	 * Does nothing; overallLocked is discarded.
	 */
	public void updateChildLockOverride(long assetId, boolean overallLocked)
			throws GatewayException, ServiceException, AuthorizationException.NotPermitted,
			AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, MalformedURLException, OperationException.NoSuchAsset {
		
	}
	
	public ActivityStats getActivityStatsForContact(long assetId, long contactId, List<EventType> eventTypes, Date begin, Date end, TimeWindow overlapWindow)
			throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.InvalidParameter,
			OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException {
		// getMock takes contactId before assetId, the reverse of this method's parameters.
		// eventTypes is not passed on, and the final false is the only difference from the
		// duration variant below.
		return ActivityStats.getMock(contactId, assetId, begin, end, overlapWindow, false);
	}

	public ActivityStats getActivityDurationStatsForContact(long assetId, long contactId, List<EventType> eventTypes, Date begin, Date end, TimeWindow overlapWindow)
			throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.InvalidParameter,
			OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException {
		// Same call as getActivityStatsForContact except that the last argument is true.
		return ActivityStats.getMock(contactId, assetId, begin, end, overlapWindow, true);
	}

	public EventViewModel<ActivityEventData> getActivityEvents(long assetId, String minEop, Date begin, Date end, int limit) throws OperationException.NoSuchAsset, MalformedURLException, AuthorizationException, GatewayException, ServiceException {
		// Passes the minEop string in second position, which selects a different getMockActivity
		// overload from the contact variant below.
		return EventViewModel.getMockActivity(assetId, minEop, begin, end, limit);
	}

	public EventViewModel<ActivityEventData> getActivityEventsForContact(long assetId, long contactId, Date begin, Date end, int limit) throws MalformedURLException, AuthorizationException, GatewayException, OperationException.NoSuchAsset, OperationException, ServiceException {
		// Passes contactId, a long, where getActivityEvents passes minEop, so overload resolution
		// picks the contact-based helper.
		return EventViewModel.getMockActivity(assetId, contactId, begin, end, limit);
	}

	public EventViewModel<AlertEventData> getAlerts(long assetId, String minEop, Date begin, Date end, int limit) throws OperationException.NoSuchAsset, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
		// Alerts come from EventViewModel's static helper, whose stored events clearMocks removes
		// through clearAllMockEvents.
		return EventViewModel.getMockAlerts(assetId, minEop, begin, end, limit);
	}
	
	public UsageViewModel getDailyActivityStats(long assetId, ActivityWindow activityWindow, ActivityWindow historyWindow, int numberOfWeeks) throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException {
		// Both daily-stats methods make the identical call with a final true, so results for
		// current windows match the general ones.
		return UsageViewModel.getMock(assetId, activityWindow, historyWindow, numberOfWeeks, true);
	}

	public UsageViewModel getDailyActivityStatsForCurrentWindows(long assetId, ActivityWindow activityWindow, ActivityWindow historyWindow, int numberOfWeeks) throws MalformedURLException, AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException {
		// Same call and arguments as getDailyActivityStats.
		return UsageViewModel.getMock(assetId, activityWindow, historyWindow, numberOfWeeks, true);
	}
	
	public Contact addContact(long assetId, String name, Set<String> identifiers, TrustState initialTrustState)
			throws AuthorizationException, OperationException.NoSuchAsset, OperationException.InvalidParameter, OperationException.Duplicate, GatewayException, ServiceException, MalformedURLException {
		// Returns null and stores nothing, so the new contact never appears in getContacts.
		return null;
	}
	public List<Contact> getContacts(long assetId) throws AuthorizationException, OperationException.NoSuchAsset, GatewayException, ServiceException, MalformedURLException {
		// Parses the carrier on each call, so an invalid carrier name makes this method fail.
		return Contact.getMockList(assetId, Carrier.valueOf(carrier));
	}
	
	public Contact updateContact(long assetId, long contactId, String newAlias, TrustState newTrustState) throws AuthorizationException, OperationException.InvalidParameter, OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, MalformedURLException {
		// Scans the list from Contact.getMockList and edits the first contact whose id matches. A
		// null alias or trust state leaves that field as it is. Returns null when no id matches.
		for(Contact contact: Contact.getMockList(assetId, Carrier.valueOf(carrier))){
			if(contact.getId() == contactId){
				if(newAlias != null) contact.setAlias(newAlias);
				if(newTrustState != null) contact.setTrustState(newTrustState);
				return contact;
			}
		}
		return null;	
	}

	public boolean removeAnyTimeContact(long assetId, long contactId) throws OperationException.NoSuchAsset, OperationException, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
		// Reports success without touching any contact list.
		return true;
	}

	public List<App> getAppList(long assetId) throws OperationException.NoSuchAsset, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
		// The app list comes from App's static helper for the asset.
		return App.getMockList(assetId);
	}

	/**
	 * Reports success without touching any app list.
	 */
	public boolean removeAnyTimeApp(long assetId, long appId) throws OperationException.NoSuchAsset, OperationException, AuthorizationException, GatewayException, ServiceException, MalformedURLException {
		return true;
	}

	public App updateAppTrustState(long assetId, long appId, TrustState trustState) throws AuthorizationException, OperationException.NoSuchAsset, OperationException, GatewayException, ServiceException, MalformedURLException {
		// Takes element 0 of App.getMockList(assetId) and writes its public trustState field
		// directly; an empty list throws IndexOutOfBoundsException from get(0).
		App updatedApp = App.getMockList(assetId).get(0);
		updatedApp.trustState = trustState;
		return updatedApp;
	}
	
	public boolean sendTempPasswordForSignup(String accountName)
			throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired, AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.UnprovisionedAccount, GatewayException, ServiceException, OperationException.NotFound, OperationException, OperationException.DuplicateAccount, MalformedURLException {
		// Always reports the temporary password as sent, for any account name including null.
		return true;
	}

	/**
	 * Always reports success and throws none of the declared exceptions.
	 */
	public boolean sendTempPasswordForPasswordReset(String accountName) throws AuthenticationException.NoSuchAccount, AuthenticationException.PasswordExpired, AuthorizationException.AccountSuspended, AuthorizationException.NotPermitted, AuthorizationException.UnprovisionedAccount, GatewayException, ServiceException, OperationException.NotFound, OperationException, OperationException.DuplicateAccount, MalformedURLException {
		return true;
	}

	/**
	 * Password change, reset and validation all do nothing, so any string, including null, passes
	 * validatePassword.
	 */
	public void changePassword(String accountName, String newPassword) throws AuthenticationException.BadCredentials, AuthenticationException.AccountBlocked, AuthenticationException.CannotChangeOwnPassword, AuthenticationException.NoSuchAccount, 
	AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, GatewayException, ServiceException, MalformedURLException {
	}

	public void resetPassword(String token, String newPassword)	throws AuthenticationException.CannotChangeOwnPassword, AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong,
			AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, GatewayException, ServiceException, OperationException, MalformedURLException {
	}

	public void validatePassword(String newPassword) throws AuthenticationException.RejectedPassword.InsecurePassword, AuthenticationException.RejectedPassword.IllegalCharactersInPassword, AuthenticationException.RejectedPassword.TooShort, AuthenticationException.RejectedPassword.TooLong, AuthenticationException.RejectedPassword.MissingRequiredCharacterType, ServiceException, MalformedURLException {
	}

	/**
	 * Returns the same helper result as getLocalAccountData.
	 */
	public AccountData getAccountData() throws MalformedURLException, AuthorizationException, GatewayException, ServiceException {
		return AccountData.getMock();
	}

	/**
	 * Email and contact phone changes are discarded, so getAccountData is unaffected by them.
	 */
	public void changeEmail(String email) throws AuthorizationException, GatewayException, ServiceException, OperationException.InvalidParameter, OperationException.DuplicateEmail, MalformedURLException {
	}

	public void changeAccountContactPhone(String contactPhone) throws AuthorizationException, GatewayException, ServiceException, OperationException.InvalidMdn, OperationException.InvalidParameter, MalformedURLException {
	}

	/**
	 * Always reports the name as saved, and nothing is renamed in the asset list.
	 */
	public boolean saveFamilyMemberName(long assetId, String name) throws OperationException.DuplicateName, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
		return true;
	}
	/**
	 * Does nothing with the map, so an empty or null map is accepted silently.
	 */
	public void renameAssets(Map<Long, String> renamedAssets) throws OperationException.DuplicateName, OperationException.InvalidParameter, OperationException.NoSuchAsset, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
	}

	/**
	 * Reports the account as closed but leaves both token flags and all model state as they were.
	 */
	public boolean closeAccount(FeatureType featureType, String reason) throws AuthorizationException, GatewayException, OperationException.NotFound, ServiceException, MalformedURLException, OperationException.FeatureNotPresent, OperationException.InvalidParameter {
		return true;
	}
	
	/**
	 * Goes through the public clear methods rather than the fields, so a subclass that overrides
	 * them changes logout as well. clearMocks is not called.
	 */
	public void logout() throws MalformedURLException {
		clearAuthToken();
		clearSsoToken();
	}

	/**
	 * Does nothing, so the asset list still holds the same family members.
	 */
	public void removeFamilyMember(long adminId, FeatureType featureType) throws OperationException.NoSuchAsset, OperationException.NotFound, GatewayException, ServiceException, AuthorizationException, MalformedURLException {
	}

	public String getCurrentTimezone() throws MalformedURLException,	AuthorizationException, GatewayException, ServiceException,	OperationException.InvalidParameter {
		// Always returns this fixed zone ID, and changeTimezone does not alter it.
		return "US/Pacific";
	}

	/**
	 * The new zone is discarded.
	 */
	public void changeTimezone(String timezone) throws MalformedURLException, OperationException.InvalidParameter, AuthorizationException, GatewayException, ServiceException {
	}

	/**
	 * Both push-id and error reports return null rather than a FinderApiResponse.
	 */
	public FinderApiResponse sendPushId(String pushId, String model) {
		return null;
	}

	public FinderApiResponse sendError(String message, String sid) {
		return null;
	}

	public Insight getInsight(long assetId, String insightType, Date end, Date begin, String timezone) throws MalformedURLException, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, AuthorizationException.NotPermitted, OperationException.NoSuchAsset, OperationException.InvalidParameter, GatewayException, ServiceException {
		// Returns an Insight from its no-argument constructor, ignoring every argument, including
		// the order of end and begin.
		return new Insight();
	}
	
	public List<Limit> getLimits(long assetId, List<LimitType> types) throws MalformedURLException, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, OperationException.NoSuchAsset, GatewayException, ServiceException {
		// Throws unchecked UnsupportedOperationException, which is outside the declared
		// exceptions. setLimit below does the same.
		throw new UnsupportedOperationException("LimitService not available in v3");
	}

	public void setLimit(long assetId, Limit limit) throws MalformedURLException, AuthorizationException.NotPermitted, AuthorizationException.AccountSuspended, AuthorizationException.InvalidToken, OperationException.NoSuchAsset, OperationException.InvalidParameter, GatewayException, ServiceException {
		// Throws before the limit is read, so even a null limit gives the same exception.
		throw new UnsupportedOperationException("LimitService not available in v3");
	}

	public HashStatus getHashStatus(String hashType, String hash, Object... args) throws MalformedURLException, ServiceException {
		// Returns UNKNOWN for every hash type, hash and extra argument.
		return HashStatus.UNKNOWN;
	}

	public ChildHashStatusSet getChildHashStatus(long assetId, boolean includeContacts, boolean includeApps, boolean includeSites) throws MalformedURLException, ServiceException {
		// Wraps UNKNOWN in a new set no matter which of contacts, apps or sites are requested.
		return new ChildHashStatusSet(HashStatus.UNKNOWN);
	}
}
