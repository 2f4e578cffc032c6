package com.cydalix.finder.api.v3.json.proxy;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydalix.finder.api.json.ApiResponseAndHash;
import com.cydalix.finder.api.json.BatchHashedFinderApiRequest;
import com.cydalix.finder.api.json.DataStore;
import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.HashedDataStatus;
import com.cydalix.finder.api.json.Log;
import com.cydalix.finder.api.json.util.HttpRequestInvoker;
import com.cydalix.finder.api.json.util.RequestInvoker;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.util.UrlEncode;
import com.cydalix.finder.util.gson.GsonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the actual PreloadService that will fetch the results of services from the server
 * for later use by the CachedCoreServiceProxy.
 */
public class BatchHashedPreloadService implements PreloadService {
    private static final Log logger = new Log(BatchHashedPreloadService.class,"JsonApi");
    private static final String FINDER_API_BATCH_HASHED_JSON_SVC = "/finderApiBatchHashedJson.svc";
    private static final String SERVICE_STR = "Service";

    private DataStore<FinderApiRequest, ApiResponseAndHash> resultStore;
    private RequestInvoker<String, String> httpRequestInvoker;
    private String serviceURL;
    private Gson gson;

    /**
     * Shared by the public constructors: a null or "" URL fails here with IllegalArgumentException
     * before "/finderApiBatchHashedJson.svc" is appended.
     */
    private BatchHashedPreloadService(String finderUrl) {
        checkNullOrBlank(finderUrl);
        this.serviceURL = finderUrl + FINDER_API_BATCH_HASHED_JSON_SVC;
        this.gson = GsonUtil.getGson();
    }

    /**
     * Pre-loads all the requests with the server given by finderURL with default time-outs
     * @param finderUrl Finder url
     * @param resultStore DataSource object to store results from server
     */
    public BatchHashedPreloadService(String finderUrl, DataStore<FinderApiRequest, ApiResponseAndHash> resultStore) {
        this(finderUrl);
        this.resultStore = resultStore;
        httpRequestInvoker = new HttpRequestInvoker(serviceURL);
    }

    /**
     * Pre-loads all the requests with the server given by finderURL with defined time-outs
     * @param finderUrl Finder url
     * @param connectTimeout Server connection timeout
     * @param readTimeout Server read timeout
     * @param resultStore DataSource object to store results from server
     */
    public BatchHashedPreloadService(String finderUrl, int connectTimeout, int readTimeout, DataStore<FinderApiRequest, ApiResponseAndHash> resultStore) {
        this(finderUrl);
        this.resultStore = resultStore;
        httpRequestInvoker = new HttpRequestInvoker(serviceURL, connectTimeout, readTimeout);
    }

    private void checkNullOrBlank(String toCheck) {
        // Only null and "" are rejected; a whitespace-only URL passes.
        if (toCheck == null || "".equals(toCheck))
            throw new IllegalArgumentException("Blank or null input.");
    }

    /**
     * Preloads the service returns, with calls and makes a HashedDataStatus array which
     * indicates if the call was carried out.
     *
     * @param requests A list of requests to preload into the request cache for later use.
     * @return An array of HashedDataStatus indicators for if the call went out or not.
     */
    public HashedDataStatus[] preloadApiResults(List<FinderApiRequest> requests) throws ServiceException {
        // A null or empty list fails with IllegalArgumentException, not ServiceException, and
        // nothing is sent.
        if (isEmpty(requests)) {
            throw new IllegalArgumentException("Blank or null input.");
        }
        String output = invoke(requests);
        return prepareResponseAndUpdateStore(requests, output);
    }

    private boolean isEmpty(List<FinderApiRequest> requests) {
        return requests == null || requests.size() <= 0;
    }

    /**
     * Results are matched to requests by position. The response must hold at least one entry per
     * request, in request order, and extra entries are ignored. An entry equal to "NOT_MODIFIED"
     * leaves the cached value alone, and any other entry replaces it.
     */
    private HashedDataStatus[] prepareResponseAndUpdateStore(List<FinderApiRequest> requests, String output) throws ServiceException {
        if (output == null)
            throwServiceException("Cannot parse null output");
        List allResults = null;
        HashedDataStatus[] hashedDataStatuses = null;
        try {
            allResults = getGson().fromJson(output, new TypeToken<List<Object>>() {
            }.getType());
            int numOfRequests = requests.size();
            if (numOfRequests > allResults.size()) {
                throwServiceException("Error in hash response; not enough results; expected " + numOfRequests + ", got " + allResults.size());
            }
            hashedDataStatuses = new HashedDataStatus[numOfRequests];
            int index = 0;
            for (FinderApiRequest apiRequest : requests) {
                Object result = allResults.get(index);
                // Only a result parsed as the String "NOT_MODIFIED" matches; objects, numbers and
                // other strings all count as MODIFIED.
                if (!HashedDataStatus.NOT_MODIFIED.name().equals(result)) {
                    // A null result is still reported MODIFIED, but putResultInStore stores
                    // nothing for it, so the old cached entry stays.
                    putResultInStore(apiRequest.getMethod(), apiRequest.getArguments(), result);
                    hashedDataStatuses[index] = HashedDataStatus.MODIFIED;
                } else {
                    hashedDataStatuses[index] = HashedDataStatus.NOT_MODIFIED;
                }
                index++;
            }
        } catch (JsonSyntaxException e) {
            throwServiceException("Error in parsing JSON", e);
        }
        return hashedDataStatuses;
    }

    private void putResultInStore(Method method, Object[] arguments, Object dto) {
        if (dto != null) {
            // The store key is a new FinderApiRequest built from the same method and arguments as
            // the request.
            FinderApiRequest finderApiRequest = new FinderApiRequest(method, arguments);
            resultStore.put(finderApiRequest, ApiResponseAndHash.fromDTO(dto));
        }
    }

    private Gson getGson() {
        return gson;
    }

    /**
     * Every failure is logged at debug first. A ServiceException is rethrown unchanged; any other
     * exception is wrapped with its message and cause.
     */
    private String invoke(List<FinderApiRequest> requests) throws ServiceException {
        String output;
        try {
            output = invokeRequest(requests);
        } catch (Exception e) {
            logger.d( "ERROR: " + e.getClass().getName() + ": " + e.getMessage());
            if (e instanceof ServiceException) {
                throw (ServiceException) e;
            } else {
                throwServiceException(e.getMessage(), e);
                output = "";
            }
        }
        return output;
    }

    private String invokeRequest(List<FinderApiRequest> requests) throws Exception {
        String output = httpRequestInvoker.invokeRequest(getDataForHTTPRequest(requests), getMethodList(requests));
        // A body starting with an HTML or XML prefix is an error page, not JSON; the whole body
        // becomes the exception message.
        if (output.startsWith("<html>") || output.startsWith("<?xml") || output.startsWith("<!DOCTYPE")) {
            throwServiceException(output);
        }
        return output;
    }

    /**
     * Builds the body as "v=3&content=<url-encoded JSON>", or just "content=..." when the service
     * package does not start with "v".
     */
    private String getDataForHTTPRequest(List<FinderApiRequest> requests) throws Exception {
        String version = getVersion(requests);
        String postData = "content=" + urlEncode(generateJSONForRequests(requests));
        if (version != null) {
            postData = "v=" + version + "&" + postData;
        }
        return postData;
    }

    private String getMethodList(List<FinderApiRequest> requests) {
        // Names the batch by method, e.g. methods getA and getB give "v3batch[getA,getB]".
        StringBuilder sb = new StringBuilder("v3batch[");
        for (int i = 0; i < requests.size(); i++) {
            FinderApiRequest request = requests.get(i);
            if (i != 0) {
                sb.append(",");
            }
            sb.append(request.getMethod().getName());
        }
        sb.append("]");
        return sb.toString();
    }

    protected String urlEncode(String data) {
        return new UrlEncode(data).encode();
    }

    /**
     * @param requests A List of FinderApiRequest objs
     * @return the version digit from the service package of the first request, or null if that
     *         package segment does not start with "v".
     */
    private String getVersion(List<FinderApiRequest> requests) {
        // Takes the third-from-last segment of the service interface name. For
        // a.b.v3.pkg.FooService that is "v3", giving "3". Only one character after "v" is kept, so
        // "v12" gives "1". The first request alone decides the version for the whole batch, and
        // its method must resolve to a Service interface at least three segments deep.
        String servicePackage = getServicePathAsArray(requests.get(0).getMethod())[getServicePathAsArray(requests.get(0).getMethod()).length - 3];

        return servicePackage.startsWith("v") ? servicePackage.substring(1, 2) : null;
    }

    private String generateJSONForRequests(List<FinderApiRequest> requests) throws Exception {

        List<BatchHashedFinderApiRequest> batchRequests = new ArrayList<BatchHashedFinderApiRequest>();
        for (FinderApiRequest request : requests) {
            String service = getServiceName(getServicePathAsArray(request.getMethod()));
            // A request with no cached entry is sent with a null hash.
            String hash = getHashFromStore(request);
            String method = request.getMethod().getName();
            batchRequests.add(new BatchHashedFinderApiRequest(service, method, request.getArguments(), hash));
        }
        return buildJSON(batchRequests.toArray());
    }

    private String buildJSON(Object[] args) {
        return getGson().toJson(args);
    }

    private String getHashFromStore(FinderApiRequest request) {
        String result = null;
        ApiResponseAndHash responseAndHash = resultStore.get(request);
        if (responseAndHash != null) {
            result = responseAndHash.getHash();
        }
        return result;
    }

    /**
     * @param servicePathAsArray String array with service name(com.cydalix.finder.api.v2.xxxService)
     * @return xxx with a lower-case first letter, without the package names and the "Service" suffix.
     */
    private String getServiceName(String[] servicePathAsArray) {
        String temp = servicePathAsArray[servicePathAsArray.length - 1];
        // Drops the first letter's case and the last 7 characters without checking the suffix:
        // "FooService" gives "foo".
        return temp.substring(0, 1).toLowerCase() + temp.substring(1, temp.length() - SERVICE_STR.length());
    }

    /**
     * @param method Declared Method object
     * @return the fully qualified name of the first "Service" interface of the declaring class,
     *         split at the dots, or null if there is none
     */
    private String[] getServicePathAsArray(Method method) {
        String[] result = null;
        Class service = null;
        // Only the direct interfaces of the method's declaring class are checked. The first whose
        // full name contains "Service" anywhere wins, in declaration order.
        Class[] interfaces = method.getDeclaringClass().getInterfaces();
        for (Class curr : interfaces) {
            if (curr.getName().contains(SERVICE_STR)) {
                service = curr;
                break;
            }
        }
        if (service != null) {
            result = service.getName().split("\\.");
        }
        return result;
    }

    /**
     * Throws a ServiceException with the given message, falling back to the cause's message
     * or "Unknown Error" when the message is null.
     *
     * @param additionalInfo
     * @param e
     * @throws ServiceException
     */
    private void throwServiceException(String additionalInfo, Exception e) throws ServiceException {
        // Message falls back to the cause's message, then to "Unknown Error"; the cause (possibly
        // null) is always attached.
        if (additionalInfo == null) {
            if (e != null) {
                additionalInfo = e.getMessage();
            } else {
                additionalInfo = "Unknown Error";
            }
        }
        throw new ServiceException(additionalInfo, e);
    }

    private void throwServiceException(String additionalInfo) throws ServiceException {
        throwServiceException(additionalInfo, null);
    }
}
