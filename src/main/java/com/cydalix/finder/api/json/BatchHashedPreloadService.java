/*
 * Sends a batch of finder API calls to one JSON endpoint in a single HTTP request and reports, per
 * call, whether its cached result changed. Each call is serialized with its service name, method
 * name, arguments and any hash held in the result store, then URL-encoded into a form body. The
 * reply is read as a JSON array parallel to the request list. Entries other than the NOT_MODIFIED
 * marker replace the stored result, so the store is both the source of outgoing hashes and the
 * sink for fresh results.
 */
package com.cydalix.finder.api.json;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cydalix.finder.api.json.util.HttpRequestInvoker;
import com.cydalix.finder.api.json.util.RequestInvoker;
import com.cydalix.finder.core.api.exception.ServiceException;
import com.cydalix.finder.util.UrlEncode;
import com.cydalix.finder.util.gson.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * PreloadService implementation.
 */
public class BatchHashedPreloadService implements PreloadService {
    /**
     * Tags every debug line from this class with the JsonApi logging tag.
     */
    private static final Log logger = new Log(BatchHashedPreloadService.class, "JsonApi");

    private static final String SERVICE_STR = "Service";
    private static final String FINDER_API_BATCH_HASHED_JSON_SVC = "/finderApiBatchHashedJson.svc";

    private String serviceURL;
    private RequestInvoker<String, String> httpRequestInvoker;
    private DataStore<FinderApiRequest, ApiResponseAndHash> resultStore;

    private Gson gson;

    /**
     * Shared setup for both public constructors, which then set the store and build the invoker
     * from the finished URL.
     */
    private BatchHashedPreloadService(String baseServiceUrl) {
        super();
        checkNullOrBlank(baseServiceUrl);
        serviceURL = baseServiceUrl + FINDER_API_BATCH_HASHED_JSON_SVC;
        gson = GsonUtil.getGson();
    }

    public BatchHashedPreloadService(String baseServiceUrl, DataStore<FinderApiRequest, ApiResponseAndHash> resultStore) {
        this(baseServiceUrl);
        this.resultStore = resultStore;
        httpRequestInvoker = new HttpRequestInvoker(serviceURL);
    }

    public BatchHashedPreloadService(String baseServiceUrl, int connectionTimeOutMillis, int soTimeOutMillis,
                                     DataStore<FinderApiRequest, ApiResponseAndHash> resultStore) {
        this(baseServiceUrl);
        this.resultStore = resultStore;
        httpRequestInvoker = new HttpRequestInvoker(serviceURL, connectionTimeOutMillis, soTimeOutMillis);
    }

    private void checkNullOrBlank(String value) {
        // Only null and the empty string are rejected; a whitespace-only URL passes.
        if (value == null || "".equals(value)) {
            throw new IllegalArgumentException("Blank or null input.");
        }
    }

    @Override
    public HashedDataStatus[] preloadApiResults(List<FinderApiRequest> requests) throws ServiceException {
        // An empty batch is refused before any network call, since getVersion reads the first
        // request unconditionally.
        if (isEmpty(requests)){
            throw new IllegalArgumentException("Blank or null input.");
        }
        String responseStr = invoke(requests);
        return prepareResonseAndUpdateStore(requests, responseStr);
    }

    private boolean isEmpty(List<FinderApiRequest> requests) {
        return requests == null || requests.size() <= 0;
    }

    /**
     * Prepare resonse and update store with only valid changed entries based on previously cached hash value.
     *
     * @param requests
     * @param output
     * @throws ServiceException
     */
    private HashedDataStatus[] prepareResonseAndUpdateStore(List<FinderApiRequest> requests, String output)
            throws ServiceException {
        if (output == null) {
            throwServiceException("Cannot parse null output");
        }
        HashedDataStatus[] response = null;
        try {
            // Gson turns string entries into String and object entries into maps, so only a plain
            // string entry can equal the NOT_MODIFIED name.
            List<Object> json = gson.fromJson(output, new TypeToken<List<Object>>() {}.getType());
            // Reply entry i is taken as the answer to request i, so the server must keep request
            // order and return at least one entry per request.
            response = new HashedDataStatus[requests.size()];
            int i = 0;
            for (FinderApiRequest request : requests) {
                Object r = json.get(i);
                if (!HashedDataStatus.NOT_MODIFIED.name().equals(r)) {
                    // A null entry still counts as MODIFIED, but putResultInStore skips it and the
                    // store keeps its old value.
                    putResultInStore(request.getMethod(), request.getArguments(), r);
                    response[i] = HashedDataStatus.MODIFIED;
                } else {
                    response[i] = HashedDataStatus.NOT_MODIFIED;
                }
                ++i;
            }
        } catch (JsonSyntaxException e) {
            throwServiceException("Error in parsing JSON", e);
        }
        return response;
    }

    /**
     * Store the round-tripped response in store.
     *
     * @param method
     * @param args
     * @param response
     */
    private void putResultInStore(Method method, Object[] args, Object response) {
        // The stored key is rebuilt from the method and arguments rather than reusing the caller's
        // request object.
        if (response != null) {
            FinderApiRequest request = new FinderApiRequest(method, args);
            resultStore.put(request, ApiResponseAndHash.fromDTO(response));
            logger.d("Finder Api Invocation Results Cached. Api Request: " + request);
        }
    }

    /**
     * Invokes the service, throws any exception thrown by the server.
     *
     * @param requests
     * @return String response from server.
     * @throws ServiceException
     */
    private String invoke(List<FinderApiRequest> requests) throws ServiceException {
        // The empty default is never returned: every failure path below ends by throwing.
        String output = "";

        try {
            output = invokeRequest(requests);
        } catch (Exception e) {
            logger.d("ERROR: " + e.getClass().getName() + ": " + e.getMessage());
            if (e instanceof ServiceException) {
                // A ServiceException passes through unchanged; any other exception is wrapped with
                // its message as the text.
                throw (ServiceException) e;
            }
            throwServiceException(e.getMessage(), e);
        }
        return output;
    }

    private String invokeRequest(List<FinderApiRequest> requests) throws Exception {
        String dataForHttpRequest = getDataforHTTPRequest(requests);
        String methods = getMethodList(requests);

        String content = httpRequestInvoker.invokeRequest(dataForHttpRequest, methods);
        // A reply that starts like an HTML or XML document is taken as an error page, and its
        // whole text becomes the exception message.
        if (content.startsWith("<html>") || content.startsWith("<?xml") || content.startsWith("<!DOCTYPE")) {
            throwServiceException(content);
        }

        return content;
    }

    /**
     * @param requests
     * @return URLEncoded output of request.
     */
    private String getDataforHTTPRequest(List<FinderApiRequest> requests) throws Exception {
        String serviceVersion = getVersion(requests);
        // Yields "content=<encoded JSON>", or "v=2&content=<encoded JSON>" when the first call's
        // service path carries a version.
        String contentQueryParam = "content=" + urlEncode(generateJSONForRequests(requests));
        if (serviceVersion != null) {
            contentQueryParam = "v=" + serviceVersion + '&' + contentQueryParam;
        }
        return contentQueryParam;
    }

    /**
     * @param requests
     * @return List of requested methods.
     */
    private String getMethodList(List<FinderApiRequest> requests) {
        // For calls to find and load this builds "v0batch[find,load]".
        StringBuilder buf = new StringBuilder("v0batch[");
        for (int i = 0; i < requests.size(); ++i) {
            if (i != 0) {
                buf.append(",");
            }
            buf.append(requests.get(i).getMethod().getName());
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * @param value
     * @return URL encoded string.
     */
    protected String urlEncode(String value) {
        UrlEncode encoder = new UrlEncode(value);
        return encoder.encode();
    }

    /**
     * Identify the version from the first method.
     *
     * @param requests
     */
    private String getVersion(List<FinderApiRequest> requests) {
        String ret = null;
        String[] serviceNameAsArray = getServicePathAsArray(requests.get(0).getMethod());
        // The third-from-last segment of the interface name is treated as the version: for
        // "a.b.v2.c.UserService" the parts are [a, b, v2, c, UserService] and index 2 gives "v2".
        String verStr = serviceNameAsArray[serviceNameAsArray.length - 3];
        if (verStr.startsWith("v")) {
            // Only the single character after "v" is kept, so "v2" yields "2".
            ret = verStr.substring(1, 2);
        }
        return ret;
    }

    /**
     * @param requests
     * @return JSON String for requests.
     * @throws Exception
     */
    private String generateJSONForRequests(List<FinderApiRequest> requests) throws Exception {
        List<BatchHashedFinderApiRequest> unsignedApiRequests = new ArrayList<BatchHashedFinderApiRequest>();

        for (FinderApiRequest request : requests) {
            String serviceName = getServiceName(getServicePathAsArray(request.getMethod()));
            // Calls with no stored result send a null hash; stored calls send the hash of their
            // last result.
            String hash = getHashFromStore(request);
            String methodName = request.getMethod().getName();
            unsignedApiRequests.add(new BatchHashedFinderApiRequest(serviceName, methodName, request
                    .getArguments(), hash));
        }

        return buildJSON(unsignedApiRequests.toArray());
    }

    /**
     * @param objs
     * @return Serialized output using gson.
     * @throws IOException
     */
    private String buildJSON(Object[] objs) throws IOException {
        return gson.toJson(objs);
    }

    /**
     * Get hash from hash store.
     *
     * @param request
     */
    private String getHashFromStore(FinderApiRequest request) {
        ApiResponseAndHash apiResponseAndHash = resultStore.get(request);
        return (apiResponseAndHash == null) ? null : apiResponseAndHash.getHash();
    }

    /**
     * @param servicePath
     * @return String ServiceName
     */
    private String getServiceName(String[] servicePath) {
        String longServiceName = servicePath[servicePath.length - 1];
        // Lower-cases the first letter and drops the trailing "Service": "UserService" becomes "u"
        // + "ser", giving "user".
        return longServiceName.substring(0, 1).toLowerCase()
                + longServiceName.substring(1, longServiceName.length() - SERVICE_STR.length());
    }

    /**
     * @param method
     * @return service name breaking down the dots to an array of Strings.
     */
    private String[] getServicePathAsArray(Method method) {
        String[] ret = null;
        Class declaringClass = method.getDeclaringClass();
        // Picks the first interface of the declaring class whose qualified name contains
        // "Service"; the result is null if none matches, and callers index into it directly, so
        // every batched method must come from such an interface.
        for (Class interFace : declaringClass.getInterfaces()) {
            if (interFace.getName().contains(SERVICE_STR)) {
                ret = interFace.getName().split("\\.");
                break;
            }
        }
        return ret;
    }

    /**
     * @param content
     * @param exception
     * @throws ServiceException with message and exception.
     */
    private void throwServiceException(String content, Exception exception) throws ServiceException {
        // A null message, such as from an exception without one, becomes "Unknown Error".
        if (content == null) {
            content = "Unknown Error";
        }
        // This method never returns normally, so call sites behave as exits even where code
        // follows them.
        throw new ServiceException(content, exception);
    }

    /**
     * @param content
     * @throws ServiceException with message.
     */
    private void throwServiceException(String content) throws ServiceException {
        throwServiceException(content, null);
    }

}
