/*
 * Stand-in for the dealer web portal that the app talks to (network/ApiService). Used by the app's
 * tests (PortalServer.start(0), then AppConfig.baseUrl = server.baseUrl()) and runnable alone:
 *   java stubs/portal/PortalServer.java 8080
 * JDK only (com.sun.net.httpserver). Serves every ApiService endpoint under /app/ with the field
 * names the app's response classes read, keeping all state in memory: dealers, discoms, pincodes
 * and the app version come from seed.properties beside this file; applications, documents,
 * payments, meter charges, courier details and certificates are made by the calls. Uploaded files
 * are kept in a temp folder and served back at /app/files/NAME. What the portal's staff do goes
 * through POST /app/backoffice.php (see the README section "Stand-in portal (stubs/)").
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class PortalServer {

    static final String[] STATUS_NAMES = {"", "Pending", "Document Rejected", "Document Re-uploaded",
            "Document Approved", "Courier Sent", "Courier Arrived", "Submitted to GEDA", "GEDA Rejected",
            "GEDA Approved", "Partial Payment", "Payment Completed", "Green Signal by DISCOM", "Final Installation"};
    /** The five documents: action, stored file field, status key, answer field, extra text field. */
    static final String[][] DOCS = {
            {"passport_photo", "pass_photo", "pass_photo", "photo", null},
            {"electric_bill", "electric_bill", "electric_bill", "bill", "consumer_no"},
            {"aadhar_card_front", "aadhar_card_front", "aadhar_card", "aadhar", "aadhar_no"},
            {"aadhar_card_back", "aadhar_card_back", "aadhar_card", "aadhar", null},
            {"house_tax_bill", "house_tax_bill", "house_tax_bill", "ht_bill", null}};
    static final List<String> DOC_KEYS = List.of("pass_photo", "electric_bill", "aadhar_card", "house_tax_bill");
    static final List<String> APP_ACTIONS = List.of("app_edit", "get_rejected_doc", "app_other_doc", "app_other_edit",
            "get_app_payment", "make_app_payment", "app_meter_charge", "get_meter_charge");
    static final String[] STEP1_FIELDS = {"app_type", "dealer_id", "discom_id", "rooftop_capacity", "name",
            "mobile_no", "email", "address", "pincode_id", "city", "state", "lat", "long"};

    static class Dealer { int id; String name, email, password; }

    static class App {
        int id, status = 1;
        final Map<String, String> f = new LinkedHashMap<>();            // portal field name -> value
        final TreeMap<Integer, Map<String, String>> others = new TreeMap<>(); // other documents by order
        final List<Map<String, String>> payments = new ArrayList<>();
        final List<Map<String, String>> meterCharges = new ArrayList<>();
        String get(String k) { return f.getOrDefault(k, ""); }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path filesDir;
    private final Map<Integer, Dealer> dealers = new TreeMap<>();
    private final Map<String, String> discoms = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
    private final Map<String, String[]> pincodes = new TreeMap<>(Comparator.comparingInt(Integer::parseInt));
    private final Map<Integer, App> apps = new TreeMap<>();
    private String version = "1", forceUpdate = "0";
    private int nextAppId = 1, nextFile = 1;

    public static void main(String[] args) throws IOException {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in portal listening at " + s.baseUrl() + " (files in " + s.filesDir + ")");
    }

    /** Starts a portal on 127.0.0.1 (port 0 = any free port) with fresh state from the seed file. */
    public static PortalServer start(int port) throws IOException { return new PortalServer(port); }

    private PortalServer(int port) throws IOException {
        loadSeed();
        filesDir = Files.createTempDirectory("portal-files");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/app/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (var files = Files.list(filesDir)) {
            for (Path p : (Iterable<Path>) files::iterator) Files.deleteIfExists(p);
            Files.deleteIfExists(filesDir);
        } catch (IOException ignored) { }
    }

    // ---------------------------------------------------------------- seed

    /** Reads seed.properties from stubs/portal/ under the working directory (the repo root), or from the working directory. */
    private void loadSeed() throws IOException {
        Properties p = new Properties();
        Path seed = Paths.get("stubs", "portal", "seed.properties");
        if (!Files.isRegularFile(seed)) seed = Paths.get("seed.properties");
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) { p.load(r); }
        for (String k : p.stringPropertyNames()) {
            String[] v = p.getProperty(k).trim().split("\\|", -1);
            if (k.startsWith("dealer.")) {
                Dealer d = new Dealer();
                d.id = Integer.parseInt(k.substring(7));
                d.name = v[0]; d.email = v[1]; d.password = v[2];
                dealers.put(d.id, d);
            } else if (k.startsWith("discom.")) discoms.put(k.substring(7), v[0]);
            else if (k.startsWith("pincode.")) pincodes.put(k.substring(8), v);
        }
        version = p.getProperty("app.version", version).trim();
        forceUpdate = p.getProperty("app.force_update", forceUpdate).trim();
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: its parameters (query, urlencoded or multipart text parts) and its file part. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        String fileName;
        byte[] file;
        String filesUrl;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/app/files/") && ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path.substring(11));
                return;
            }
            Req r = parse(ex);
            Object answer;
            synchronized (this) {
                switch (path) {
                    case "/app/ut_app.php": answer = utApp(r); break;
                    case "/app/dealer_login.php": answer = dealerLogin(r); break;
                    case "/app/discom.php": answer = discoms(); break;
                    case "/app/pincode.php": answer = pincodes(); break;
                    case "/app/get_city_state.php": answer = cityState(r); break;
                    case "/app/version.php": answer = m("app_version", version, "force_update", forceUpdate); break;
                    case "/app/backoffice.php": answer = backOffice(r); break;
                    default: send(ex, 404, "application/json", json(err("Not found: " + path)).getBytes(StandardCharsets.UTF_8)); return;
                }
            }
            send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try { send(ex, 500, "application/json", json(err("Server error: " + e)).getBytes(StandardCharsets.UTF_8)); }
            catch (Exception ignored) { }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = filesDir.resolve(name).normalize();
        if (name.contains("/") || name.contains("..") || !f.startsWith(filesDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.filesUrl = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/app/files/";
        decodeForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.startsWith("multipart/") && bm.find()) parseMultipart(body, bm.group(1), r);
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        Pattern namePat = Pattern.compile("(?i)[; ]name=\"([^\"]*)\""), filePat = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;                                             // CRLF after the boundary line
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher n = namePat.matcher(head), f = filePat.matcher(head);
            if (f.find()) { r.fileName = f.group(1); r.file = data; }
            else if (n.find()) r.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, String> sm(String... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String message, Object... more) {
        Map<String, Object> map = m("status", 1, "message", message);
        map.putAll(m(more));
        return map;
    }

    /** The error answer: status 0 and a message, plus an empty list/total for list-type answers. */
    static Map<String, Object> err(String message) {
        return m("status", 0, "message", message, "total", 0, "records", List.of());
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            return sb.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object e : (Collection<?>) o) sb.append(sb.length() > 1 ? "," : "").append(json(e));
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---------------------------------------------------------------- lookups

    private Map<String, Object> discoms() {
        List<Object> rec = new ArrayList<>();
        discoms.forEach((id, name) -> rec.add(m("id", id, "name", name)));
        return m("total", rec.size(), "records", rec);
    }

    private Map<String, Object> pincodes() {
        List<Object> rec = new ArrayList<>();
        pincodes.forEach((id, v) -> rec.add(m("pincode_id", id, "pincode", v[0], "area", v[1])));
        return m("total", rec.size(), "records", rec);
    }

    private Map<String, Object> cityState(Req r) {
        String[] v = pincodes.get(r.s("pincode_id"));
        if (v == null) return err("Unknown pincode");
        return m("status", 1, "total", 1, "records", m("city", v[2], "state", v[3]));
    }

    // ---------------------------------------------------------------- dealer_login.php

    private Object dealerLogin(Req r) {
        String action = r.s("action");
        switch (action) {
            case "login": {
                for (Dealer d : dealers.values())
                    if (d.email.equalsIgnoreCase(r.s("email")) && d.password.equals(r.p.get("password")))
                        return ok("Login successful", "dealer_id", d.id, "name", d.name, "email", d.email);
                return err("Invalid email or password");
            }
            case "forgot_password": {
                for (Dealer d : dealers.values())
                    if (d.email.equalsIgnoreCase(r.s("email")))
                        return ok("Password reset instructions have been sent to " + d.email);
                return err("No dealer is registered with this email");
            }
            case "change_password": {
                Dealer d = dealers.get(toInt(r.s("dealer_id")));
                if (d == null) return err("Unknown dealer");
                String cur = r.p.getOrDefault("current_password", ""), nw = r.p.getOrDefault("new_password", "");
                if (!d.password.equals(cur)) return err("Current password is wrong");
                if (nw.isEmpty()) return err("New password is required");
                if (!nw.equals(r.p.getOrDefault("confirm_password", ""))) return err("New password and confirm password do not match");
                d.password = nw;
                return ok("Password changed successfully");
            }
            default: return err("Unknown action: " + action);
        }
    }

    // ---------------------------------------------------------------- ut_app.php

    private Object utApp(Req r) throws IOException {
        String action = r.s("action");
        for (String[] doc : DOCS) if (doc[0].equals(action)) return uploadDoc(r, doc);
        switch (action) {
            case "app_step1": return step1(r);
            case "app_count": {
                int dealer = toInt(r.s("dealer_id"));
                if (!dealers.containsKey(dealer)) return err("Unknown dealer");
                List<Object> rec = new ArrayList<>();
                for (int s = 1; s < STATUS_NAMES.length; s++) {
                    final int st = s;
                    long n = apps.values().stream().filter(a -> a.status == st && a.get("dealer_id").equals(String.valueOf(dealer))).count();
                    rec.add(m("status_id", String.valueOf(s), "status_name", STATUS_NAMES[s], "total_record", String.valueOf(n)));
                }
                return m("status", 1, "total", rec.size(), "records", rec);
            }
            case "app_list": {
                int dealer = toInt(r.s("dealer_id")), status = toInt(r.s("status"));
                if (!dealers.containsKey(dealer)) return err("Unknown dealer");
                if (status < 1 || status >= STATUS_NAMES.length) return err("Unknown status");
                List<Object> rec = new ArrayList<>();
                for (App a : apps.values())   // lists 11 and 12 also hold the rows at 10 (pay more) and 12 (payment details)
                    if ((a.status == status || (status == 11 || status == 12) && (a.status == 10 || a.status == 12))
                            && a.get("dealer_id").equals(String.valueOf(dealer))) rec.add(summary(a));
                return m("status", 1, "total", rec.size(), "records", rec);
            }
            case "add_courier": return addCourier(r);
        }
        App a = apps.get(toInt(r.s("app_id")));
        if (a == null) return err(APP_ACTIONS.contains(action) ? "Unknown application" : "Unknown action: " + action);
        switch (action) {
            case "app_edit": return edit(a, r);
            case "get_rejected_doc": return rejected(a);
            case "app_other_doc": return uploadOther(a, r);
            case "app_other_edit": {
                List<Object> rec = new ArrayList<>();
                int max = a.others.isEmpty() ? 0 : a.others.lastKey();
                for (int i = 1; i <= max; i++) {   // one record per slot, so record i is slot i+1
                    Map<String, String> o = a.others.getOrDefault(i, Map.of());
                    rec.add(m("order", String.valueOf(i), "doc_name", o.getOrDefault("doc_name", ""),
                            "doc_file", o.getOrDefault("doc_file", ""), "url_other_doc", o.isEmpty() ? "" : r.filesUrl,
                            "doc_status", o.getOrDefault("doc_status", ""), "doc_remarks", o.getOrDefault("doc_remarks", "")));
                }
                return m("status", 1, "total", rec.size(), "records", rec);
            }
            case "get_app_payment": return payments(a, r);
            case "make_app_payment": return pay(a, r);
            case "app_meter_charge": return meterCharge(a, r);
            case "get_meter_charge": {
                List<Object> rec = new ArrayList<>();
                for (Map<String, String> mc : a.meterCharges) {
                    Map<String, Object> row = new LinkedHashMap<>(mc);
                    row.put("url_charge_receipt", mc.get("charge_receipt").isEmpty() ? "" : r.filesUrl);
                    rec.add(row);
                }
                return m("status", 1, "total", rec.size(), "records", rec);
            }
            default: return err("Unknown action: " + action);
        }
    }

    private Map<String, Object> summary(App a) {
        return m("app_id", String.valueOf(a.id), "app_type", a.get("app_type"), "app_code", appCode(a),
                "rooftop_capacity", a.get("rooftop_capacity"), "consumer_name", a.get("name"),
                "status", String.valueOf(a.status), "status_name", STATUS_NAMES[a.status],
                "created_time", a.get("created_time"), "discom", discoms.getOrDefault(a.get("discom_id"), ""),
                "is_meter_charge", String.valueOf(a.meterCharges.size()));
    }

    private static String appCode(App a) { return String.format("UT%05d", a.id); }

    private Object step1(Req r) {
        String appId = r.s("app_id");
        App a = appId.isEmpty() ? new App() : apps.get(toInt(appId));
        if (a == null) return err("Unknown application");
        int dealer = toInt(r.s("dealer_id"));
        if (!dealers.containsKey(dealer)) return err("Unknown dealer");
        if (!appId.isEmpty() && !a.get("dealer_id").equals(String.valueOf(dealer))) return err("This application belongs to another dealer");
        if (!r.s("app_type").equals("1") && !r.s("app_type").equals("2")) return err("Select residential or non-residential");
        if (!discoms.containsKey(r.s("discom_id"))) return err("Select a discom");
        if (!pincodes.containsKey(r.s("pincode_id"))) return err("Select a valid pincode");
        for (String k : new String[]{"rooftop_capacity", "name", "mobile_no", "address"})
            if (r.s(k).isEmpty()) return err("Missing " + k.replace('_', ' '));
        for (String k : STEP1_FIELDS) a.f.put(k, r.s(k));
        if (appId.isEmpty()) {
            a.id = nextAppId++;
            a.f.put("created_time", now());
            for (String k : DOC_KEYS) { a.f.put(k + "_status", "0"); a.f.put(k + "_remarks", ""); }
            a.f.put("total_cost", "0");
            apps.put(a.id, a);
            return ok("Application " + appCode(a) + " saved", "app_id", a.id);
        }
        return ok("Application " + appCode(a) + " updated", "app_id", a.id);
    }

    private Object edit(App a, Req r) {
        Map<String, Object> d = m("app_type", toInt(a.get("app_type")));
        for (String k : new String[]{"discom_id", "rooftop_capacity", "name", "address", "pincode_id", "city", "state",
                "mobile_no", "email", "pass_photo", "consumer_no", "electric_bill", "aadhar_no", "aadhar_card_front",
                "aadhar_card_back", "house_tax_bill", "lat", "long", "certificate_no", "certificate_file"})
            d.put(k, a.get(k));
        d.put("status", String.valueOf(a.status));
        return m("status", 1, "total", 1, "records", m("url_electric_bill", r.filesUrl, "url_aadhar_card", r.filesUrl,
                "url_pass_photo", r.filesUrl, "url_ht_bill", r.filesUrl, "url_certificate", r.filesUrl, "0", d));
    }

    private Object rejected(App a) {
        Map<String, Object> docs = new LinkedHashMap<>();
        for (String k : DOC_KEYS) { docs.put(k + "_status", a.get(k + "_status")); docs.put(k + "_remarks", a.get(k + "_remarks")); }
        List<Object> others = new ArrayList<>();
        a.others.forEach((order, o) -> {
            if ("2".equals(o.get("doc_status")))
                others.add(m("order", String.valueOf(order), "doc_name", o.get("doc_name"), "doc_status", "2", "doc_remarks", o.get("doc_remarks")));
        });
        return m("status", 1, "app_doc", List.of(docs), "other_doc", others);
    }

    /** Keeps an uploaded file under a fresh name and returns that name. */
    private String saveFile(App a, String kind, Req r) throws IOException {
        String orig = r.fileName == null || r.fileName.isBlank() ? "file" : r.fileName.replaceAll(".*[/\\\\]", "");
        String name = "app" + a.id + "_" + kind + "_" + (nextFile++) + "_" + orig.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(filesDir.resolve(name), r.file);
        return name;
    }

    /** A re-upload clears the rejection; an application at 2 with nothing left rejected moves to 3. */
    private void afterReupload(App a) {
        if (a.status != 2) return;
        for (String k : DOC_KEYS) if ("2".equals(a.get(k + "_status"))) return;
        for (Map<String, String> o : a.others.values()) if ("2".equals(o.get("doc_status"))) return;
        a.status = 3;
    }

    private Object uploadDoc(Req r, String[] doc) throws IOException {
        App a = apps.get(toInt(r.s("app_id")));
        if (a == null) return err("Unknown application");
        if (r.file == null || r.file.length == 0) return err("No file received");
        a.f.put(doc[1], saveFile(a, doc[1], r));
        if (doc[4] != null && !r.s(doc[4]).isEmpty()) a.f.put(doc[4], r.s(doc[4]));
        a.f.put(doc[2] + "_status", "0");
        a.f.put(doc[2] + "_remarks", "");
        afterReupload(a);
        return ok("Document uploaded", doc[3], r.filesUrl + a.get(doc[1]));
    }

    private Object uploadOther(App a, Req r) throws IOException {
        int order = toInt(r.s("order"));
        if (order < 1 || order > 15) return err("Document number must be 1 to 15");
        if (r.s("doc_name").isEmpty()) return err("Enter the document title");
        if (r.file == null || r.file.length == 0) return err("No file received");
        String name = saveFile(a, "other" + order, r);
        a.others.put(order, sm("doc_name", r.s("doc_name"), "doc_file", name, "doc_status", "0", "doc_remarks", ""));
        afterReupload(a);
        return ok("Document uploaded", "other_doc", r.filesUrl + name);
    }

    private BigDecimal outstanding(App a) {
        BigDecimal left = new BigDecimal(a.get("total_cost"));
        for (Map<String, String> p : a.payments) left = left.subtract(new BigDecimal(p.get("pay_amount")));
        return left;
    }

    private static String plain(BigDecimal b) { return b.signum() == 0 ? "0" : b.stripTrailingZeros().toPlainString(); }

    private Object payments(App a, Req r) {
        List<Object> rec = new ArrayList<>();
        rec.add(m("total_cost", a.get("total_cost"), "outstanding", plain(outstanding(a)), "pay_amount", "0",
                "date_of_payment", "", "payment_by", "0", "payment_receipt", "", "url_payment_receipt", ""));
        for (Map<String, String> p : a.payments) {
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.put("url_payment_receipt", p.get("payment_receipt").isEmpty() ? "" : r.filesUrl);
            rec.add(row);
        }
        return m("status", 1, "total", rec.size(), "records", rec);
    }

    private Object pay(App a, Req r) throws IOException {
        if (!a.get("dealer_id").equals(r.s("dealer_id"))) return err("This application belongs to another dealer");
        BigDecimal amount;
        try { amount = new BigDecimal(r.s("amount")); } catch (NumberFormatException e) { return err("Enter a valid amount"); }
        if (amount.signum() <= 0) return err("Enter a valid amount");
        BigDecimal left = outstanding(a);
        if (amount.compareTo(left) > 0) return err("The amount is more than the outstanding " + plain(left));
        String by = r.s("payment_by");
        if (!List.of("1", "2", "3", "4").contains(by)) return err("Select a payment option");
        String date = r.s("date_of_payment");
        try {
            date = date.matches("\\d{2}-\\d{2}-\\d{4}") ? LocalDate.parse(date, DateTimeFormatter.ofPattern("dd-MM-yyyy")).toString()
                    : LocalDate.parse(date).toString();
        } catch (Exception e) { return err("Enter a valid date of payment"); }
        String receipt = r.file == null || r.file.length == 0 ? "" : saveFile(a, "payment", r);
        left = left.subtract(amount);
        a.payments.add(sm("total_cost", a.get("total_cost"), "outstanding", plain(left), "pay_amount", plain(amount),
                "date_of_payment", date, "payment_by", by, "payment_receipt", receipt));
        if (a.status == 9 || a.status == 10) a.status = left.signum() > 0 ? 10 : 11;
        return ok("Payment of " + plain(amount) + " saved, outstanding " + plain(left));
    }

    /**
     * One action for three calls: with a file (a receipt; order "1" replaces slot 1's receipt, other
     * orders add one), with meter_charge only (yes, no receipt), or with discom_quote_paid only (no).
     * A record without receipt replaces the earlier ones without receipt; "no" (2) replaces all.
     */
    private Object meterCharge(App a, Req r) throws IOException {
        String paid = r.s("discom_quote_paid"), charge = r.s("meter_charge");
        if (!paid.equals("1") && !paid.equals("2")) return err("Select whether the meter charge is paid");
        if (paid.equals("1") && charge.isEmpty()) return err("Enter the meter charge");
        String receipt = "";
        if (r.file != null && r.file.length > 0) receipt = saveFile(a, "meter_charge", r);
        String order = receipt.isEmpty() ? "" : r.s("order");
        a.meterCharges.removeIf(mc -> paid.equals("2") || mc.get("charge_receipt").isEmpty() || order.equals("1") && order.equals(mc.get("order")));
        a.f.put("discom_quote_paid", paid);
        a.f.put("meter_charge", charge);
        a.meterCharges.add(sm("discom_quote_paid", paid, "meter_charge", charge, "charge_receipt", receipt,
                "created_time", now(), "order", order));
        return ok("Meter charge saved", "receipt", receipt.isEmpty() ? "" : r.filesUrl + receipt);
    }

    private Object addCourier(Req r) {
        String name = r.s("courier_name"), docket = r.s("docket_number");
        if (name.isEmpty() || docket.isEmpty()) return err("Enter the courier name and docket number");
        List<App> chosen = new ArrayList<>();
        for (String id : r.s("app_id").split(",")) {
            App a = apps.get(toInt(id.trim()));
            if (a == null) return err("Unknown application: " + id.trim());
            chosen.add(a);
        }
        for (App a : chosen) { a.f.put("courier_name", name); a.f.put("docket_number", docket); a.status = 5; }
        return ok("Courier details saved for " + chosen.size() + " application(s)");
    }

    // ---------------------------------------------------------------- backoffice.php (the staff)

    private Object backOffice(Req r) throws IOException {
        String action = r.s("action");
        if (action.equals("set_version")) {
            if (!r.s("version").matches("\\d+") || !r.s("force_update").matches("[01]")) return err("version must be a number, force_update 0 or 1");
            version = r.s("version");
            forceUpdate = r.s("force_update");
            return ok("Version " + version + ", force_update " + forceUpdate);
        }
        App a = apps.get(toInt(r.s("app_id")));
        if (a == null) return err("Unknown application");
        switch (action) {
            case "reject_doc":
            case "approve_doc": {
                String doc = r.s("doc"), st = action.equals("reject_doc") ? "2" : "1", remarks = st.equals("2") ? r.s("remarks") : "";
                if (DOC_KEYS.contains(doc)) { a.f.put(doc + "_status", st); a.f.put(doc + "_remarks", remarks); }
                else if (a.others.containsKey(toInt(doc))) { a.others.get(toInt(doc)).put("doc_status", st); a.others.get(toInt(doc)).put("doc_remarks", remarks); }
                else return err("doc must be one of " + DOC_KEYS + " or the order of an uploaded other document");
                if (st.equals("2")) a.status = 2;
                return ok("Document " + doc + (st.equals("2") ? " rejected" : " approved"));
            }
            case "set_status": {
                int s = toInt(r.s("status"));
                if (s < 1 || s >= STATUS_NAMES.length) return err("status must be 1 to 13");
                a.status = s;
                return ok("Status " + s + " (" + STATUS_NAMES[s] + ")");
            }
            case "set_total_cost": {
                try { a.f.put("total_cost", plain(new BigDecimal(r.s("amount")).max(BigDecimal.ZERO))); }
                catch (NumberFormatException e) { return err("Enter a valid amount"); }
                return ok("Total cost " + a.get("total_cost") + ", outstanding " + plain(outstanding(a)));
            }
            case "issue_certificate": {
                String no = r.s("number");
                if (no.isEmpty()) return err("Enter the certificate number");
                String file = "certificate_" + appCode(a) + "_" + (nextFile++) + ".pdf";
                Files.write(filesDir.resolve(file), pdf("Certificate No: " + no, "Application: " + appCode(a),
                        "Consumer: " + a.get("name"), "Rooftop capacity: " + a.get("rooftop_capacity") + " kW"));
                a.f.put("certificate_no", no);
                a.f.put("certificate_file", file);
                return ok("Certificate issued", "url", r.filesUrl + file);
            }
            case "app_info": {   // the whole stored application, for checks
                Map<String, Object> all = summary(a);
                all.putAll(a.f);
                all.put("others", a.others);
                all.put("payments", a.payments);
                all.put("meter_charges", a.meterCharges);
                all.put("outstanding", plain(outstanding(a)));
                return ok("Application " + appCode(a), "record", all);
            }
            default: return err("Unknown action: " + action);
        }
    }

    /** A one-page PDF with the given lines. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 250 Td");
        for (String l : lines)
            text.append(" (").append(l.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj 0 -28 Td");
        text.append(" ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 300] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static int toInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return -1; }
    }
}
