/*
 * Builds a CoreService whose service getters return remote proxies, one for each Finder Core
 * endpoint, and creates all of them up front from a single base URL. The two static getService
 * overloads differ only in whether the caller supplies the ServiceProxyFactory. The nested proxy
 * class configures that factory and calls create once per service, passing the URL and this
 * class's class loader. It stores each result in a field. After construction nothing is looked up
 * again: each getter returns a field filled by the constructor, and toString reports only the base
 * URL.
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
public class ClassloadedCoreServiceLocator
{
	/**
	 * Creates the factory inside the proxy constructor, which is the same as calling the
	 * two-argument form with null.
	 */
	public static CoreService getService(String finderUrl) throws MalformedURLException
	{
		return new ClassloadedCoreServiceProxy(finderUrl,null);
	}

	/**
	 * The constructor reconfigures a caller-supplied factory, turning overloading on and chunked
	 * posts off, and those settings stay on that factory after this call returns.
	 */
	public static CoreService getService(String finderUrl, ServiceProxyFactory factory) throws
	     MalformedURLException
	{
		return new ClassloadedCoreServiceProxy(finderUrl,factory);
	}
	/**
	 * Holds one proxy per service interface, each bound to the URL that was built from finderUrl
	 * at construction.
	 */
	public static class ClassloadedCoreServiceProxy implements CoreService
	{
		/**
		 * Kept only for toString; the proxies do not read it after the constructor has built their
		 * URLs.
		 */
		private String finderUrl;
		private AdminToolService adminToolService;
		private ChildDeviceService childDeviceService;
		
		@Override
		public String toString()
		{
			// For finderUrl "B" the result is "ClassloadedCoreServiceProxy [finderUrl : B]", and a
			// null finderUrl appears as "null".
			StringBuilder sb = new StringBuilder();
			sb.append("ClassloadedCoreServiceProxy [finderUrl : ").append(finderUrl);
			sb.append("]");
			return sb.toString();
		}
		
		/**
		 * A null optFactory means a fresh ServiceProxyFactory is made here; otherwise the caller's
		 * instance is used and changed in place. If a create call throws MalformedURLException,
		 * the exception leaves the constructor, so no partly built proxy reaches the caller.
		 */
		public ClassloadedCoreServiceProxy(String finderUrl,ServiceProxyFactory optFactory) throws MalformedURLException
		{
			this.finderUrl = finderUrl;

			ServiceProxyFactory factory = optFactory;
			if (factory == null)
			{
				factory = new ServiceProxyFactory();
			}

			// Both settings are applied before the first create call, so every proxy below is
			// created by the factory in the same configuration.
			factory.setOverloadEnabled(true);
			factory.setChunkedPost(false);

			// Each URL is finderUrl, then "/finder_core_api/v2/", then a service file name. With
			// finderUrl "B" this one is "B/finder_core_api/v2/account.svc". The string is used
			// exactly as built, so a finderUrl of "B/" gives "B//finder_core_api/v2/account.svc".
			// The class loader argument is the one that loaded this nested class, and the same
			// loader goes to every create call.
			accountService =
					factory.create(AccountService.class, finderUrl + "/finder_core_api/v2/account.svc",getClass().getClassLoader());
			// The split literals join into the same shape as above, for example
			// "B/finder_core_api/v2/alert.svc".
			alertService = factory.create(AlertService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/alert.svc",getClass().getClassLoader());
			authService = factory.create(AuthService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/auth.svc",getClass().getClassLoader());
			geoService = factory.create(GeoService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/geo.svc",getClass().getClassLoader());
			historyService = factory.create(HistoryService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/history.svc",getClass().getClassLoader());
			imageService = factory.create(ImageService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/image.svc",getClass().getClassLoader());
			landmarkService = factory.create(LandmarkService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/landmark.svc",getClass().getClassLoader());
			locationService = factory.create(LocationService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/location.svc",getClass().getClassLoader());
			permissionsService = factory.create(PermissionsService.class,
					finderUrl + "/" + "finder_core_api" + "/v2/permissions.svc",getClass().getClassLoader());
			metaService = factory.create(MetaService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/meta.svc",getClass().getClassLoader());
			signUpService = factory.create(SignUpService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/signUp.svc",getClass().getClassLoader());
			// The file name is not always the interface name without "Service": this one is
			// "surveyService.svc", while the statistics entry below uses "stats.svc". Each name
			// must therefore be matched to its endpoint by hand.
			surveyService = factory.create(SurveyService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/surveyService.svc",getClass().getClassLoader());
			statsService = factory.create(StatsService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/stats.svc",getClass().getClassLoader());
			paymentService = factory.create(PaymentService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/payment.svc",getClass().getClassLoader());
			contTrackingService = factory.create(ContTrackingService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/contTracking.svc",getClass().getClassLoader());
			returnsService = factory.create(ReturnsService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/returns.svc",getClass().getClassLoader());
			childProfileService = factory.create(ChildProfileService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/childProfile.svc",getClass().getClassLoader());
			dwdService = factory.create(DWDService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/dwd.svc",getClass().getClassLoader());
			activityWindowService = factory.create(ActivityWindowService.class,
					finderUrl + "/" + "finder_core_api" + "/v2/activityWindow.svc",getClass().getClassLoader());
			phoneAppService = factory.create(PhoneAppService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/phoneApp.svc",getClass().getClassLoader());
			contactsService = factory.create(ContactsService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/contacts.svc",getClass().getClassLoader());
			lockingService = factory.create(LockingService.class, finderUrl + "/" +
					"finder_core_api" + "/v2/locking.svc",getClass().getClassLoader());

		}

		// -- [fields]

		private AccountService accountService;
		/**
		 * These fields have no initializers, so declaring them after the constructor does not
		 * overwrite the proxies it assigns; each field starts as null before the constructor body
		 * runs.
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
			// Returns the proxy stored by the constructor, the same instance on every call,
			// without any lookup or network access here.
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
			// Reads the same field as getDwdService, so both getters return the same proxy.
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
