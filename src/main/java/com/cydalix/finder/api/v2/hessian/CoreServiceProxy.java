/*
 * Exposes the core v2 API as a single CoreService object. The constructor takes a base url,
 * appends a fixed path for each service, and passes each interface and full address to a
 * HessianProxyFactory, either the one given or a new one. It casts each result to its interface
 * and stores it in a private field. The getters only return those fields, so no lookup after
 * construction calls the factory again. Subclasses can hook in through postProcessServices, which
 * the constructor calls once after every assignment.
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

import unnamed.HessianProxyFactory;

public class CoreServiceProxy implements CoreService {

    private AdminToolService adminToolService;

    private ChildDeviceService childDeviceService;
    private AccountService accountService;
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

    /**
     * Package-private, so only code in this package can build an instance. If any factory.a call
     * throws, including the declared MalformedURLException, construction aborts and no partly
     * built object is returned.
     */
    CoreServiceProxy(String url, HessianProxyFactory factory) throws MalformedURLException {
        // A null factory is replaced by a fresh instance, so callers can pass null. A supplied
        // factory is changed in place by the b(true) call, which other users of that factory will
        // then see.
        if (factory == null) {
            factory = new HessianProxyFactory();
        }
        factory.b(true);

        // Each address is url plus "/finder_core_api/v2/" plus a service file name. With a url of
        // "base" this gives "base/finder_core_api/v2/account.svc". A url that already ends in a
        // slash produces a double slash at that point.
        accountService = (AccountService) factory.a(AccountService.class, url + "/finder_core_api/v2/account.svc");
        alertService = (AlertService) factory.a(AlertService.class, url + "/finder_core_api/v2/alert.svc");
        authService = (AuthService) factory.a(AuthService.class, url + "/finder_core_api/v2/auth.svc");
        geoService = (GeoService) factory.a(GeoService.class, url + "/finder_core_api/v2/geo.svc");
        historyService = (HistoryService) factory.a(HistoryService.class, url + "/finder_core_api/v2/history.svc");
        imageService = (ImageService) factory.a(ImageService.class, url + "/finder_core_api/v2/image.svc");
        landmarkService = (LandmarkService) factory.a(LandmarkService.class, url + "/finder_core_api/v2/landmark.svc");
        locationService = (LocationService) factory.a(LocationService.class, url + "/finder_core_api/v2/location.svc");
        permissionsService = (PermissionsService) factory.a(PermissionsService.class, url + "/finder_core_api/v2/permissions.svc");
        metaService = (MetaService) factory.a(MetaService.class, url + "/finder_core_api/v2/meta.svc");
        signUpService = (SignUpService) factory.a(SignUpService.class, url + "/finder_core_api/v2/signUp.svc");
        // This endpoint name is "surveyService.svc", unlike the others, which use only the service
        // stem. Keep it as written when editing paths.
        surveyService = (SurveyService) factory.a(SurveyService.class, url + "/finder_core_api/v2/surveyService.svc");
        statsService = (StatsService) factory.a(StatsService.class, url + "/finder_core_api/v2/stats.svc");
        paymentService = (PaymentService) factory.a(PaymentService.class, url + "/finder_core_api/v2/payment.svc");
        contTrackingService = (ContTrackingService) factory.a(ContTrackingService.class, url + "/finder_core_api/v2/contTracking.svc");
        returnsService = (ReturnsService) factory.a(ReturnsService.class, url + "/finder_core_api/v2/returns.svc");
        childProfileService = (ChildProfileService) factory.a(ChildProfileService.class, url + "/finder_core_api/v2/childProfile.svc");
        dwdService = (DWDService) factory.a(DWDService.class, url + "/finder_core_api/v2/dwd.svc");
        activityWindowService = (ActivityWindowService)factory.a(ActivityWindowService.class, url + "/finder_core_api/v2/activityWindow.svc");
        phoneAppService = (PhoneAppService) factory.a(PhoneAppService.class, url + "/finder_core_api/v2/phoneApp.svc");
        contactsService = (ContactsService) factory.a(ContactsService.class, url + "/finder_core_api/v2/contacts.svc");
        lockingService  = (LockingService) factory.a(LockingService.class, url + "/finder_core_api/v2/locking.svc");

        // Runs only after every field above is assigned, so an override can read or wrap any of
        // them. Because it runs inside the constructor, a subclass override executes before that
        // subclass's own field initializers and constructor body.
        postProcessServices();
    }

    /**
     * Empty by default. It is the extension point for adjusting the services after construction,
     * and it is protected so subclasses can override it.
     */
    protected void postProcessServices(){

    }

    @Override
    public AccountService getAccountService() {
        return accountService;
    }

    @Override
    public AlertService getAlertService() {
        return alertService;
    }

    @Override
    public AuthService getAuthService() {
        return authService;
    }

    @Override
    public GeoService getGeoService() {
        return geoService;
    }

    @Override
    public HistoryService getHistoryService() {
        return historyService;
    }

    @Override
    public ImageService getImageService() {
        return imageService;
    }

    @Override
    public LandmarkService getLandmarkService() {
        return landmarkService;
    }

    @Override
    public LocationService getLocationService() {
        return locationService;
    }

    @Override
    public PermissionsService getPermissionsService() {
        return permissionsService;
    }

    @Override
    public MetaService getMetaService() {
        return metaService;
    }

    @Override
    public SignUpService getSignUpService() {
        return signUpService;
    }

    @Override
    public SurveyService getSurveyService() {
        return surveyService;
    }

    @Override
    public StatsService getStatsService() {
        return statsService;
    }

    public PaymentService getPaymentService() {
        return paymentService;
    }

    public ContTrackingService getContTrackingService() {
        return contTrackingService;
    }

    public ReturnsService getReturnsService() {
        return returnsService;
    }

    @Override
    public ChildProfileService getChildProfileService(){
        return childProfileService;
    }

    @Override
    public DWDService getDWDService(){
        return dwdService;
    }

    @Override
    public ActivityWindowService getActivityWindowService(){
        return activityWindowService;
    }

    @Override
    public PhoneAppService getPhoneAppService(){
        return phoneAppService;
    }

    @Override
    public ContactsService getContactsService() {
        return contactsService;
    }

    @Override
    public LockingService getLockingService() {
        return lockingService;
    }

    /**
     * Returns the same dwdService field as getDWDService. The two names are interchangeable for
     * callers.
     */
    public DWDService getDwdService() {
        return dwdService;
    }

    @Override
    public ChildDeviceService getChildDeviceService() {
        return childDeviceService;
    }

    public AdminToolService getAdminToolService() {
        return adminToolService;
    }

}
