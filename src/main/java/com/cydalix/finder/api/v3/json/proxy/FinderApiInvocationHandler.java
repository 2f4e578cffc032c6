package com.cydalix.finder.api.v3.json.proxy;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.cydalix.finder.api.json.FinderApiJSONListener;
import com.cydalix.finder.api.json.FinderApiRequest;
import com.cydalix.finder.api.json.util.HttpRequestInvoker;
import com.cydalix.finder.api.json.util.RequestInvoker;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.util.UrlEncode;
import com.cydalix.finder.util.gson.GsonUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Sends each call of a v3 service interface to the server as one HTTP POST and returns the
 * answer's result, or throws the exception the answer names.
 *
 * <p><b>Request.</b> {@code POST <finderUrl>/finderApiJson.svc}, Content-Type
 * {@code application/x-www-form-urlencoded; charset=UTF-8}, body
 * {@code v=3&content=<URL-encoded UTF-8 JSON>} where the JSON is
 * <pre>
 * {"service":"account","method":"getAssetById","arguments":[{"token":"abc"},42]}
 * </pre>
 * <ul>
 * <li>service: the interface's simple name without "Service", first letter lower-case: account,
 * activityWindow, auth, contacts, history, image, insight, locking, phoneApp, signUp, stats,
 * superUser (the same names BatchHashedPreloadService uses).</li>
 * <li>v: the digit after the "v" of the interface's package (core.v3.api gives 3).</li>
 * <li>arguments: the Java arguments in declaration order, written by
 * {@link GsonUtil#getGson()}: DTOs as objects keyed by their field names (null fields left out),
 * enums by constant name, Date as milliseconds since the epoch, byte[] as an array of numbers,
 * Map keys as strings, a null argument as null. The TAuthToken, when the method takes one, is
 * first: {"token":"..."}.</li>
 * </ul>
 *
 * <p><b>Answer.</b> HTTP 200 with a JSON object, either
 * <pre>
 * {"result": &lt;return value, same rules&gt;, "hash": "&lt;optional&gt;"}
 * {"exception": "AuthorizationException.InvalidToken", "message": "token expired"}
 * </pre>
 * A void method's answer may leave "result" out; a method returning a primitive must get one.
 * "exception" names a class of com.cydalix.finder.core.v3.api.exception with nested classes
 * joined by dots (e.g. "OperationException.NoSuchAsset",
 * "AuthenticationException.RejectedPassword.TooShort", "ServiceException"); it is thrown with
 * the message, and an unknown name becomes a ServiceException. An HTTP status of 400 or more, a
 * network failure, a body that starts with "&lt;" (an HTML or XML error page) or one that is not a
 * JSON object become a ServiceException.
 *
 * <p><b>Hash.</b> "hash" is an opaque string the server computes from the result (for example a
 * SHA-1 of its JSON). The caching handler keeps it; the batch call to
 * finderApiBatchHashedJson.svc (BatchHashedPreloadService) sends it back, and the server answers
 * "NOT_MODIFIED" when the data still has that hash, else {"hash": "...", "result": ...}.
 */
public class FinderApiInvocationHandler implements InvocationHandler {
    private static final String SERVICE_STR = "Service";
    private static final String EXCEPTION_PACKAGE = "com.cydalix.finder.core.v3.api.exception.";

    private final RequestInvoker<String, String> requestInvoker;
    private final List<FinderApiJSONListener> finderApiListeners;
    private final Gson gson = GsonUtil.getGson();

    /**
     * @param url                   the url of finderApiJson.svc
     * @param finderApiJSONListener listeners for invocations of the service calls
     */
    public FinderApiInvocationHandler(String url, List<FinderApiJSONListener> finderApiJSONListener) {
        this(new HttpRequestInvoker(url), finderApiJSONListener);
    }

    public FinderApiInvocationHandler(String url, int connectTimeout, int readTimeout,
                                      List<FinderApiJSONListener> finderApiJSONListener) {
        this(new HttpRequestInvoker(url, connectTimeout, readTimeout), finderApiJSONListener);
    }

    protected FinderApiInvocationHandler(RequestInvoker<String, String> requestInvoker,
                                         List<FinderApiJSONListener> finderApiJSONListener) {
        this.requestInvoker = requestInvoker;
        this.finderApiListeners = finderApiJSONListener;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return invokeObjectMethod(proxy, method, args);
        }
        return getResult(method, call(method, args));
    }

    /**
     * equals, hashCode and toString of the proxy are answered here, without a request.
     */
    protected Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        if ("equals".equals(method.getName())) {
            return proxy == args[0];
        }
        if ("hashCode".equals(method.getName())) {
            return System.identityHashCode(proxy);
        }
        return proxy.getClass().getInterfaces()[0].getName() + " proxy";
    }

    /**
     * Sends the call and returns the answer object; an answer naming an exception is thrown.
     */
    protected JsonObject call(Method method, Object[] args) throws Exception {
        Class<?> service = FinderApiRequest.getServiceInterface(method);
        String serviceName = getServiceName(service);
        String json = gson.toJson(new Call(serviceName, method.getName(), args == null ? new Object[0] : args));
        String data = "v=" + getVersion(service) + "&content=" + new UrlEncode(json).encode();
        String output;
        try {
            output = requestInvoker.invokeRequest(data, serviceName + "." + method.getName());
        } catch (Exception e) {
            throw new ServiceException(e.getMessage() == null ? e.getClass().getName() : e.getMessage(), e);
        }
        JsonObject answer;
        try {
            if (output.startsWith("<")) {
                throw new ServiceException(output);
            }
            JsonElement root = JsonParser.parseString(output);
            if (!root.isJsonObject()) {
                throw new ServiceException("Not an answer object: " + output);
            }
            answer = root.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ServiceException("Error in parsing JSON", e);
        }
        JsonElement exception = answer.get("exception");
        if (exception != null && !exception.isJsonNull()) {
            JsonElement message = answer.get("message");
            throw toException(exception.getAsString(),
                    message == null || message.isJsonNull() ? null : message.getAsString());
        }
        return answer;
    }

    /**
     * The answer's "result" as the method's return type; null for void methods.
     */
    protected Object getResult(Method method, JsonObject answer) {
        JsonElement result = answer.get("result");
        if (method.getReturnType() == void.class || result == null || result.isJsonNull()) {
            return null;
        }
        return gson.fromJson(result, method.getGenericReturnType());
    }

    /**
     * Parses a stored JSON result as the method's return type.
     */
    protected Object getResult(Method method, String jsonResult) {
        if (method.getReturnType() == void.class) {
            return null;
        }
        return gson.fromJson(jsonResult, method.getGenericReturnType());
    }

    private Exception toException(String name, String message) {
        try {
            Class<?> type = Class.forName(EXCEPTION_PACKAGE + name.replace('.', '$'), true,
                    FinderApiInvocationHandler.class.getClassLoader());
            if (Exception.class.isAssignableFrom(type)) {
                return (Exception) type.getConstructor(String.class).newInstance(message);
            }
        } catch (Exception e) {
            // an unknown name is reported as a ServiceException below
        }
        return new ServiceException(name + ": " + message);
    }

    /** AccountService gives "account". */
    private static String getServiceName(Class<?> service) {
        String name = service.getSimpleName();
        if (name.endsWith(SERVICE_STR)) {
            name = name.substring(0, name.length() - SERVICE_STR.length());
        }
        return name.substring(0, 1).toLowerCase() + name.substring(1);
    }

    /** com.cydalix.finder.core.v3.api.AccountService gives "3". */
    private static String getVersion(Class<?> service) {
        String[] path = service.getName().split("\\.");
        String servicePackage = path[path.length - 3];
        return servicePackage.startsWith("v") ? servicePackage.substring(1) : "";
    }

    public List<FinderApiJSONListener> getFinderApiListeners() {
        return finderApiListeners;
    }

    /** The JSON of one call; the field names are the wire keys. */
    private static class Call {
        private final String service;
        private final String method;
        private final Object[] arguments;

        Call(String service, String method, Object[] arguments) {
            this.service = service;
            this.method = method;
            this.arguments = arguments;
        }
    }
}
