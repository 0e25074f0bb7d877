package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's content server (App/..., app/index/..., the posts host and the avatar
 * upload host), which can't be had. It answers from the in-memory {@link Store} on a free loopback
 * port and serves placeholder images and a small video file under files/.
 *
 * A small relay sits in front of the JDK server: the app puts raw (unencoded) Chinese text and
 * spaces into its query strings, which the JDK server refuses, so the relay percent-encodes the
 * request line of each connection and asks for the connection to close after the reply.
 */
public class StandInServer {
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    /** Endpoints answered only for a known uid. */
    private static final List<String> USER_ONLY = Arrays.asList("post/do_reviews", "shop/order_info", "order/edit",
            "payment/pay", "order/index", "address/index", "goods/collect", "order/review");

    public Store store;
    /** Bytes a second at which the video file goes out, a tenth each tenth of a second; 0 sends it at once. */
    public volatile int videoRate;
    private ContentApi content;
    private MemberApi member;
    private ShopApi shop;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final ServerSocket front;
    private final Map<String, byte[]> images = new HashMap<>();
    /**
     * Every video/ and apk/ path is answered with these same 96 KiB of filler, not a playable file
     * or a real package.
     */
    private final byte[] video = video(96 * 1024);

    private StandInServer() throws IOException {
        reset();
        InetAddress loop = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loop, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket(0, 50, loop);
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket c = front.accept();
                    pool.execute(() -> relay(c));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Starts a server with fresh seed data and points the app's base-URL settings at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        String base = "http://127.0.0.1:" + s.port() + "/";
        // These properties are the only link to the app; an app that does not read them will not
        // reach this server.
        System.setProperty("belvinex.host", base);
        System.setProperty("belvinex.okhttp.base", base + "app/");
        System.setProperty("belvinex.posts.host", base);
        System.setProperty("belvinex.upload.host", base);
        return s;
    }

    /** Puts the seed data back, as a fresh start would. */
    public synchronized void reset() throws IOException {
        store = Store.load();
        videoRate = 0;
        content = new ContentApi(store);
        member = new MemberApi(store, content);
        shop = new ShopApi(store);
    }

    public int port() {
        return front.getLocalPort();
    }

    // ---- relay ----

    private void relay(Socket c) {
        try {
            Socket s = new Socket(front.getInetAddress(), http.getAddress().getPort());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, last = 0;
            while (last != 0x0d0a0d0a && (b = in.read()) >= 0) {
                head.write(b);
                last = (last << 8) | b;
            }
            String[] lines = new String(head.toByteArray(), LATIN1).split("\r\n");
            StringBuilder out = new StringBuilder(encodeTarget(lines[0])).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].toLowerCase().startsWith("connection:")) out.append(lines[i]).append("\r\n");
            }
            s.getOutputStream().write(out.append("Connection: close\r\n\r\n").toString().getBytes(LATIN1));
            pool.execute(() -> pipe(s, c, true));
            pipe(c, s, false);
        } catch (IOException e) {
            close(c);
        }
    }

    /** Copies one direction; the reply direction closes both sockets when the server is done. */
    private static void pipe(Socket from, Socket to, boolean reply) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) >= 0; ) out.write(buf, 0, n);
            if (!reply) to.shutdownOutput();
        } catch (IOException ignored) {
        }
        if (reply) {
            close(from);
            close(to);
        }
    }

    /** Percent-encodes the bytes of the request target that a strict URI parser refuses. */
    static String encodeTarget(String line) {
        int a = line.indexOf(' '), z = line.lastIndexOf(" HTTP/");
        if (a < 0 || z <= a) return line;
        StringBuilder t = new StringBuilder();
        for (int i = a + 1; i < z; i++) {
            char c = line.charAt(i);
            boolean escape = c == '%' && i + 2 < z && Character.digit(line.charAt(i + 1), 16) >= 0
                    && Character.digit(line.charAt(i + 2), 16) >= 0;
            if (c <= ' ' || c >= 0x7f || "\"<>\\^`{|}[]".indexOf(c) >= 0 || (c == '%' && !escape)) {
                t.append('%').append(String.format("%02X", (int) c & 0xff));
            } else {
                t.append(c);
            }
        }
        return line.substring(0, a + 1) + t + line.substring(z);
    }

    // ---- requests ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getRawPath();
            Req r = new Req(store, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            if (path.startsWith("/files/")) {
                file(ex, path.substring(7));
                return;
            }
            r.query(ex.getRequestURI().getRawQuery());
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] in = readAll(ex.getRequestBody());
            if (ct.startsWith("multipart/form-data")) {
                r.multipart(in, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (ct.startsWith("application/x-www-form-urlencoded")) {
                r.query(new String(in, LATIN1));
            }
            String p = path.toLowerCase().replaceFirst("^/(app/)?", "").replaceFirst("/$", "");
            JSONObject reply;
            synchronized (this) {
                reply = route(p, r);
            }
            body = reply.toString().getBytes(UTF8);
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(UTF8);
        }
        send(ex, code, type, body);
    }

    private JSONObject route(String p, Req r) {
        // Being logged in here only means that uid names a stored user; no token or password is
        // checked.
        if ((p.startsWith("member/") && !p.equals("member/podcast") || USER_ONLY.contains(p)) && r.user() == null) {
            return fail("请先登录");
        }
        switch (p) {
            case "public/banner": return content.banners(r);
            case "public/update": return content.update(r);
            case "public/app_update": return content.appUpdate(r);
            case "public/news":
            case "index/news": return content.news(r);
            case "video/index": return content.videos(r);
            case "video/details": return content.details(r);
            case "video/reviews": return content.reviews(r);
            case "video/category": return content.categories();
            case "game/index": return content.games(r);
            case "albums/index": return content.albums(r);
            case "member/podcast": return content.podcast(r);
            case "post/index": return content.posts(r);
            case "post/reviews": return content.postReviews(r);
            case "post/do_reviews": return content.doPostReview(r);
            case "index/siteinfo": return ok("", obj("yb_rate", store.site.optInt("yb_rate")));
            case "index/payment": return ok("", shop.payments(true));
            case "public/send_sms": return member.sendSms(r);
            case "public/regist": return member.register(r);
            case "public/login": return member.login(r);
            case "public/reset_passwd": return member.resetPassword(r);
            case "public/feedback": return member.feedback(r);
            case "member/index": return member.index(r);
            case "member/update": return member.update(r);
            case "member/task": return member.tasks(r);
            case "member/signin": return member.signIn(r);
            case "member/do_follow": return member.doFollow(r);
            case "member/follow": return member.follows(r);
            case "member/do_favour": return member.doFavour(r);
            case "member/favour": return member.favours(r);
            case "member/do_reviews": return member.doReview(r);
            case "member/do_reviews_like": return member.like(r, "likes");
            case "member/do_reviews_unlike": return member.like(r, "unlikes");
            case "member/bonus": return member.bonus(r);
            case "member/popularize": return member.popularize(r);
            case "member/withdrawal": return member.withdrawal(r);
            case "member/gold_log": return member.goldLog(r);
            case "member/recharge": return shop.recharge(r);
            case "shop/order_info": return shop.orderInfo(r);
            case "order/edit": return shop.orderEdit(r);
            case "payment/pay": return shop.pay(r);
            case "order/index": return shop.orders(r);
            case "address/index": return shop.addresses(r);
            case "goods/detail": return shop.goodsDetail(r);
            case "goods/collect": return shop.collects(r);
            case "order/review": return shop.review(r);
            case "public/hx_server": return shop.hxServer(r);
            default: return fail("未知接口：" + p);
        }
    }

    /** One request: its parameters (query, form or multipart), the uploaded file and the base URL. */
    static class Req {
        final Store store;
        final String base;
        final Map<String, String> q = new HashMap<>();
        byte[] file;
        String fileName = "";

        Req(Store store, String base) {
            this.store = store;
            this.base = base;
        }

        String s(String k) {
            String v = q.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        int i(String k, int d) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        JSONObject user() {
            return store.byId(store.users, i("uid", -1));
        }

        /** Absolute URL of a served file, built from the request's Host. */
        String url(String rel) {
            return rel.isEmpty() || rel.startsWith("http") ? rel : base + "files/" + rel;
        }

        void query(String raw) {
            if (raw == null) return;
            for (String pair : raw.split("&")) {
                pair = pair.replaceFirst("^\\?+", "");
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (!k.isEmpty() && !q.containsKey(k)) q.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        void multipart(byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(LATIN1);
            Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
            for (int at = indexOf(body, sep, 0), next; at >= 0; at = next) {
                next = indexOf(body, sep, at + sep.length);
                int head = indexOf(body, "\r\n\r\n".getBytes(LATIN1), at);
                if (next < 0 || head < 0 || head > next) return;
                String h = new String(body, at, head - at, UTF8);
                byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
                Matcher m = name.matcher(h);
                if (h.contains("filename=")) {
                    file = data;
                    fileName = h.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                } else if (m.find()) {
                    q.put(m.group(1), new String(data, UTF8));
                }
            }
        }
    }

    /** Lenient decoding: %XX escapes and raw bytes alike become UTF-8 text; '+' is a space. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 256) {
                out.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(UTF8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), UTF8);
    }

    // ---- files ----

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] data;
        String type;
        if (name.startsWith("upload/")) {
            synchronized (this) {
                data = store.uploads.get(name.substring(7));
            }
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (name.startsWith("img/")) {
            // Any img/ name gets a generated one-colour PNG, so an image path is never missing;
            // "@50p" is dropped so both sizes share one image.
            data = png(name.replace("@50p", ""));
            type = "image/png";
        } else if (name.startsWith("video/") || name.startsWith("apk/")) {
            data = video;
            type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4";
        } else {
            data = null;
            type = "";
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        int from = 0, to = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ft = range.substring(6).split("-", -1);
            try {
                if (ft[0].trim().isEmpty()) {
                    from = Math.max(0, data.length - Integer.parseInt(ft[1].trim()));
                } else {
                    from = Integer.parseInt(ft[0].trim());
                    if (ft.length > 1 && !ft[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ft[1].trim()));
                }
            } catch (NumberFormatException e) {
                from = data.length;
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Throttling by videoRate applies only to the filler video; images and uploads always go
        // out at once.
        int step = videoRate / 10;
        if (step <= 0 || data != video) {
            send(ex, code, type, Arrays.copyOfRange(data, from, to + 1));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, to + 1 - from);
        try {
            for (int i = from; i <= to; i += step) {
                ex.getResponseBody().write(data, i, Math.min(step, to + 1 - i));
                ex.getResponseBody().flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ex.close();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
        ex.close();
    }

    /** A 32x32 PNG in one colour taken from the name. */
    private synchronized byte[] png(String name) throws IOException {
        byte[] done = images.get(name);
        if (done != null) return done;
        int h = name.hashCode();
        byte[] px = {(byte) (96 + (h & 127)), (byte) (96 + (h >> 8 & 127)), (byte) (96 + (h >> 16 & 127))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < 32; y++) {
            z.write(0);
            for (int x = 0; x < 32; x++) z.write(px);
        }
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        images.put(name, png.toByteArray());
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(LATIN1));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(LATIN1));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** An MP4-shaped file: an ftyp box, then an mdat box of filler bytes. */
    private static byte[] video(int size) {
        byte[] v = new byte[size];
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, v, 0, 24);
        int mdat = size - 24;
        byte[] box = {(byte) (mdat >> 24), (byte) (mdat >> 16), (byte) (mdat >> 8), (byte) mdat, 'm', 'd', 'a', 't'};
        System.arraycopy(box, 0, v, 24, 8);
        for (int i = 32; i < size; i++) v[i] = (byte) (i % 251);
        return v;
    }

    // ---- shared helpers for the area classes ----

    static JSONObject ok(String info, Object data) {
        return obj("status", 1, "info", info, "data", data);
    }

    static JSONObject fail(String info) {
        return obj("status", 0, "info", info, "data", null);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v == null ? JSONObject.NULL : v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Page p (from 1) of the list, limit items a page (20 unless given), each mapped by item. */
    static JSONArray page(List<JSONObject> list, Req r, Function<JSONObject, JSONObject> item) {
        int limit = r.i("limit", 20) > 0 ? r.i("limit", 20) : 20, p = Math.max(1, r.i("p", 1));
        JSONArray a = new JSONArray();
        for (int i = (p - 1) * limit; i < Math.min(list.size(), p * limit); i++) a.put(item.apply(list.get(i)));
        return a;
    }

    /** Sorts by the key, largest first, then by id, largest first. */
    static List<JSONObject> sortDesc(List<JSONObject> list, String key) {
        List<JSONObject> l = new ArrayList<>(list);
        Collections.sort(l, (a, b) -> a.optLong(key) != b.optLong(key) ? Long.compare(b.optLong(key), a.optLong(key))
                : Integer.compare(b.optInt("id"), a.optInt("id")));
        return l;
    }

    /** The parameter is absent, or it equals the field (as text). */
    static boolean match(JSONObject o, Req r, String param, String field) {
        return !r.has(param) || r.s(param).equals(o.optString(field));
    }

    static boolean contains(JSONArray a, int v) {
        for (int i = 0; i < a.length(); i++) if (a.optInt(i) == v) return true;
        return false;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    static String today() {
        return date(now());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) >= 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
