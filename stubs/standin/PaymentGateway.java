// Stand-in for the payment gateway (a billing service: plain stand-in) that the Rennetix SDK posts to
// (/handshake, /login, /paymentMerged, /updateTCMerged, /addsignature, /detailreceipt).
// A small HTTP server on 127.0.0.1 speaking the SDK's real wire format: RSA key exchange with its own
// 512-bit key pair, then 3DES (DESede/ECB, zero padding, Base64) requests and answers per device.
// It signs users in, approves or declines sales from the amount (a decline with the reason a test gives),
// and keeps transactions and signatures.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.KeyPair;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PaymentGateway {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong sequence = new AtomicLong();
    private final BigInteger exponent;
    private final BigInteger privateExponent;
    private final BigInteger modulus;

    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    private final List<JsonObject> bins = new CopyOnWriteArrayList<>();
    private final Map<BigInteger, String> declined = new ConcurrentHashMap<>();
    private final Set<String> refused = ConcurrentHashMap.newKeySet();
    private final Map<String, String> deviceKeys = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> received = new ConcurrentHashMap<>();
    private HttpServer server;

    public PaymentGateway() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(512, random);
            KeyPair pair = generator.generateKeyPair();
            RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
            exponent = pub.getPublicExponent();
            modulus = pub.getModulus();
            privateExponent = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot make the gateway key pair", e);
        }
    }

    public PaymentGateway addUser(String userName, String pin) {
        pins.put(userName, pin);
        userIds.putIfAbsent(userName, String.valueOf(100 + sequence.incrementAndGet()));
        return this;
    }

    public PaymentGateway addBin(String bin, boolean accSelection, boolean pinPrompt) {
        JsonObject entry = new JsonObject();
        entry.addProperty("bin", bin);
        entry.addProperty("AccSelection", accSelection);
        entry.addProperty("pinPrompt", pinPrompt);
        bins.add(entry);
        return this;
    }

    public PaymentGateway declineAmount(String amount, String message) {
        declined.put(new BigInteger(amount), message);
        return this;
    }

    public PaymentGateway refuse(String path, boolean on) {
        if (on) {
            refused.add(normalize(path));
        } else {
            refused.remove(normalize(path));
        }
        return this;
    }

    public synchronized PaymentGateway start() {
        if (server != null) {
            return this;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the gateway port", e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized String url() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void useSettings() {
        System.setProperty("rennetix.gateway.url", url());
        System.setProperty("rennetix.gateway.exponent", exponent.toString());
        System.setProperty("rennetix.gateway.modulus", modulus.toString());
    }

    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = received.get(normalize(path));
        return list == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(list));
    }

    public byte[] signature(String transactionId) {
        Transaction t = transactionId == null ? null : transactions.get(transactionId);
        byte[] image = t == null ? null : t.signature;
        return image == null ? null : image.clone();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8), "&", true);
            if (refused.contains(path)) {
                reply(exchange, 200, "");
            } else if (path.equals("/handshake")) {
                Map<String, String> fields = parse(form.getOrDefault("requestMessage", ""), "\\|", false);
                record(path, fields, form);
                reply(exchange, 200, handshake(fields).toString());
            } else if (path.equals("/login") || path.equals("/paymentMerged") || path.equals("/updateTCMerged")
                    || path.equals("/addsignature") || path.equals("/detailreceipt")) {
                reply(exchange, 200, encrypted(path, form));
            } else {
                reply(exchange, 404, "");
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject handshake(Map<String, String> fields) {
        JsonObject answer = new JsonObject();
        BigInteger deviceE;
        BigInteger deviceN;
        try {
            deviceE = new BigInteger(fields.getOrDefault("exponent", ""));
            deviceN = new BigInteger(fields.getOrDefault("modulus", ""));
        } catch (NumberFormatException e) {
            answer.addProperty("result", "error");
            answer.addProperty("message", "Device key missing");
            return answer;
        }
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        String key = hex(raw);
        BigInteger signed = new BigInteger(1, key.getBytes(StandardCharsets.UTF_8)).modPow(privateExponent, modulus);
        if (deviceN.compareTo(signed) <= 0) {
            answer.addProperty("result", "error");
            answer.addProperty("message", "Device key too small");
            return answer;
        }
        String deviceId = String.valueOf(1000 + sequence.incrementAndGet());
        deviceKeys.put(deviceId, key);
        answer.addProperty("DES3Key", signed.modPow(deviceE, deviceN).toString());
        answer.addProperty("deviceId", deviceId);
        answer.addProperty("result", "success");
        return answer;
    }

    // Decrypts the request with its device's key, answers the path, encrypts the answer with that key.
    private String encrypted(String path, Map<String, String> form) {
        String key = deviceKeys.get(form.getOrDefault("deviceId", ""));
        if (key == null) {
            return "IDK";
        }
        Map<String, String> fields;
        try {
            byte[] plain = des3(key, Cipher.DECRYPT_MODE,
                    Base64.getMimeDecoder().decode(form.getOrDefault("requestMessage", "").replace(' ', '+')));
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) {
                end--;
            }
            fields = parse(new String(plain, 0, end, StandardCharsets.UTF_8), "\\|", false);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "9999";
        }
        record(path, fields, form);
        JsonObject answer;
        switch (path) {
            case "/login":
                answer = login(fields);
                break;
            case "/paymentMerged":
                answer = payment(fields);
                break;
            case "/detailreceipt":
                answer = receipt(fields.get("transactionId"));
                break;
            default:
                answer = updateTc(fields, form.getOrDefault("image", ""));
                break;
        }
        try {
            byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
            byte[] padded = new byte[(json.length + 7) / 8 * 8];
            System.arraycopy(json, 0, padded, 0, json.length);
            return Base64.getEncoder().encodeToString(des3(key, Cipher.ENCRYPT_MODE, padded));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject login(Map<String, String> fields) {
        String userName = fields.get("userName");
        String pin = userName == null ? null : pins.get(userName);
        JsonObject answer = new JsonObject();
        if (pin == null || !pin.equals(fields.get("password"))) {
            answer.addProperty("result", "AF");
            return answer;
        }
        String sessionId = hex(randomBytes(16));
        String userId = userIds.get(userName);
        sessions.put(sessionId, userId);
        JsonArray binList = new JsonArray();
        bins.forEach(binList::add);
        answer.addProperty("result", "success");
        answer.addProperty("sessionId", sessionId);
        answer.addProperty("userId", userId);
        answer.addProperty("acquirer", "RENNETIX BANK");
        answer.addProperty("tgName", "RENNETIX");
        answer.add("bins", binList);
        answer.addProperty("message", "Login successful");
        return answer;
    }

    private JsonObject payment(Map<String, String> fields) {
        JsonObject answer = new JsonObject();
        String userId = sessions.get(fields.getOrDefault("sessionId", ""));
        if (userId == null) {
            answer.addProperty("result", "SI");
            return answer;
        }
        BigInteger paise;
        try {
            paise = new BigInteger(fields.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            answer.addProperty("result", "error");
            answer.addProperty("message", "Invalid amount");
            return answer;
        }
        LocalDateTime now = LocalDateTime.now();
        Transaction t = new Transaction();
        t.id = String.valueOf(700000 + sequence.incrementAndGet());
        t.amount = new BigDecimal(paise).movePointLeft(2).setScale(2).toPlainString();
        t.date = now.format(DATE);
        t.time = now.format(TIME);
        boolean approved = !declined.containsKey(paise);
        t.status = approved ? "approved" : "declined";
        t.responseCode = approved ? "3030" : "3035";
        t.message = approved ? "Approved" : declined.get(paise);
        t.approvalCode = approved ? String.format("%06d", random.nextInt(1000000)) : null;
        transactions.put(t.id, t);

        answer.addProperty("result", approved ? "success" : "error");
        answer.addProperty("transactionId", t.id);
        answer.addProperty("responseCode", t.responseCode);
        answer.addProperty("8A", t.responseCode);
        answer.addProperty("message", t.message);
        if (approved) {
            answer.addProperty("amount", t.amount);
            answer.addProperty("date", t.date);
            answer.addProperty("time", t.time);
            answer.addProperty("approvalCode", t.approvalCode);
        }
        return answer;
    }

    private JsonObject updateTc(Map<String, String> fields, String image) {
        Transaction t = transactions.get(fields.getOrDefault("transactionId", ""));
        if (t == null) {
            return notFound();
        }
        if (!image.isEmpty()) {
            try {
                byte[] key = Base64.getMimeDecoder().decode(fields.getOrDefault("signatureKey", "").replace(' ', '+'));
                Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
                t.signature = cipher.doFinal(Base64.getMimeDecoder().decode(image.replace(' ', '+')));
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                JsonObject answer = new JsonObject();
                answer.addProperty("result", "error");
                answer.addProperty("message", "Signature could not be read");
                return answer;
            }
        }
        if (fields.containsKey("tcResult")) {
            t.tcResult = fields.get("tcResult");
        }
        return receipt(t.id);
    }

    private JsonObject receipt(String transactionId) {
        Transaction t = transactionId == null ? null : transactions.get(transactionId);
        if (t == null) {
            return notFound();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        answer.addProperty("transactionId", t.id);
        answer.addProperty("amount", t.amount);
        answer.addProperty("date", t.date);
        answer.addProperty("time", t.time);
        answer.addProperty("responseCode", t.responseCode);
        answer.addProperty("message", t.message);
        answer.addProperty("transactionStatus", t.status);
        if (t.approvalCode != null) {
            answer.addProperty("approvalCode", t.approvalCode);
        }
        if (t.tcResult != null) {
            answer.addProperty("tcResult", t.tcResult);
        }
        return answer;
    }

    private static JsonObject notFound() {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "error");
        answer.addProperty("message", "Transaction not found");
        return answer;
    }

    private void record(String path, Map<String, String> fields, Map<String, String> form) {
        Map<String, String> entry = new LinkedHashMap<>(fields);
        if (form.containsKey("image")) {
            entry.put("image", form.get("image"));
        }
        if (form.containsKey("deviceId")) {
            entry.put("deviceId", form.get("deviceId"));
        }
        received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(Collections.unmodifiableMap(entry));
    }

    // "a=1&b=2" (URL-encoded form) or "a=1|b=2|" (request message): split, then at the first '=' only.
    private static Map<String, String> parse(String text, String separator, boolean urlEncoded) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split(separator)) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (urlEncoded) {
                name = URLDecoder.decode(name, StandardCharsets.UTF_8);
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            }
            map.put(name, value);
        }
        return map;
    }

    private static byte[] des3(String hexKey, int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(unhex(hexKey), "DESede"));
        return cipher.doFinal(data);
    }

    private static String normalize(String path) {
        return "/" + path.replaceAll("^/+|/+$", "");
    }

    private byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static final class Transaction {
        volatile String id;
        volatile String amount;
        volatile String date;
        volatile String time;
        volatile String status;
        volatile String responseCode;
        volatile String message;
        volatile String approvalCode;
        volatile String tcResult;
        volatile byte[] signature;
    }
}
