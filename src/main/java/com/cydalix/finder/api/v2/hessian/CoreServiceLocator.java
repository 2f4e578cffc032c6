/*
 * Builds a CoreService whose getters return remote proxies for the Finder Core endpoints, all
 * created eagerly from one base URL. The two static getService overloads differ only in who
 * supplies the ServiceProxyFactory. The nested proxy constructor enables overloading on the
 * factory and calls the two-argument create once per service. It keeps each proxy in a field that
 * its getter returns unchanged. Unlike the class-loader variant above, this one does not keep the
 * base URL, and it passes neither a chunked-post setting nor a class loader.
 */
package com.cydalix.finder.api.v2.hessian;

import com.cydalix.finder.core.v2.api.AccountService;
import com.cydalix.finder.core.v2.api.ActivityWindowService;
import com.cydalix.finder.core.v2.api.AdminToolService;
import com.cydalix.finder.core.v2.api.AlertService;
import com.cydalix.finder.core.v2.api.AuthService;
import com.cydalix.finder.core.v2.api.ChildDeviceService;
import com.cydalix.finder.core.v2.api.ChildProfileService;
import com.cydalix.finder.core.v2.api.ContTrackingService;
import com.cydalix.finder.core.v2.api.ContactsService;
import com.cydalix.finder.core.v2.api.CoreService;
import com.cydalix.finder.core.v2.api.DWDService;
import com.cydalix.finder.core.v2.api.GeoService;
import com.cydalix.finder.core.v2.api.HistoryService;
import com.cydalix.finder.core.v2.api.ImageService;
import com.cydalix.finder.core.v2.api.LandmarkService;
import com.cydalix.finder.core.v2.api.LocationService;
import com.cydalix.finder.core.v2.api.LockingService;
import com.cydalix.finder.core.v2.api.MetaService;
import com.cydalix.finder.core.v2.api.PaymentService;
import com.cydalix.finder.core.v2.api.PermissionsService;
import com.cydalix.finder.core.v2.api.PhoneAppService;
import com.cydalix.finder.core.v2.api.ReturnsService;
import com.cydalix.finder.core.v2.api.SignUpService;
import com.cydalix.finder.core.v2.api.StatsService;
import com.cydalix.finder.core.v2.api.SurveyService;

import java.net.MalformedURLException;

import unnamed.ServiceProxyFactory;

/**
 * A Hessian locator for connecting to the Finder Core service
 */
public class CoreServiceLocator
{
	/**
	 * The factory is then created inside the constructor, exactly as when null is passed to the
	 * other overload.
	 */
	public static CoreService getService(String finderUrl) throws MalformedURLException
	{
		return new CoreServiceProxy(finderUrl,null);
	}

	/**
	 * The constructor switches overloading on for the supplied factory, and that change stays on
	 * it afterwards; the caller's other settings, chunked posting included, are left as they were.
	 */
	public static CoreService getService(String finderUrl, ServiceProxyFactory factory) throws
	     MalformedURLException
	{
		return new CoreServiceProxy(finderUrl,factory);
	}
	/**
	 * Each field holds a proxy that stays bound for its lifetime to the URL computed when the
	 * constructor ran.
	 */
	public static class CoreServiceProxy implements CoreService
	{
		private AdminToolService adminToolService;
		private ChildDeviceService childDeviceService;
		/**
		 * finderUrl is only used here to build URLs and is not stored, so the object cannot report
		 * or rebuild them later. A MalformedURLException from any create call leaves the
		 * constructor, and getService then returns nothing.
		 */
		public CoreServiceProxy(String finderUrl,ServiceProxyFactory optFactory) throws MalformedURLException
		{
			ServiceProxyFactory factory = optFactory;
			if (factory == null)
			{
				factory = new ServiceProxyFactory();
			}

			// Set before any create call, so it is in effect on the factory for every proxy made
			// below.
			factory.setOverloadEnabled(true);

			// With finderUrl "B" this URL is "B/finder_core_api/v2/account.svc", and each entry
			// below follows the same pattern with its own file name.
			accountService =
					factory.create(AccountService.class, finderUrl + "/finder_core_api/v2/account.svc");
			alertService = factory.create(AlertService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/alert.svc");
			authService = factory.create(AuthService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/auth.svc");
			geoService = factory.create(GeoService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/geo.svc");
			historyService = factory.create(HistoryService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/history.svc");
			imageService = factory.create(ImageService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/image.svc");
			landmarkService = factory.create(LandmarkService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/landmark.svc");
			locationService = factory.create(LocationService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/location.svc");
			permissionsService = factory.create(PermissionsService.class,
					finderUrl + "/" + "finder_core_api" + "/v2/permissions.svc");
			metaService = factory.create(MetaService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/meta.svc");
			signUpService = factory.create(SignUpService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/signUp.svc");
			// This endpoint is "surveyService.svc" rather than a short form like the "stats.svc"
			// used next, so file names cannot be derived from the interface names.
			surveyService = factory.create(SurveyService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/surveyService.svc");
			statsService = factory.create(StatsService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/stats.svc");
			paymentService = factory.create(PaymentService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/payment.svc");
			contTrackingService = factory.create(ContTrackingService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/contTracking.svc");
			returnsService = factory.create(ReturnsService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/returns.svc");
			childProfileService = factory.create(ChildProfileService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/childProfile.svc");
			dwdService = factory.create(DWDService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/dwd.svc");
			activityWindowService = factory.create(ActivityWindowService.class,
					finderUrl + "/" + "finder_core_api" + "/v2/activityWindow.svc");
			phoneAppService = factory.create(PhoneAppService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/phoneApp.svc");
			contactsService = factory.create(ContactsService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/contacts.svc");
			lockingService = factory.create(LockingService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/locking.svc");

		}

		// -- [fields]

		private AccountService accountService;
		/**
		 * Because these later declarations have no initializers, they leave the constructor's
		 * assignments intact; each field starts as null and is set once in the constructor body.
		 */
		private AlertService alertService;
		private AuthService authService;
		private GeoService geoService;
		private HistoryService historyService;
		private ImageService imageService;
		private LandmarkService landmarkService;
		private LocationService locationService;
		private PermissionsService permissionsService;
		private MetaService metaService;
		private SignUpService signUpService;
		private SurveyService surveyService;
		private StatsService statsService;
		private PaymentService paymentService;
		private ContTrackingService contTrackingService;
		private ReturnsService returnsService;
		private ChildProfileService childProfileService;
		private DWDService dwdService;
		private ActivityWindowService activityWindowService;
		private PhoneAppService phoneAppService;
		private ContactsService contactsService;
		private LockingService lockingService;

		// -- [accessors]

		@Override
		public AccountService getAccountService()
		{
			// Returns the stored proxy, so repeated calls return the same object.
			return accountService;
		}

		@Override
		public AlertService getAlertService()
		{
			return alertService;
		}

		@Override
		public AuthService getAuthService()
		{
			return authService;
		}


		@Override
		public GeoService getGeoService()
		{
			return geoService;
		}

		@Override
		public HistoryService getHistoryService()
		{
			return historyService;
		}

		@Override
		public ImageService getImageService()
		{
			return imageService;
		}

		@Override
		public LandmarkService getLandmarkService()
		{
			return landmarkService;
		}

		@Override
		public LocationService getLocationService()
		{
			return locationService;
		}

		@Override
		public PermissionsService getPermissionsService()
		{
			return permissionsService;
		}

		@Override
		public MetaService getMetaService()
		{
			return metaService;
		}

		@Override
		public SignUpService getSignUpService()
		{
			return signUpService;
		}

		@Override
		public SurveyService getSurveyService()
		{
			return surveyService;
		}

		@Override
		public StatsService getStatsService()
		{
			return statsService;
		}

		public PaymentService getPaymentService()
		{
			return paymentService;
		}

		public ContTrackingService getContTrackingService()
		{
			return contTrackingService;
		}

		public ReturnsService getReturnsService()
		{
			return returnsService;
		}

		@Override
		public ChildProfileService getChildProfileService()
		{
			return childProfileService;
		}

		@Override
		public DWDService getDWDService()
		{
			// Shares its field with getDwdService, so both return the same proxy.
			return dwdService;
		}

		@Override
		public ActivityWindowService getActivityWindowService() {
			return activityWindowService;
		}

		@Override
		public PhoneAppService getPhoneAppService() {
			return phoneAppService;
		}

		@Override
		public ContactsService getContactsService() {
			return contactsService;
		}

		@Override
		public LockingService getLockingService() {return lockingService;}

		public DWDService getDwdService()
		{
			return dwdService;
		}

		@Override
		public ChildDeviceService getChildDeviceService()
		{
			return childDeviceService;
		}

		public AdminToolService getAdminToolService() {
			return adminToolService;
		}

	}
}
