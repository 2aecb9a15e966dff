/*
 * Stand-in for the app's backend (not available here): a small working replacement serving the
 * endpoints the app calls, over in-memory data seeded from stubs/server/data/seed.json.
 *
 * Plain JDK HttpServer + fastjson. Binds to 127.0.0.1 only. Routes are "METHOD path" -> Handler;
 * the areas' handler classes register themselves in Routes.registerAll.
 *
 * The real server's RSA key cannot be had, so each server makes its own 2048-bit key pair when it
 * starts; the app encrypts login passwords and SMS secrets with the public half
 * (getPublicKeyBase64), which it has to be pointed at.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

public final class StubServer {
    public static final int DEFAULT_PORT = 8089;

    private final Store store;
    private final KeyPair keyPair;
    /** path -> (HTTP method -> handler). */
    private final Map<String, Map<String, Handler>> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean verbose;

    private StubServer(Store store) {
        this.store = store;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            this.keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("no RSA key generator", e);
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from Store.load(). */
    public static StubServer start(int port) {
        return start(port, Store.load());
    }

    /** Starts on 127.0.0.1:port (0 = any free port) over the given store. */
    public static StubServer start(int port, Store store) {
        StubServer s = new StubServer(store);
        Routes.registerAll(s, store);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port + ": " + e, e);
        }
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::dispatch);
        // HttpServer's dispatcher thread inherits daemon status from the thread calling start();
        // starting it from a daemon thread keeps a test that forgets stop() from hanging the JVM.
        Thread starter = new Thread(s.http::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting", e);
        }
        return s;
    }

    /** Adds or replaces the handler for METHOD path. */
    public StubServer route(String method, String path, Handler handler) {
        routes.computeIfAbsent(normalizePath(path), p -> new ConcurrentHashMap<>())
                .put(method.toUpperCase(), handler);
        return this;
    }

    public Store store() {
        return store;
    }

    /**
     * This server's RSA public key: Base64 (no line breaks) of its X.509 SubjectPublicKeyInfo, the
     * form the app's ConfigConstant.mPublicKey holds.
     */
    public String getPublicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** The private half, for the handlers that decrypt what the app encrypted. */
    PrivateKey privateKey() {
        return keyPair.getPrivate();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8089", no trailing slash. */
    public String getBaseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer s = start(port);
        s.verbose = true;
        System.out.println(s.getBaseUrl());
        System.out.flush();
        // The HTTP threads are daemons, so keep the main thread alive until the process is killed.
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    // ---------------------------------------------------------------- request handling

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject reply;
        ApiRequest req = null;
        String method = ex.getRequestMethod().toUpperCase();
        String path = normalizePath(ex.getRequestURI().getPath());
        try {
            Map<String, Handler> byMethod = routes.get(path);
            if (byMethod == null && path.lastIndexOf('/') > 0) {
                byMethod = routes.get(path.substring(0, path.lastIndexOf('/')) + "/*"); // a file under a folder route
            }
            if (byMethod == null) {
                status = 404;
                reply = Reply.fail(Reply.CODE_NOT_FOUND, "接口不存在: " + path);
            } else if (!byMethod.containsKey(method)) {
                status = 405;
                reply = Reply.fail(405, "不支持的请求方式: " + method + " " + path);
            } else {
                req = new ApiRequest(method, path, parseQuery(ex.getRequestURI().getRawQuery()),
                        parseBody(ex), lowerCaseHeaders(ex));
                reply = byMethod.get(method).handle(req);
                if (reply == null) {
                    reply = Reply.ok();
                }
            }
        } catch (ApiException e) {
            reply = Reply.fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = Reply.fail(500, "服务器内部错误");
        }
        boolean file = reply.get(Reply.FILE) instanceof byte[];
        byte[] out = file ? (byte[]) reply.get(Reply.FILE)
                : JSON.toJSONString(reply.containsKey(Reply.RAW) ? reply.get(Reply.RAW) : reply).getBytes(StandardCharsets.UTF_8);
        if (verbose) {
            System.out.println(method + " " + path + (req == null ? "" : " " + req.body) + " -> " + status + " "
                    + (file ? reply.getString(Reply.TYPE) : reply.getString("result") + "/" + reply.get("rescode")));
        }
        ex.getResponseHeaders().set("Content-Type", file ? reply.getString(Reply.TYPE) : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String normalizePath(String p) {
        if (p == null || p.isEmpty()) {
            return "/";
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** The app appends query values without encoding them, so decoding is best-effort. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * The body as a JSON object; empty body -> {}. A body sent with "Content-Encoding: gzip" is
     * unzipped, and one that is not gzip then is refused, as a server that decodes it would.
     */
    private static JSONObject parseBody(HttpExchange ex) throws ApiException, IOException {
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        if (bytes.length > 0 && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = in.readAllBytes();
            } catch (ZipException e) {
                throw new ApiException(Reply.CODE_BAD_REQUEST, "请求体不是 gzip 格式");
            }
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return parseMultipart(bytes, contentType);
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        Object parsed;
        try {
            parsed = JSON.parse(text, Feature.OrderedField);
        } catch (JSONException e) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, "请求参数格式错误");
        }
        if (parsed == null) {
            return new JSONObject();
        }
        if (!(parsed instanceof JSONObject)) {
            throw new ApiException(Reply.CODE_BAD_REQUEST, "请求参数格式错误");
        }
        return (JSONObject) parsed;
    }

    /**
     * A multipart upload (the app's file uploads) as {"files":[{name, fileName, contentType,
     * size, text, bytes}]}: each part's form name and file name, and its bytes (also as UTF-8 text).
     */
    private static JSONObject parseMultipart(byte[] bytes, String contentType) {
        String boundary = "--" + contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        com.alibaba.fastjson.JSONArray files = new com.alibaba.fastjson.JSONArray();
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
            JSONObject file = new JSONObject(true);
            file.put("name", name.find() ? name.group(1) : null);
            file.put("fileName", fileName.find() ? new String(fileName.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null);
            file.put("contentType", type.find() ? type.group(1) : null);
            file.put("size", raw.length);
            file.put("text", new String(raw, StandardCharsets.UTF_8));
            file.put("bytes", raw);
            files.add(file);
        }
        JSONObject body = new JSONObject(true);
        body.put("files", files);
        return body;
    }

    private static Map<String, List<String>> lowerCaseHeaders(HttpExchange ex) {
        Map<String, List<String>> h = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            h.computeIfAbsent(e.getKey().toLowerCase(), k -> new ArrayList<>()).addAll(e.getValue());
        }
        return h;
    }
}
