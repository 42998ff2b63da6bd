// Part of the stand-in for the app's server, written from the app's calls (not the real server).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * One PhalApi-style endpoint on 127.0.0.1: POST (urlencoded or multipart) dispatched on the body
 * parameter "service", answers {"ret":200,"data":{code,msg,...},"msg":""}; uploaded files are kept
 * in a temp folder and served back by GET /files/NAME.
 */
public class StubServer {

    public static final String PATH = "/PhalApi/Public/app/index.php";
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path store;
    private final State state;
    private final Map<String, Service> services = new HashMap<>();
    private volatile Payments payments = orderId -> false;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private int fileCount;

    /** One service: reads the request, answers the "data" object. Runs holding the state's lock. */
    interface Service {
        JSONObject handle(Req r);
    }

    /** A received request: text fields and file parts by part name. */
    static class Req {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        boolean has(String name) {
            return fields.containsKey(name);
        }

        /** The field's text, trimmed; "" when absent. */
        String get(String name) {
            String v = fields.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** One file part. */
    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private StubServer() throws IOException {
        store = Files.createTempDirectory("stub-server-files");
        state = State.load();
        // placeholder QR image, served like an upload
        try (InputStream in = StubServer.class.getResourceAsStream("/server/qr.png")) {
            if (in == null) {
                throw new IOException("server/qr.png not on the class path");
            }
            Files.copy(in, store.resolve("qr.png"));
        }
        new AccountServices(this).register(services);
        new DoctorServices(this).register(services);
        new OrderServices(this).register(services);
        new WalletServices(this).register(services);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::exchange);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
    }

    /** Starts a server with fresh state from the data file on a free port. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (Stream<Path> files = Files.walk(store)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // a temp folder left behind is harmless
        }
    }

    /** The services received so far, in order. */
    public List<String> received() {
        return received;
    }

    /** The endpoint to put in Param.Url.ROOT. */
    public String url() {
        return base() + PATH;
    }

    public State state() {
        return state;
    }

    /** The folder holding the uploaded files (names as kept in the state). */
    public Path storeDir() {
        return store;
    }

    /** Billing hook: tells Order.checkpay which orders are paid. */
    public void setPayments(Payments payments) {
        this.payments = payments == null ? orderId -> false : payments;
    }

    Payments payments() {
        return payments;
    }

    String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Absolute URL of a stored file; "" for none. */
    String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : base() + "/files/" + name;
    }

    JSONArray fileUrls(List<?> names) {
        JSONArray urls = new JSONArray();
        for (Object name : names) {
            urls.add(fileUrl((String) name));
        }
        return urls;
    }

    /** Keeps an uploaded part in the store; returns its name there. */
    String save(Upload u) {
        String name = "f" + (++fileCount) + extension(u);
        try {
            Files.write(store.resolve(name), u.bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    // the client's extension when it has one, else guessed from the first bytes
    private static String extension(Upload u) {
        String n = u.fileName == null ? "" : u.fileName;
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(n);
        if (m.find()) {
            return "." + m.group(1).toLowerCase();
        }
        byte[] b = u.bytes;
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return ".png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return ".jpg";
        }
        return ".bin";
    }

    static JSONObject ok(String msg) {
        JSONObject data = new JSONObject();
        data.put("code", "0");
        data.put("msg", msg);
        return data;
    }

    static JSONObject fail(String msg) {
        JSONObject data = new JSONObject();
        data.put("code", "1");
        data.put("msg", msg);
        return data;
    }

    /** One page of a list (page from 1, size 10 by default). */
    static <T> List<T> page(List<T> all, Req r) {
        int page = Math.max(1, r.num("page", 1));
        int size = r.num("size", 10);
        if (size <= 0) {
            size = 10;
        }
        long from = (long) (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    /** A user as the app's DoctorInfo: ids with their names resolved, URLs absolute. */
    JSONObject doctorInfo(JSONObject u) {
        JSONObject d = new JSONObject();
        for (String key : new String[]{"id", "username", "sex", "province_id", "city_id", "hospital_id",
                "office_id", "biaoqian", "description", "content", "money", "videomoney", "is_video",
                "status2", "is_doctor"}) {
            d.put(key, u.getString(key));
        }
        d.put("province", state.name(state.data.getJSONArray("address"), "region_id", u.getString("province_id"), "region_name"));
        d.put("city", state.cityName(u.getString("city_id")));
        d.put("hospital", state.name(state.data.getJSONArray("hospitals"), "id", u.getString("hospital_id"), "hospital"));
        d.put("office", state.name(state.data.getJSONArray("offices"), "id", u.getString("office_id"), "office"));
        d.put("title", state.name(state.data.getJSONArray("titles"), "id", u.getString("biaoqian"), "doctortitle"));
        d.put("thumb", fileUrl(u.getString("thumb")));
        return d;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
            } else if ("POST".equals(ex.getRequestMethod()) && PATH.equals(path)) {
                Req r = parse(ex);
                received.add(r.get("service"));
                JSONObject data;
                Service s = services.get(r.get("service"));
                if (s == null) {
                    data = fail("未知的服务：" + r.get("service"));
                } else {
                    synchronized (state) {
                        data = s.handle(r);
                    }
                }
                JSONObject envelope = new JSONObject(true);
                envelope.put("ret", 200);
                envelope.put("data", data);
                envelope.put("msg", "");
                send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(envelope).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        Path file = store.resolve(name);
        if (!SAFE_NAME.matcher(name).matches() || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
            parseMultipart(body, boundary.group(1), r);
        } else {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                r.fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return r;
    }

    // parts are separated by CRLF--boundary; each has headers, a blank line, then its bytes
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // the CRLF after the boundary line
            int end = indexOf(body, delim, start);
            int head = indexOf(body, blank, start);
            if (end < 0 || head < 0 || head > end) {
                return;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + blank.length, end);
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, new Upload(fileName, content));
                } else {
                    r.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end + delim.length;
        }
    }

    // a quoted parameter of the Content-Disposition header
    private static String param(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
