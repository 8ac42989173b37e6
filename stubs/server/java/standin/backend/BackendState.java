// Stands in for the vending backend's data: devices, catalogue, vouchers, sales, balances, scripts.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The backend's state, read from the seed file, and the work of each API endpoint on it. Fields
 * are public so that tests can look at what the server holds (and change it as an operator would,
 * e.g. bump a table version or flag a device for stock return); hold the lock of this object
 * while doing so.
 */
public class BackendState {

    public static final int OK = 0, UNKNOWN_DEVICE = 1, WRONG_AUTH_CODE = 2, BAD_SESSION = 3,
            INSUFFICIENT_BALANCE = 4, UNKNOWN_PRODUCT = 5, BAD_REQUEST = 6, WRONG_VERIFICATION_CODE = 7,
            UNKNOWN_ITEM = 8;

    public static class Versions {
        public int vendortabver, producttabver, reporttabver, filetabver, adverttabver;
    }

    public static class Vendor {
        public int vid, gid, iid, addrprint;
        public String name;
    }

    public static class Product {
        public int pid, vid, type, facevalue, flags, pinqty, aid, ecode, did;
        public String name, instructions, barcode, qr, template;
    }

    public static class AppFile {
        public int fileid, filetypeid, version, refid;
        public String filename, title, data;
    }

    public static class Report {
        public int rid, f1type, f2type, f3type, f4type;
        public String name, f1name, f2name, f3name, f4name;
    }

    public static class Voucher {
        public int sid, pid, did, expirydate;
        public String serial, pin;
        /** held (on the device), pending (online, not confirmed), sold, returned, vended */
        public String status;
        public String cashier;
        public int receipt;
        public long saledate;
    }

    public static class Device {
        public String imei, authCode, msisdn, keyX, pushToken, softwareVersion, dailyPin;
        public boolean registered, needToAuth, returnStock;
        public String devicename, merchantname, address, currency, vatper, vatnumber, refnumber;
        public int timeout, iid, salesFeedback, updateTime, printConfig, orderingConfig, creditTerms;
        public double balance;
        public Map<String, Integer> initialStock = new LinkedHashMap<>();
        /** vouchers allocated to this device, by sid */
        public TreeMap<Integer, Voucher> vouchers = new TreeMap<>();
        /** sids delivered by "stock" since the last goods-received note */
        public List<Integer> undocumented = new ArrayList<>();
        public int grnCount, returnCount;
        /** verification code of a pending PIN reset, and the cashier it is for */
        public String verificationCode, resetCashier;
        public Map<Integer, JsonObject> vends = new LinkedHashMap<>();
        public Map<Integer, JsonObject> flexy = new LinkedHashMap<>();
        public List<String> orders = new ArrayList<>();
    }

    /** A message the server "sent" (SMS), kept instead of being delivered. */
    public static class Message {
        public String destination, text;
    }

    public Versions versions;
    public List<Vendor> vendors;
    public List<Product> products;
    public List<AppFile> files;
    public List<Report> reports;
    public Map<String, JsonArray> vendScripts;
    public int vendVatPercent;
    public List<Device> devices;
    public Device newDevice;
    public Map<String, String> support;
    public List<Message> outbox = new ArrayList<>();
    public int nextSession = 5001, nextSid = 70001, nextVend = 9001, nextTransaction = 40001;
    /** Base URL of the API as the server announces it in the login reply ("server"). */
    public transient String apiBase;

    private final transient SecureRandom random = new SecureRandom();
    private final transient Gson gson = new Gson();

    static BackendState fromSeed(String json, String apiBase) {
        BackendState state = new Gson().fromJson(json, BackendState.class);
        state.apiBase = apiBase;
        for (Device device : state.devices) {
            if (device.registered) {
                state.allocateInitialStock(device);
            }
        }
        return state;
    }

    // ---------------------------------------------------------------- lookups and helpers

    public Device deviceByImei(String imei) {
        for (Device d : devices) {
            if (d.imei.equalsIgnoreCase(imei)) return d;
        }
        return null;
    }

    /** The device whose current login session this is, or null. */
    public Device deviceBySession(int session) {
        for (Device d : devices) {
            if (d.registered && sessions.containsKey(d.imei) && sessions.get(d.imei) == session) return d;
        }
        return null;
    }

    /** Current session of each device, by IMEI. */
    public Map<String, Integer> sessions = new LinkedHashMap<>();

    public Product product(int pid) {
        for (Product p : products) {
            if (p.pid == pid) return p;
        }
        return null;
    }

    static JsonObject error(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("errorcode", code);
        o.addProperty("errorstring", text);
        return o;
    }

    static JsonObject ok() {
        return error(OK, "");
    }

    static JsonObject badSession() {
        return error(BAD_SESSION, "Session expired, please log in again");
    }

    private static int intOf(JsonObject body, String key, int dflt) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    private static String strOf(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Upper-case hex of DES/ECB/NoPadding of the first 8 ASCII chars of code, keyed with themselves. */
    public static String loginToken(String code) {
        try {
            byte[] eight = code.substring(0, 8).getBytes(StandardCharsets.US_ASCII);
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(eight)));
            return hex(c.doFinal(eight));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A clear PIN encrypted for a device: upper-case hex of DES/ECB/PKCS5Padding, key = first 8 bytes of keyX. */
    public static String encryptPin(String pin, String keyX) {
        try {
            byte[] key = new byte[8];
            System.arraycopy(unhex(keyX), 0, key, 0, 8);
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return hex(c.doFinal(pin.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    static byte[] unhex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String newAuthCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Mints a new voucher of a product for a device (status held unless told otherwise). */
    Voucher mint(Device device, Product product, String status) {
        Voucher v = new Voucher();
        v.sid = nextSid++;
        v.pid = product.pid;
        v.did = product.did;
        v.pin = digits(14);
        v.serial = String.format(Locale.ROOT, "%d%08d", product.pid, v.sid);
        v.expirydate = (int) (System.currentTimeMillis() / 1000L + 365L * 24 * 3600);
        v.status = status;
        device.vouchers.put(v.sid, v);
        return v;
    }

    void allocateInitialStock(Device device) {
        for (Map.Entry<String, Integer> e : device.initialStock.entrySet()) {
            Product p = product(Integer.parseInt(e.getKey()));
            for (int i = 0; i < e.getValue(); i++) mint(device, p, "allocated");
        }
        device.initialStock.clear();
    }

    private JsonObject stockItem(Device device, Voucher v) {
        JsonObject o = new JsonObject();
        o.addProperty("sid", v.sid);
        o.addProperty("did", v.did);
        o.addProperty("serialnumber", v.serial);
        o.addProperty("expirydate", v.expirydate);
        o.addProperty("pincode", encryptPin(v.pin, device.keyX));
        o.addProperty("pid", v.pid);
        return o;
    }

    private int newSession(Device device) {
        int s = nextSession++;
        sessions.put(device.imei, s);
        return s;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    // ---------------------------------------------------------------- endpoints

    /** Runs one POST endpoint (name as in the app's RestService) on a JSON body. */
    public synchronized JsonObject post(String endpoint, JsonObject body) {
        switch (endpoint) {
            case "login": return login(body);
            case "keyex": return keyex(body);
            case "parameter": return parameter(body);
            case "vendor": return vendor(body);
            case "applicationfiles": return applicationFiles(body);
            case "product": return product(body);
            case "downloadfile": return downloadFile(body);
            case "reportstab": return reportsTab(body);
            case "stock": return stock(body);
            case "stockonline": return stockOnline(body);
            case "stockonlinecomplete": return stockOnlineComplete(body);
            case "stockreturn": return stockReturn(body);
            case "stockreturncomplete": return stockReturnComplete(body);
            case "sales": return sales(body);
            case "GRN": return grn(body);
            case "report": return report(body);
            case "getaccountbalance": return accountBalance(body);
            case "resetpasscode": return resetPasscode(body);
            case "verifyaccount": return verifyAccount(body);
            case "vendscript": return vendScript(body);
            case "vendcomplete": return vendComplete(body);
            case "vouchermessage": return voucherMessage(body);
            default: return null;
        }
    }

    private JsonObject login(JsonObject body) {
        String devref = strOf(body, "devref");
        String token = strOf(body, "token");
        Device d = devref == null ? null : deviceByImei(devref);
        if (d == null) return error(UNKNOWN_DEVICE, "This device is not known to the server");
        boolean byAuthCode = token != null && token.equals(loginToken(d.authCode));
        boolean byImei = d.registered && token != null && token.equals(loginToken(d.imei.toUpperCase(Locale.ROOT)));
        if (!byAuthCode && !byImei) return error(WRONG_AUTH_CODE, "Wrong authentication code");
        boolean needToAuth;
        if (byImei) {
            needToAuth = d.needToAuth || d.returnStock;
        } else {
            // registration (or registering again) with the code the registration page gave
            if (!d.registered) allocateInitialStock(d);
            d.registered = true;
            needToAuth = true;
        }
        d.pushToken = strOf(body, "push_token");
        d.softwareVersion = strOf(body, "software_version");
        d.dailyPin = digits(6);
        JsonObject o = ok();
        o.addProperty("session", newSession(d));
        o.addProperty("paramcrc", paramCrc(d));
        o.addProperty("system_time", (int) (System.currentTimeMillis() / 1000L));
        o.addProperty("account_balance", d.balance);
        o.addProperty("returnstock", d.returnStock);
        o.addProperty("auth_token", hex(randomBytes(8)));
        o.addProperty("server", apiBase);
        o.addProperty("pin", d.dailyPin);
        o.addProperty("needtoauth", needToAuth);
        return o;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private JsonObject keyex(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        String keyA = strOf(body, "keya");
        if (keyA == null || !keyA.matches("[0-9A-Fa-f]{32}")) return error(BAD_REQUEST, "keya must be 32 hex digits");
        byte[] a = unhex(keyA);
        byte[] b = randomBytes(16);
        byte[] x = new byte[16];
        for (int i = 0; i < 16; i++) x[i] = (byte) (a[i] ^ b[i]);
        d.keyX = hex(x);
        JsonObject o = ok();
        o.addProperty("keyb", hex(b));
        return o;
    }

    private JsonObject params(Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("devicename", d.devicename);
        o.addProperty("merchantname", d.merchantname);
        o.addProperty("iid", d.iid);
        o.addProperty("timeout", d.timeout);
        o.addProperty("currency", d.currency);
        o.addProperty("vatper", d.vatper);
        o.addProperty("vatnumber", d.vatnumber);
        o.addProperty("refnumber", d.refnumber);
        o.addProperty("sales_feedback", d.salesFeedback);
        o.addProperty("update_time", d.updateTime);
        o.addProperty("print_config", d.printConfig);
        o.addProperty("ordering_config", d.orderingConfig);
        o.addProperty("vendortabver", versions.vendortabver);
        o.addProperty("producttabver", versions.producttabver);
        o.addProperty("reporttabver", versions.reporttabver);
        o.addProperty("adverttabver", versions.adverttabver);
        o.addProperty("filetabver", versions.filetabver);
        o.addProperty("baseurl", apiBase);
        o.addProperty("address", d.address);
        return o;
    }

    private int paramCrc(Device d) {
        CRC32 crc = new CRC32();
        crc.update(params(d).toString().getBytes(StandardCharsets.UTF_8));
        return (int) crc.getValue();
    }

    private JsonObject parameter(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        String version = strOf(body, "version");
        if (version != null) d.softwareVersion = version;
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : params(d).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private JsonObject vendor(JsonObject body) {
        if (deviceBySession(intOf(body, "session", 0)) == null) return badSession();
        JsonObject o = ok();
        o.add("vendorlist", gson.toJsonTree(vendors));
        return o;
    }

    private JsonObject applicationFiles(JsonObject body) {
        if (deviceBySession(intOf(body, "session", 0)) == null) return badSession();
        JsonArray list = new JsonArray();
        for (AppFile f : files) {
            JsonObject o = new JsonObject();
            o.addProperty("fileid", f.fileid);
            o.addProperty("filename", f.filename);
            o.addProperty("filetypeid", f.filetypeid);
            o.addProperty("title", f.title);
            o.addProperty("version", f.version);
            o.addProperty("refid", f.refid);
            list.add(o);
        }
        JsonObject o = ok();
        o.add("filelist", list);
        return o;
    }

    private JsonObject product(JsonObject body) {
        if (deviceBySession(intOf(body, "session", 0)) == null) return badSession();
        int vid = intOf(body, "vid", -1);
        JsonArray list = new JsonArray();
        for (Product p : products) {
            if (p.vid != vid) continue;
            JsonObject o = new JsonObject();
            o.addProperty("facevalue", p.facevalue);
            o.addProperty("pid", p.pid);
            o.addProperty("vid", p.vid);
            o.addProperty("type", p.type);
            o.addProperty("name", p.name);
            o.addProperty("flags", p.flags);
            o.addProperty("instructions", p.instructions);
            o.addProperty("pinqty", p.pinqty);
            o.addProperty("barcode", p.barcode);
            o.addProperty("aid", p.aid);
            o.addProperty("ecode", p.ecode);
            if (p.template != null) o.addProperty("template", b64(p.template));
            list.add(o);
        }
        JsonObject o = ok();
        o.add("productlist", list);
        return o;
    }

    private JsonObject downloadFile(JsonObject body) {
        if (deviceBySession(intOf(body, "session", 0)) == null) return badSession();
        int id = intOf(body, "fileid", -1);
        for (AppFile f : files) {
            if (f.fileid == id) {
                JsonObject o = ok();
                o.addProperty("fileid", f.fileid);
                o.addProperty("filedata", f.data);
                return o;
            }
        }
        return error(UNKNOWN_ITEM, "No such file");
    }

    private JsonObject reportsTab(JsonObject body) {
        if (deviceBySession(intOf(body, "session", 0)) == null) return badSession();
        JsonObject o = ok();
        o.add("reportlist", gson.toJsonTree(reports));
        return o;
    }

    private JsonObject stock(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        int mru = Math.max(1, intOf(body, "mru", 25));
        int lastsid = intOf(body, "lastsid", 0);
        JsonArray list = new JsonArray();
        for (Voucher v : d.vouchers.tailMap(lastsid, false).values()) {
            if (list.size() == mru) break;
            if (!v.status.equals("allocated")) continue;
            v.status = "held";
            d.undocumented.add(v.sid);
            list.add(stockItem(d, v));
        }
        JsonObject o = ok();
        // no "stocklist" key at all when nothing is left: that ends the app's download loop
        if (list.size() > 0) o.add("stocklist", list);
        return o;
    }

    private JsonObject stockOnline(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        Product p = product(intOf(body, "pid", -1));
        int qty = intOf(body, "qty", 0);
        if (p == null || p.type != 1) return error(UNKNOWN_PRODUCT, "This product cannot be bought online");
        if (qty < 1) return error(BAD_REQUEST, "Quantity must be at least 1");
        double cost = qty * p.facevalue / 100.0;
        if (d.balance < cost) return error(INSUFFICIENT_BALANCE, "Insufficient balance");
        JsonArray list = new JsonArray();
        for (int i = 0; i < qty; i++) list.add(stockItem(d, mint(d, p, "pending")));
        JsonObject o = ok();
        o.add("stocklist", list);
        return o;
    }

    private JsonObject stockOnlineComplete(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        int lastsid = intOf(body, "lastsid", 0);
        int confirmed = 0;
        for (Voucher v : d.vouchers.headMap(lastsid, true).values()) {
            if (!v.status.equals("pending")) continue;
            v.status = "held";
            d.balance -= product(v.pid).facevalue / 100.0;
            confirmed++;
        }
        if (confirmed == 0) return error(UNKNOWN_ITEM, "Nothing to complete");
        JsonObject o = ok();
        o.addProperty("account_balance", d.balance);
        return o;
    }

    private Map<Integer, Integer> heldByProduct(Device d) {
        Map<Integer, Integer> held = new TreeMap<>();
        for (Voucher v : d.vouchers.values()) {
            if (v.status.equals("held")) held.merge(v.pid, 1, Integer::sum);
        }
        return held;
    }

    private JsonObject stockReturn(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> e : heldByProduct(d).entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("pid", e.getKey());
            o.addProperty("qty", e.getValue());
            list.add(o);
        }
        JsonObject o = ok();
        o.add("stockreturnlist", list);
        return o;
    }

    private JsonObject stockReturnComplete(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        StringBuilder text = new StringBuilder("STOCK RETURN\r");
        int count = 0;
        for (Voucher v : d.vouchers.values()) {
            if (!v.status.equals("held")) continue;
            v.status = "returned";
            count++;
        }
        d.returnCount++;
        d.returnStock = false;
        d.needToAuth = false;
        text.append("Return ").append(d.returnCount).append(": ").append(count).append(" vouchers\r");
        JsonObject o = ok();
        o.addProperty("ordernumber", d.returnCount);
        o.addProperty("text", text.toString());
        o.addProperty("account_balance", (int) Math.round(d.balance));
        return o;
    }

    private JsonObject sales(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        JsonArray list = body.getAsJsonArray("salelist");
        if (list == null) return error(BAD_REQUEST, "No sales");
        List<Voucher> sold = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject s = e.getAsJsonObject();
            Voucher v = d.vouchers.get(intOf(s, "sid", -1));
            if (v == null) return error(UNKNOWN_ITEM, "Unknown stock id " + intOf(s, "sid", -1));
            if (v.status.equals("sold")) continue; // sent again: already counted
            v.cashier = strOf(s, "cashier");
            v.receipt = intOf(s, "reciept", 0);
            v.saledate = intOf(s, "saledate", 0);
            sold.add(v);
        }
        for (Voucher v : sold) {
            v.status = "sold";
            d.balance -= product(v.pid).facevalue / 100.0;
        }
        return ok();
    }

    private JsonObject grn(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        d.grnCount++;
        Map<Integer, Integer> qty = new TreeMap<>();
        for (int sid : d.undocumented) qty.merge(d.vouchers.get(sid).pid, 1, Integer::sum);
        d.undocumented.clear();
        StringBuilder t = new StringBuilder();
        t.append("GOODS RECEIVED NOTE\r");
        t.append("GRN ").append(d.grnCount).append("\r");
        t.append(d.merchantname).append("\r");
        int count = 0;
        double total = 0;
        for (Map.Entry<Integer, Integer> e : qty.entrySet()) {
            Product p = product(e.getKey());
            double value = e.getValue() * p.facevalue / 100.0;
            t.append(p.name).append(" x").append(e.getValue()).append(" = ").append(money(value)).append("\r");
            count += e.getValue();
            total += value;
        }
        t.append("Vouchers:\u001b\u0018").append(count).append("\r");
        t.append("Total: ").append(money(total)).append(" ").append(d.currency).append("\r");
        JsonObject o = ok();
        o.addProperty("text", b64(t.toString()));
        return o;
    }

    private JsonObject report(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        int rid = intOf(body, "rid", -1);
        Report r = null;
        for (Report x : reports) if (x.rid == rid) r = x;
        if (r == null) return error(UNKNOWN_ITEM, "No such report");
        String start = strOf(body, "startdate");
        String end = strOf(body, "enddate");
        List<Voucher> sold = new ArrayList<>();
        for (Voucher v : d.vouchers.values()) if (v.status.equals("sold")) sold.add(v);
        StringBuilder t = new StringBuilder(r.name.toUpperCase(Locale.ROOT)).append("\r").append(d.merchantname).append("\r");
        List<Voucher> picked = new ArrayList<>();
        switch (r.f1type) {
            case 1: // receipt number from the keypad
                for (Voucher v : sold) if (String.valueOf(v.receipt).equals(start)) picked.add(v);
                t.append("Receipt ").append(start).append("\r");
                break;
            case 2: // free text: cashier name
                for (Voucher v : sold) if (v.cashier != null && v.cashier.equalsIgnoreCase(start)) picked.add(v);
                t.append("Cashier ").append(start).append("\r");
                break;
            case 3: { // dates as the calendar sends them, y-M-d
                String from = day(start), to = "0".equals(end) || end == null ? from : day(end);
                if (from == null || to == null) return error(BAD_REQUEST, "Dates must be given as year-month-day");
                for (Voucher v : sold) {
                    String day = dayOf(v.saledate);
                    if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) picked.add(v);
                }
                t.append(from).append(" - ").append(to).append("\r");
                break;
            }
            default:
                picked.addAll(sold);
        }
        Map<Integer, Integer> qty = new TreeMap<>();
        for (Voucher v : picked) qty.merge(v.pid, 1, Integer::sum);
        double total = 0;
        for (Map.Entry<Integer, Integer> e : qty.entrySet()) {
            Product p = product(e.getKey());
            double value = e.getValue() * p.facevalue / 100.0;
            t.append(p.name).append(" x").append(e.getValue()).append(" = ").append(money(value)).append("\r");
            total += value;
        }
        t.append("Sales: ").append(picked.size()).append("\r");
        t.append("Total: ").append(money(total)).append(" ").append(d.currency).append("\r");
        JsonObject o = ok();
        o.addProperty("disp", 1);
        o.addProperty("text", b64(t.toString()));
        return o;
    }

    /** "2024-5-7" → "2024-05-07"; null when not a date. */
    private static String day(String ymd) {
        if (ymd == null) return null;
        String[] p = ymd.split("-");
        if (p.length != 3) return null;
        try {
            return String.format(Locale.ROOT, "%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String dayOf(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setTimeZone(TimeZone.getDefault());
        return f.format(new Date(epochSeconds * 1000L));
    }

    private JsonObject accountBalance(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        JsonObject o = ok();
        o.addProperty("account_balance", d.balance);
        o.addProperty("credit_terms", d.creditTerms);
        return o;
    }

    private JsonObject resetPasscode(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        String cashier = strOf(body, "cashier");
        if (cashier == null || cashier.trim().isEmpty()) return error(BAD_REQUEST, "No cashier given");
        d.verificationCode = digits(6);
        d.resetCashier = cashier;
        Message m = new Message();
        m.destination = d.msisdn;
        m.text = "Verification code for " + cashier + ": " + d.verificationCode;
        outbox.add(m);
        return ok();
    }

    private JsonObject verifyAccount(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        String code = strOf(body, "verification_code");
        if (d.verificationCode == null || !d.verificationCode.equals(code)) {
            return error(WRONG_VERIFICATION_CODE, "Wrong verification code");
        }
        d.verificationCode = null;
        return ok();
    }

    private JsonObject vendScript(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        Product p = product(intOf(body, "pid", -1));
        if (p == null || p.type != 2 || !vendScripts.containsKey(String.valueOf(p.pid))) {
            return error(UNKNOWN_PRODUCT, "This product has no vend script");
        }
        int scriptId = intOf(body, "scriptId", 0);
        if (scriptId == 0) {
            JsonObject o = ok();
            o.add("script", vendScripts.get(String.valueOf(p.pid)).deepCopy());
            return o;
        }
        // the answers to the prompt: [operator, meter, tariff, [currency, amount], phone, hidden]
        JsonArray data = body.getAsJsonArray("vendScriptData");
        if (data == null || data.size() == 0) return error(BAD_REQUEST, "No answers sent");
        JsonArray fields = data.get(0).getAsJsonObject().getAsJsonArray("fields");
        String meter = null, tariff = null, amount = null;
        for (JsonElement fe : fields) {
            JsonObject f = fe.getAsJsonObject();
            int type = intOf(f, "fieldType", 0);
            JsonArray values = f.getAsJsonArray("data");
            if (values == null || values.size() == 0) continue;
            if (type == 3) meter = values.get(0).getAsString();
            if (type == 5) tariff = values.get(0).getAsString();
            if (type == 9 && values.size() > 1) amount = values.get(1).getAsString();
        }
        if (meter == null || !meter.matches("[0-9]{11}")) return error(BAD_REQUEST, "Unknown meter number");
        int units;
        try {
            units = Integer.parseInt(amount);
        } catch (NumberFormatException | NullPointerException e) {
            return error(BAD_REQUEST, "Amount missing");
        }
        if (units < 1) return error(BAD_REQUEST, "Amount missing");
        if (d.balance < units) return error(INSUFFICIENT_BALANCE, "Insufficient balance");
        Voucher v = mint(d, p, "vend-pending");
        int vendSession = nextVend++;
        double vat = Math.round(units * vendVatPercent / (100.0 + vendVatPercent) * 100) / 100.0;
        JsonObject pin = new JsonObject();
        pin.addProperty("productId", p.pid);
        pin.addProperty("price", units * 100);
        pin.addProperty("did", p.did);
        pin.addProperty("date", System.currentTimeMillis());
        pin.addProperty("vat", vat);
        pin.addProperty("total", units);
        pin.addProperty("referenceNumber", meter + ("Business".equals(tariff) ? "-B" : "-D"));
        pin.addProperty("receiptNumber", "V" + vendSession);
        JsonArray vouchers = new JsonArray();
        JsonObject voucher = new JsonObject();
        voucher.addProperty("templateClass", "token");
        voucher.addProperty("pinCode", v.pin);
        voucher.addProperty("serialNumber", v.serial);
        voucher.addProperty("expiryDate", v.expirydate * 1000L);
        voucher.addProperty("faceValue", units);
        vouchers.add(voucher);
        pin.add("vouchers", vouchers);
        JsonObject vend = new JsonObject();
        vend.addProperty("sid", v.sid);
        vend.addProperty("amount", units);
        d.vends.put(vendSession, vend);

        JsonArray script = new JsonArray();
        JsonObject print = new JsonObject();
        print.addProperty("funcType", 3);
        JsonArray printData = new JsonArray();
        printData.add(pin.toString());
        print.add("data", printData);
        script.add(print);
        JsonObject settle = new JsonObject();
        settle.addProperty("funcType", 5);
        JsonArray settleData = new JsonArray();
        settleData.add(String.valueOf(vendSession));
        settle.add("data", settleData);
        script.add(settle);
        JsonObject o = ok();
        o.add("script", script);
        return o;
    }

    private JsonObject vendComplete(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        JsonObject vend = d.vends.remove(intOf(body, "vendSession", -1));
        if (vend == null) return error(UNKNOWN_ITEM, "Unknown or already completed vend");
        Voucher v = d.vouchers.get(vend.get("sid").getAsInt());
        v.status = "vended";
        v.saledate = System.currentTimeMillis() / 1000L;
        d.balance -= vend.get("amount").getAsInt();
        JsonObject o = ok();
        o.addProperty("account_balance", (int) Math.round(d.balance));
        return o;
    }

    private JsonObject voucherMessage(JsonObject body) {
        Device d = deviceBySession(intOf(body, "session", 0));
        if (d == null) return badSession();
        String destination = strOf(body, "destination");
        if (destination == null || !destination.matches("\\+?[0-9]{6,15}")) return error(BAD_REQUEST, "Invalid phone number");
        Voucher v;
        try {
            v = d.vouchers.get(Integer.parseInt(strOf(body, "reference")));
        } catch (NumberFormatException | NullPointerException e) {
            v = null;
        }
        if (v == null || !String.valueOf(v.pid).equals(strOf(body, "productId"))) return error(UNKNOWN_ITEM, "Unknown voucher");
        Product p = product(v.pid);
        Message m = new Message();
        m.destination = destination;
        m.text = p.name + " PIN " + v.pin + " serial " + v.serial;
        outbox.add(m);
        return ok();
    }

    /** GET QRMessage/{productId}: keys as QRMessageResult names them. */
    public synchronized JsonObject qrMessage(int productId) {
        Product p = product(productId);
        JsonObject o = new JsonObject();
        if (p == null || p.qr == null) {
            o.addProperty("errorCode", UNKNOWN_PRODUCT);
            o.addProperty("errorString", "Unknown product");
            return o;
        }
        o.addProperty("errorCode", OK);
        o.addProperty("errorString", "");
        o.addProperty("type", "text");
        o.addProperty("content", p.qr);
        return o;
    }

    /**
     * GET onlinetransaction/{session}/{productId}/{confirmationCode}/{phone}/{amount}/0/0: the
     * first call (any code the server did not issue) asks for confirmation, the second call with
     * the issued ConfirmationCode tops the phone up and charges the account.
     */
    public synchronized JsonObject onlineTransaction(String session, String productId, String code, String phone, String amount) {
        JsonObject r = new JsonObject();
        JsonObject o = new JsonObject();
        o.add("OnlineTransactionResult", r);
        Device d;
        try {
            d = deviceBySession(Integer.parseInt(session));
        } catch (NumberFormatException e) {
            d = null;
        }
        if (d == null) {
            r.addProperty("errorCode", BAD_SESSION);
            r.addProperty("errorMessage", "Session expired, please log in again");
            return o;
        }
        int value;
        try {
            value = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value < 1 || !phone.matches("\\+?[0-9]{6,15}")) {
            r.addProperty("errorCode", BAD_REQUEST);
            r.addProperty("errorMessage", "Invalid phone number or amount");
            return o;
        }
        int confirmation = 0;
        try {
            confirmation = Integer.parseInt(code);
        } catch (NumberFormatException ignored) {
        }
        JsonObject pending = d.flexy.get(confirmation);
        r.addProperty("errorCode", OK);
        r.addProperty("errorMessage", "");
        if (pending != null && pending.get("phone").getAsString().equals(phone) && pending.get("amount").getAsInt() == value) {
            if (d.balance < value) {
                r.addProperty("errorCode", INSUFFICIENT_BALANCE);
                r.addProperty("errorMessage", "Insufficient balance");
                return o;
            }
            d.flexy.remove(confirmation);
            d.balance -= value;
            r.addProperty("ConfirmationCode", confirmation);
            r.addProperty("transactionId", nextTransaction++);
        } else {
            int issued = 100000 + random.nextInt(900000);
            JsonObject p = new JsonObject();
            p.addProperty("phone", phone);
            p.addProperty("amount", value);
            p.addProperty("productId", productId);
            d.flexy.put(issued, p);
            r.addProperty("ConfirmationCode", issued);
            r.addProperty("transactionId", 0);
        }
        return o;
    }
}
