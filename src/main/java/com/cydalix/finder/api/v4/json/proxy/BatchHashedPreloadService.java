/*
 * Sends a list of API method calls to a batch endpoint in one HTTP request and reports which
 * results changed. Each call is described by reflection: the service name and version come from
 * the name of an interface that the method's declaring class implements, and the hash of any
 * result already held in the DataStore is sent with it. The reply is a JSON array matched to the
 * requests by position; entries other than the NOT_MODIFIED marker replace the stored result. The
 * caller gets one status per request, in input order, from preloadApiResults, which drives all the
 * other methods.
 */
package com.cydalix.finder.api.v4.json.proxy;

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
import com.cydalix.finder.core.v4.api.exception.ServiceException;
import com.cydalix.finder.util.UrlEncode;
import com.cydalix.finder.util.gson.GsonUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BatchHashedPreloadService implements PreloadService {

    private static final Log logger = new Log(BatchHashedPreloadService.class, "JsonApi");

    /**
     * Built by the public constructors against serviceURL; it takes the form-encoded body plus the
     * method list string and returns the raw response text.
     */
    private RequestInvoker<String, String> httpRequestInvoker;
    private Gson gson;
    private String serviceURL;
    /**
     * Keyed by method plus arguments; read for the hashes sent with each request and written with
     * each changed result.
     */
    private DataStore<FinderApiRequest, ApiResponseAndHash> resultStore;

    private static final String FINDER_API_BATCH_HASHED_JSON_SVC = "/finderApiBatchHashedJson.svc";
    private static final String SERVICE_STR = "Service";

    /**
     * Shared by both public constructors; it rejects a null or empty base and appends the batch
     * path directly, so a base ending in '/' yields a double slash.
     */
    private BatchHashedPreloadService(String baseURL) {
        checkNullOrBlank(baseURL);
        serviceURL = baseURL + FINDER_API_BATCH_HASHED_JSON_SVC;
        gson = GsonUtil.createGson();
    }

    public BatchHashedPreloadService(String baseURL, DataStore<FinderApiRequest, ApiResponseAndHash> resultStore) {
        this(baseURL);
        this.resultStore = resultStore;
        // Needs serviceURL, so it can only run after this(baseURL) has set it.
        httpRequestInvoker = new HttpRequestInvoker(serviceURL);
    }

    public BatchHashedPreloadService(String baseURL, int connectTimeoutInMillis, int readTimoutInMillis, DataStore<FinderApiRequest, ApiResponseAndHash> store) {
        this(baseURL);
        this.resultStore = store;
        httpRequestInvoker = new HttpRequestInvoker(serviceURL, connectTimeoutInMillis, readTimoutInMillis);
    }

    private void checkNullOrBlank(String s) {
        if (null == s || "".equals(s)) {
            throw new IllegalArgumentException("Blank or null input.");
        }
    }

    /**
     * Fails fast on a null or empty list before any network call; otherwise it sends the batch and
     * returns statuses aligned with methodInfos.
     */
    public HashedDataStatus[] preloadApiResults(List<FinderApiRequest> methodInfos) throws ServiceException {
        if (isEmpty(methodInfos)) {
            throw new IllegalArgumentException("Blank or null input.");
        }
        return prepareResponseAndUpdateStore(methodInfos, invoke(methodInfos));
    }

    private boolean isEmpty(List<FinderApiRequest> methodInfos) {
        return null == methodInfos || methodInfos.size() <= 0;
    }

    /**
     * Result i belongs to request i; results beyond the request count are ignored, and fewer
     * results than requests raise a ServiceException.
     */
    private HashedDataStatus[] prepareResponseAndUpdateStore(List<FinderApiRequest> methodInfos, String batchResponse) throws ServiceException {
        if (null == batchResponse) {
            // Always throws, so the parsing below never sees a null response.
            throwServiceException("Cannot parse null output");
        }

        HashedDataStatus[] resultStatus = null;
        try {
            // Parsed into plain objects, so a status marker arrives as a String and a full result
            // as Gson's generic maps and lists, which ApiResponseAndHash.fromDTO converts.
            List<Object> jsonResults = gson.fromJson(batchResponse, new TypeToken<List<Object>>() {}.getType());
            int expectedSize = methodInfos.size();
            if (expectedSize > jsonResults.size()) {
                throwServiceException("Error in hash response; not enough results; expected " + expectedSize + ", got " + jsonResults.size());
            }
            resultStatus = new HashedDataStatus[expectedSize];

            int i = 0;
            for (FinderApiRequest methodInfo : methodInfos) {
                Object jsonResult = jsonResults.get(i);
                // Compares against the enum name as a string: the result "NOT_MODIFIED" leaves the
                // stored entry untouched, while anything else, including null, is reported as
                // MODIFIED.
                if (!HashedDataStatus.NOT_MODIFIED.name().equals(jsonResult)) {
                    putResultInStore(methodInfo.getMethod(), methodInfo.getArguments(), jsonResult);
                    resultStatus[i] = HashedDataStatus.MODIFIED;
                } else {
                    resultStatus[i] = HashedDataStatus.NOT_MODIFIED;
                }
                i++;
            }
        } catch (JsonSyntaxException e) {
            throwServiceException("Error in parsing JSON", e);
        }
        return resultStatus;
    }

    /**
     * A new FinderApiRequest built from the method and arguments serves as the store key; a null
     * result leaves the store unchanged.
     */
    private void putResultInStore(Method hashedMethod, Object[] hashedArguments, Object hashedResult) {
        if (null != hashedResult) {
            FinderApiRequest methodInfo = new FinderApiRequest(hashedMethod, hashedArguments);
            resultStore.put(methodInfo, ApiResponseAndHash.fromDTO(hashedResult));
        }
    }

    /**
     * Every failure reaches the caller as a ServiceException: one that already is passes through
     * as is, and any other is wrapped with its message and kept as the cause.
     */
    private String invoke(List<FinderApiRequest> methodInfos) throws ServiceException {
        String result;
        try {
            result = invokeRequest(methodInfos);
        } catch (Exception e) {
            logger.d("ERROR: " + e.getClass().getName() + ": " + e.getMessage());
            if (e instanceof ServiceException) {
                throw (ServiceException) e;
            } else {
                // Java's definite-assignment rule cannot see that throwServiceException always
                // throws, so result needs a value here; it is never returned.
                result = "";
                throwServiceException(e.getMessage(), e);
            }
        }
        return result;
    }

    private String invokeRequest(List<FinderApiRequest> methodInfos) throws Exception {
        final String output = httpRequestInvoker.invokeRequest(getDataForHTTPRequest(methodInfos), getMethodList(methodInfos));
        // A markup page in place of JSON, such as a server error page, becomes a ServiceException
        // whose message is the whole page.
        if (output.startsWith("<html>") || output.startsWith("<?xml") || output.startsWith("<!DOCTYPE")) {
            throwServiceException(output);
        }
        return output;
    }

    private String getDataForHTTPRequest(List<FinderApiRequest> methodInfos) throws Exception {
        // The version is read from the first request only, so the whole batch goes out under that
        // version.
        final String version = getVersion(methodInfos);
        final String content = "content=" + urlEncode(generateJSONForRequests(methodInfos));
        // Version "4" gives "v=4&content=..."; with no version only the content parameter is sent.
        return version != null ? "v=" + version + "&" + content : content;
    }

    /**
     * Requests for methods search and find give "v4batch[search,find]"; the "v4batch" prefix is
     * fixed whatever version getVersion finds.
     */
    private String getMethodList(List<FinderApiRequest> methodInfos) {
        StringBuilder out = new StringBuilder("v4batch[");
        for (int i = 0; i < methodInfos.size(); i++) {
            if (i != 0) {
                out.append(",");
            }
            out.append(methodInfos.get(i).getMethod().getName());
        }
        out.append("]");
        return out.toString();
    }

    /**
     * Protected so a subclass can change how the JSON payload is encoded.
     */
    protected String urlEncode(String content) {
        return new UrlEncode(content).encode();
    }

    private String getVersion(List<FinderApiRequest> methodInfos) {
        // For an interface a.b.v4.x.SearchService the split ends in "v4", "x", "SearchService", so
        // length-3 picks "v4" and the method returns "4"; only the single character after 'v' is
        // kept.
        String[] hashedServicePath = getServicePathAsArray(methodInfos.get(0).getMethod());
        String version = hashedServicePath[hashedServicePath.length - 3];
        // starts with v
        return version.startsWith("v") ? version.substring(1, 2) : null;
    }

    /**
     * Builds one entry per request in list order, which is the order the response array is matched
     * against.
     */
    private String generateJSONForRequests(List<FinderApiRequest> methodInfos) throws Exception {
        List<BatchHashedFinderApiRequest> batchRequests = new ArrayList<BatchHashedFinderApiRequest>();
        for (FinderApiRequest finderApiRequest : methodInfos) {
            String[] hashedServicePath = getServicePathAsArray(finderApiRequest.getMethod());
            String hashedServiceName = getServiceName(hashedServicePath);
            // Null when the store holds no entry for this method and these arguments.
            String hashedForSend = getHashFromStore(finderApiRequest);
            String hashedTrueMethodName = finderApiRequest.getMethod().getName();

            batchRequests.add(new BatchHashedFinderApiRequest(hashedServiceName, hashedTrueMethodName, finderApiRequest.getArguments(), hashedForSend));
        }
        return buildJSON(batchRequests.toArray());
    }

    private String buildJSON(Object[] hashedArguments) {
        return gson.toJson(hashedArguments);
    }

    private String getHashFromStore(FinderApiRequest methodInfo) {
        ApiResponseAndHash apiResultFromCache = resultStore.get(methodInfo);
        return null == apiResultFromCache ? null : apiResultFromCache.getHash();
    }

    /**
     * Lower-cases the first letter and strips the trailing "Service": "SearchService" (13 chars)
     * becomes "s" + substring(1, 6) = "search".
     */
    private String getServiceName(String[] hashedServicePath) {
        String hashedServiceName = hashedServicePath[hashedServicePath.length - 1];
        hashedServiceName = hashedServiceName.substring(0, 1).toLowerCase() + hashedServiceName.substring(1, hashedServiceName.length() - SERVICE_STR.length());
        return hashedServiceName;
    }

    /**
     * Picks the first interface, in getInterfaces order, whose fully qualified name contains
     * "Service" anywhere, and splits that name on dots; returns null when no interface matches.
     */
    private String[] getServicePathAsArray(Method hashedMethod) {
        String[] hashedServicePath = null;
        Class<?>[] interfaces = hashedMethod.getDeclaringClass().getInterfaces();
        Class<?> hashedInterface = null;
        for (Class<?> anInterface : interfaces) {
            if (anInterface.getName().contains(SERVICE_STR)) {
                hashedInterface = anInterface;
                break;
            }
        }
        if (null != hashedInterface) {
            hashedServicePath = hashedInterface.getName().split("\\.");
        }
        return hashedServicePath;
    }

    /**
     * A null msg falls back to the cause's message, or to "Unknown Error" when there is no cause.
     */
    private void throwServiceException(String msg, Exception rootCause) throws ServiceException {
        String errMsg = msg;
        if (msg == null) {
            errMsg = (rootCause != null) ? rootCause.getMessage() : "Unknown Error";
        }
        throw new ServiceException(errMsg, rootCause);
    }

    private void throwServiceException(String msg) throws ServiceException {
        throwServiceException(msg, null);
    }

}
