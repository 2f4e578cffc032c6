// Stand-in for the product's backend, which is not rebuilt (it commands the children's phones).
// This part is its HTTP face: the service locator and the app's two JSON endpoints.
package com.fenlazo.finder.backend;

import com.cydalix.finder.core.v3.api.AccountService;
import com.cydalix.finder.core.v3.api.ActivityWindowService;
import com.cydalix.finder.core.v3.api.AuthService;
import com.cydalix.finder.core.v3.api.ContactsService;
import com.cydalix.finder.core.v3.api.HistoryService;
import com.cydalix.finder.core.v3.api.ImageService;
import com.cydalix.finder.core.v3.api.InsightService;
import com.cydalix.finder.core.v3.api.LocationService;
import com.cydalix.finder.core.v3.api.LockingService;
import com.cydalix.finder.core.v3.api.PhoneAppService;
import com.cydalix.finder.core.v3.api.SignUpService;
import com.cydalix.finder.core.v3.api.StatsService;
import com.cydalix.finder.core.v3.api.exception.ServiceException;
import com.cydalix.finder.core.v3.dto.auth.TCredential;
import com.cydalix.finder.core.v3.dto.auth.TCredentialContainer;
import com.cydalix.finder.core.v3.dto.auth.TCredentialType;
import com.cydalix.finder.core.v3.dto.auth.TPhoneNumberPasswordAuthCredential;
import com.cydalix.finder.core.v3.dto.auth.signup.TTempPasswordSignUpCredential;
import com.cydalix.finder.util.gson.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * The backend stand-in on 127.0.0.1, speaking what the app's v3 client sends:
 * <ul>
 * <li>GET /locator.json?carrier=..&v=v3 answers {"v3": "&lt;base url&gt;"} (the app's
 * API_LOCATOR_URL is {@link #getLocatorUrl()}, ending in .svc; the base url can also go straight
 * into FORCE_SERVER_URL);</li>
 * <li>POST /finderApiJson.svc, body v=3&amp;content={"service","method","arguments"}: the call is
 * made on {@link Backend} and answered {"result": .., "hash": ..} or {"exception": "Outer.Inner",
 * "message": ..} (see FinderApiInvocationHandler);</li>
 * <li>POST /finderApiBatchHashedJson.svc, body v=3&amp;content=[{"service","method","arguments",
 * "hash"}, ..]: one element per call, "NOT_MODIFIED" when the result's hash equals the sent one,
 * else {"hash", "result"}, and null for a call that failed (see BatchHashedPreloadService).</li>
 * </ul>
 * The hash is the SHA-1 of the result's JSON. The seed is stubs/backend/seed.json, or the file the
 * system property backend.seed names.
 */
public class BackendServer {

    private static final String EXCEPTION_PACKAGE = "com.cydalix.finder.core.v3.api.exception.";
    private static final Map<String, Class<?>> SERVICES = new HashMap<String, Class<?>>();

    static {
        for (Class<?> service : new Class<?>[] { AccountService.class, ActivityWindowService.class, AuthService.class,
                ContactsService.class, HistoryService.class, ImageService.class, InsightService.class,
                LocationService.class, LockingService.class, PhoneAppService.class, SignUpService.class, StatsService.class }) {
            String name = service.getSimpleName().replace("Service", "");
            SERVICES.put(name.substring(0, 1).toLowerCase() + name.substring(1), service);
        }
    }

    /** The API's Gson, plus the credential container whose credential is an interface. */
    private final Gson gson = GsonUtil.getGson().newBuilder()
            .registerTypeAdapter(TCredentialContainer.class, new JsonDeserializer<TCredentialContainer>() {
                public TCredentialContainer deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                    JsonObject object = json.getAsJsonObject();
                    TCredentialType credentialType = context.deserialize(object.get("type"), TCredentialType.class);
                    Class<? extends TCredential> credentialClass = credentialType == TCredentialType.SIGN_UP_TEMP_PASSWORD
                            ? TTempPasswordSignUpCredential.class : TPhoneNumberPasswordAuthCredential.class;
                    return new TCredentialContainer(credentialType,
                            (TCredential) context.deserialize(object.get("credential"), credentialClass));
                }
            }).create();

    private final int port;
    private final Path seed;
    private HttpServer server;
    private volatile Backend backend;

    /**
     * @param port the port, or 0 for a free one
     */
    public BackendServer(int port) {
        this(port, Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")));
    }

    public BackendServer(int port, Path seed) {
        this.port = port;
        this.seed = seed;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.start();
        System.out.println("backend stand-in: API_LOCATOR_URL=" + server.getLocatorUrl() + " (FORCE_SERVER_URL=" + server.getUrl() + ")");
    }

    public synchronized void start() throws IOException {
        backend = Seed.load(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                BackendServer.this.handle(exchange);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base url (the locator's "v3" answer), e.g. http://127.0.0.1:18080. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the app's API_LOCATOR_URL. */
    public String getLocatorUrl() {
        return getUrl() + "/locator.svc";
    }

    /** Makes every issued token unknown, as when they expire; the app must sign in again. */
    public void expireTokens() {
        backend.expireTokens();
    }

    /** Starts over from the seed file. */
    public void reset() throws IOException {
        backend = Seed.load(seed);
    }

    /** The temporary password last "sent by SMS" to the number, or null. */
    public String getTempPassword(String phoneNumber) {
        return backend.getTempPassword(phoneNumber);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.endsWith(".json")) {
                Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
                JsonObject locator = new JsonObject();
                locator.addProperty(query.containsKey("v") ? query.get("v") : "v3", getUrl());
                answer = locator.toString();
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/finderApiJson.svc")) {
                JsonObject call = JsonParser.parseString(content(exchange)).getAsJsonObject();
                answer = single(call).toString();
            } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/finderApiBatchHashedJson.svc")) {
                JsonArray answers = new JsonArray();
                for (JsonElement call : JsonParser.parseString(content(exchange)).getAsJsonArray()) {
                    answers.add(batched(call.getAsJsonObject()));
                }
                answer = answers.toString();
            } else {
                status = 404;
                answer = "{\"exception\":\"ServiceException\",\"message\":\"no such endpoint " + path + "\"}";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            answer = "{\"exception\":\"ServiceException\",\"message\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** {"result", "hash"} or {"exception", "message"}. */
    private JsonObject single(JsonObject call) {
        JsonObject answer = new JsonObject();
        try {
            Method method = method(call);
            JsonElement result = invoke(method, call.getAsJsonArray("arguments"));
            if (method.getReturnType() != void.class) {
                answer.add("result", result);
                answer.addProperty("hash", hash(result));
            }
        } catch (Exception e) {
            String name = e.getClass().getName();
            answer.addProperty("exception", name.startsWith(EXCEPTION_PACKAGE)
                    ? name.substring(EXCEPTION_PACKAGE.length()).replace('$', '.') : "ServiceException");
            answer.addProperty("message", e.getMessage());
        }
        return answer;
    }

    /** "NOT_MODIFIED", {"hash", "result"}, or null when the call failed. */
    private JsonElement batched(JsonObject call) {
        try {
            JsonElement result = invoke(method(call), call.getAsJsonArray("arguments"));
            String hash = hash(result);
            JsonElement sent = call.get("hash");
            if (sent != null && !sent.isJsonNull() && hash.equals(sent.getAsString())) {
                return new JsonPrimitive("NOT_MODIFIED");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("hash", hash);
            answer.add("result", result);
            return answer;
        } catch (Exception e) {
            return JsonNull.INSTANCE;
        }
    }

    /** The service interface's method of that name taking that many arguments. */
    private Method method(JsonObject call) throws ServiceException {
        Class<?> service = SERVICES.get(call.get("service").getAsString());
        String name = call.get("method").getAsString();
        int count = call.getAsJsonArray("arguments").size();
        if (service != null) {
            for (Method method : service.getMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    return method;
                }
            }
        }
        throw new ServiceException("Not implemented: " + call.get("service").getAsString() + "." + name);
    }

    /**
     * Decodes the arguments as the method's parameter types, calls the backend and encodes the
     * result; a v3 exception is thrown as it is, anything else as a ServiceException.
     */
    private JsonElement invoke(Method method, JsonArray arguments) throws Exception {
        Type[] types = method.getGenericParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = gson.fromJson(arguments.get(i), types[i]);
        }
        Object result;
        try {
            result = method.invoke(backend, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception && cause.getClass().getName().startsWith(EXCEPTION_PACKAGE)) {
                throw (Exception) cause;
            }
            cause.printStackTrace();
            throw new ServiceException(String.valueOf(cause));
        }
        return method.getReturnType() == void.class ? JsonNull.INSTANCE : gson.toJsonTree(result, method.getGenericReturnType());
    }

    private static String hash(JsonElement result) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(result.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "content" field of a form body. */
    private static String content(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        String content = form(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).get("content");
        if (content == null) {
            throw new IllegalArgumentException("no content");
        }
        return content;
    }

    private static Map<String, String> form(String data) {
        Map<String, String> fields = new HashMap<String, String>();
        if (data != null) {
            for (String pair : data.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }
}
