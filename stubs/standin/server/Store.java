/*
 * In-memory data of the server stand-in (see StandInServer): users, sessions, files and tables of
 * JSON rows, with the little seed data the server needs to run (store products, the members' strips,
 * a renewal option, a banner, a boot ad, regions, a doctor, the update info). Made-up data.
 */
package standin.server;

import static standin.server.StandInServer.obj;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Store {
    static final long DAY = 24L * 3600 * 1000;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // session token -> user id
    final Map<String, String> smsCodes = new HashMap<>(); // country code + mobile -> code
    final Map<String, StandInServer.Bytes> files = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    final JsonObject storeSettings, update, memberStrips;
    int seq = 1000;

    Store() {
        long now = System.currentTimeMillis();
        JsonObject meter = product("Glucose meter", 199, 299, png(0x2E7D32), "express");
        JsonObject strips = product("Test strips, 50", 59, 69, png(0x1565C0), "express");
        JsonObject gold = product("Gold membership, 12 months", 299, 399, png(0xF9A825), "none");
        gold.addProperty("is_hidden", true);
        memberStrips = product("Test strips, 50, free for members", 0, 69, str(strips, "image_id"), "express"); // not listed
        memberStrips.addProperty("is_hidden", true);
        JsonObject pack = product("Meter and 12 months of strips", 399, 527, png(0x4E342E), "express");
        pack.addProperty("is_package", true);
        table("products").add(meter);
        table("products").add(strips);
        table("products").add(pack);
        table("products").add(gold);
        table("products").add(memberStrips);
        table("renewals").add(obj("title", "Gold, 12 months", "new_level", 2, "product_id", str(gold, "id"), "duration", 12,
                "icon", str(gold, "image_id"), "renew", false, "checked", true, "status", 1));
        table("packages").add(obj("title", "Meter and 12 months of strips", "duration", 12.0, "product", pack, "coupon", null));
        table("banners").add(obj("title", "Measure every day", "image", png(0x6A1B9A), "link", ""));
        table("ads").add(obj("id", id(), "link", "hs://product?id=" + str(meter, "id"), "resource", png(0xC62828), "start_at", (now - DAY) * 1000,
                "end_at", (now + 365 * DAY) * 1000, "status", 1));
        table("regions").add(obj("code", "10", "name", "North Province", "superior", ""));
        table("regions").add(obj("code", "1001", "name", "Riverside", "superior", "10"));
        table("regions").add(obj("code", "100101", "name", "Old Town", "superior", "1001"));
        String avatar = png(0x00838F);
        table("doctors").add(obj("user_id", id(), "full_name", "Dr. Lin", "avatar", avatar, "hospital", "City Hospital",
                "department", "Endocrinology", "title", "Chief physician", "description", "Diabetes care",
                "doctor_code", "D100", "qrcode", "", "checked", true));
        table("hospital_doctors").add(obj("hospital_id", id(), "hospital_name", "City Hospital", "hospital_address",
                "1 Main Street", "hospital_city", "Riverside", "doctor_id", id(), "doctor_name", "Dr. Lin",
                "doctor_avatar", avatar, "group_total", 0, "updated_at", now, "lat", 30.0, "lng", 120.0));
        storeSettings = obj("free_ship_threshold", 99.0, "invoice_ship_fee", 10.0, "ship_fee", 10.0);
        byte[] apk = "stand-in package".getBytes(StandardCharsets.UTF_8);
        update = obj("appkey", "heartsquare", "md5", md5(apk), "updateDesc", "First version", "versionCode", 1,
                "forceMinVersion", 0, "size", apk.length, "versionName", "1.0", "downloadUrl",
                "/files/file/" + putFile(apk, "application/vnd.android.package-archive"));
    }

    String id() {
        return String.valueOf(++seq);
    }

    List<JsonObject> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** A table of one user. */
    List<JsonObject> table(String kind, String uid) {
        return table(kind + ":" + uid);
    }

    /** Server-side state of a user that is not part of the user's JSON. */
    JsonObject state(String uid) {
        List<JsonObject> rows = table("state", uid);
        if (rows.isEmpty()) {
            rows.add(new JsonObject());
        }
        return rows.get(0);
    }

    static JsonObject find(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (value != null && value.equals(StandInServer.str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** The row with this id, or a 404 error with the given code. */
    static JsonObject need(List<JsonObject> rows, String id, int code) {
        JsonObject row = find(rows, "id", id);
        if (row == null) {
            throw new StandInServer.Fail(404, code, "not found: " + id);
        }
        return row;
    }

    JsonObject userByMobile(String countryCode, String mobile) {
        for (JsonObject u : users.values()) {
            if (String.valueOf(mobile).equals(str(u, "mobile"))
                    && (countryCode == null || countryCode.equals(str(u, "country_code")))) {
                return u;
            }
        }
        return null;
    }

    JsonObject newUser(String countryCode, String mobile, String password, String name) {
        long now = System.currentTimeMillis();
        JsonObject u = obj("id", id(), "full_name", name, "avatar", "", "country_code", countryCode, "mobile", mobile,
                "confirm_disclaimer", false, "user_type", 2, "insuline", 0, "height", 0, "weight", 0, "deviceId", "",
                "status", 1, "created_at", now, "updated_at", now);
        users.put(str(u, "id"), u);
        passwords.put(str(u, "id"), password);
        state(str(u, "id")).addProperty("invite_code", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        return u;
    }

    /** Opens a session and returns its token. */
    String signIn(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "id"));
        return token;
    }

    String putFile(byte[] data, String mime) {
        String id = id();
        files.put(id, new StandInServer.Bytes(data, mime == null || mime.isEmpty() ? "application/octet-stream" : mime));
        return id;
    }

    private JsonObject product(String name, double price, double original, String imageId, String delivery) {
        return obj("id", id(), "name", name, "price", price, "original_price", original, "quota", 100, "omin", 1,
                "omax", 10, "tmax", -1, "url", "", "image_id", imageId, "description", name, "description2", "",
                "is_offline", false, "is_hidden", false, "created_at", System.currentTimeMillis(), "quantity", 1,
                "delivery", delivery, "isFaceDelivery", false, "isExpressDelivery", "express".equals(delivery),
                "attachments", new ArrayList<>(), "membership_discount", 100, "membership_favorable", false,
                "is_package", false);
    }

    /** A plain one-colour placeholder image, stored as a file; returns its id. */
    String png(int rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return putFile(encode(image), "image/png");
    }

    static byte[] encode(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        return StandInServer.str(o, key);
    }
}
