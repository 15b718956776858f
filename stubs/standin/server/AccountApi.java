/*
 * Server stand-in (see StandInServer): account, user, meter device, settings, push binding, client
 * info, file and image downloads, update info. The SMS-code and device-registration requests are
 * encrypted by the app's native library, which is not part of the project, so they never arrive here.
 */
package standin.server;

import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.on;
import static standin.server.StandInServer.open;
import static standin.server.StandInServer.str;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

import standin.server.StandInServer.Bytes;
import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

final class AccountApi {

    static void register() {
        open("PUT validation/mobile", c -> obj("status", store().userByMobile(c.getString("country_code"), c.getString("mobile")) == null ? 0 : 1));
        open("PUT validation/sms/*", c -> obj("status", codeMatches(c) ? 0 : 1));
        open("POST user", AccountApi::register);
        open("POST auth", AccountApi::login);
        on("PUT user", AccountApi::updateUser);
        on("PUT user/avatar", c -> {
            c.user.addProperty("avatar", store().putFile(c.raw, c.mime));
            return touch(c.user);
        });
        open("PUT security/password", c -> {
            JsonObject user = store().userByMobile(c.getString("country_code"), c.getString("mobile"));
            if (user == null) {
                throw new Fail(400, 30004, "number not registered");
            }
            checkCode(c);
            store().passwords.put(str(user, "id"), c.getString("password"));
            return obj();
        });
        on("GET user/device", c -> obj("dev_id", str(c.user, "deviceId")));
        on("GET user", c -> {
            if (c.getString("id") == null || c.getString("id").equals(c.uid())) {
                return c.user;
            }
            JsonObject user = store().users.get(c.getString("id"));
            if (user == null) {
                throw new Fail(404, 30004, "no such user");
            }
            JsonObject view = new JsonObject(); // what others may see
            for (String k : new String[] {"id", "full_name", "avatar", "gender", "user_type", "membership"}) {
                if (user.has(k)) {
                    view.add(k, user.get(k));
                }
            }
            return view;
        });
        open("POST security/token", AccountApi::tempToken);
        on("POST ticket", c -> {
            // The companion doctor app signs in with this ticket; the stand-in links its account at once.
            if (store().table("yd_user", c.uid()).isEmpty()) {
                store().table("yd_user", c.uid()).add(obj("id", store().id(), "role", "patient", "hs_user_id", c.uid(),
                        "register_type", "ticket", "full_name", str(c.user, "full_name"), "mobile", str(c.user, "mobile"),
                        "avatar", str(c.user, "avatar"), "status", 1, "created_at", now(), "country_code",
                        str(c.user, "country_code")));
            }
            return obj("ticket", UUID.randomUUID().toString());
        });
        on("GET user/strip", AccountApi::strip);
        on("PUT user/settings", c -> touch(c.copy(syncSetting(c.uid()), "allow_sync", "allow_share", "enable_mydoctor")));
        on("PUT push/binding", c -> {
            store().state(c.uid()).addProperty("reg_id", c.getString("reg_id", ""));
            return obj();
        });
        open("POST misc/client", c -> {
            store().table("clients").add(c.copy(obj("user_id", c.user == null ? null : c.uid(), "created_at", now()),
                    "mobile_brand", "mobile_os", "os_version", "hs_version"));
            return obj();
        });
        open("GET files/file/*", c -> file(c.arg(0)));
        open("GET files/file/*/thumb", c -> thumb(file(c.arg(0)), c.getInt("w", 0), c.getInt("h", 0)));
        open("GET ydfile/*", c -> file(c.arg(0)));
        open("GET update/*", c -> {
            JsonObject info = store().update.deepCopy();
            info.addProperty("downloadUrl", "http://" + c.headers.get("host") + str(info, "downloadUrl"));
            return info;
        });
    }

    private static Object register(Call c) {
        if (store().userByMobile(c.getString("country_code"), c.getString("mobile")) != null) {
            throw new Fail(400, 30003, "number already registered");
        }
        checkCode(c);
        JsonObject user = store().newUser(c.getString("country_code"), c.getString("mobile"), c.getString("password"), c.getString("full_name", ""));
        return withToken(user);
    }

    private static Object login(Call c) {
        JsonObject user = store().userByMobile(c.getString("country_code"), c.getString("mobile"));
        if (user == null) {
            throw new Fail(400, 30004, "number not registered");
        }
        if (!String.valueOf(c.getString("password")).equals(store().passwords.get(str(user, "id")))) {
            throw new Fail(400, 20005, "wrong password");
        }
        return withToken(user);
    }

    /** PUT user: password change, phone change (with SMS code) or profile fields. */
    private static Object updateUser(Call c) {
        String uid = c.uid();
        if (c.getString("new_password") != null) {
            if (!String.valueOf(c.getString("old_password")).equals(store().passwords.get(uid))) {
                throw new Fail(400, 20005, "wrong password");
            }
            store().passwords.put(uid, c.getString("new_password"));
        } else if (c.getString("code") != null) {
            JsonObject other = store().userByMobile(c.getString("country_code"), c.getString("mobile"));
            if (other != null && other != c.user) {
                throw new Fail(400, 30003, "number already registered");
            }
            checkCode(c);
            c.copy(c.user, "country_code", "mobile");
        } else {
            c.copy(c.user, "full_name", "referer", "height", "weight", "insuline", "gender", "birthday", "diabete_type",
                    "diagnosis_time", "oral_medicine");
            if (c.getString("confirm_disclaimer") != null) {
                c.user.addProperty("confirm_disclaimer", c.getBoolean("confirm_disclaimer"));
            }
        }
        return touch(c.user);
    }

    /** A short-lived token for the SMS request (signup, reset, mobile) or for binding a meter. */
    private static Object tempToken(Call c) {
        String kind = c.getString("c", "");
        String t = c.getString("t");
        boolean known = false;
        for (JsonObject u : store().users.values()) {
            known |= t != null && t.equals(str(u, "country_code") + str(u, "mobile"));
        }
        if (kind.equals("bind") && c.user == null) {
            throw new Fail(401, 20004, "token invalid, please sign in again");
        } else if (kind.equals("reset") && !known) {
            throw new Fail(400, 30004, "number not registered");
        } else if ((kind.equals("signup") || kind.equals("mobile")) && known) {
            throw new Fail(400, 30003, "number already registered");
        }
        return obj("token", UUID.randomUUID().toString().replace("-", ""));
    }

    /** Test-strip state: strips from the history the meter reported, free-strip order if any. */
    private static Object strip(Call c) {
        JsonObject history = store().table("strip_history", c.uid()).isEmpty() ? obj()
                : store().table("strip_history", c.uid()).get(0);
        JsonObject free = Store.find(store().table("orders", c.uid()), "kind", "free_strip");
        int total = (history.has("total") ? history.get("total").getAsInt() : 0);
        int remain = history.has("remain") ? history.get("remain").getAsInt() : 0;
        String status = free != null ? (free.get("status").getAsInt() >= 3 ? "shipping" : "order")
                : StoreApi.member(c) ? "pending" : "normal"; // a current member is offered free strips
        return obj("order_id", free == null ? null : str(free, "id"), "strip_no", total, "test_no", total - remain,
                "cond", 0, "deadline", 0, "status", status);
    }

    static JsonObject syncSetting(String uid) {
        if (store().table("sync_settings", uid).isEmpty()) {
            store().table("sync_settings", uid).add(obj("hospital", "", "doctor", "", "allow_sync", false, "allow_share",
                    false, "enable_mydoctor", false, "created_at", now(), "status", 1));
        }
        return store().table("sync_settings", uid).get(0);
    }

    private static boolean codeMatches(Call c) {
        String code = store().smsCodes.get(c.getString("country_code") + c.getString("mobile"));
        return code != null && code.equals(c.getString("code"));
    }

    private static void checkCode(Call c) {
        if (!codeMatches(c)) {
            throw new Fail(400, 30001, "wrong or expired verification code");
        }
        store().smsCodes.remove(c.getString("country_code") + c.getString("mobile"));
    }

    private static JsonObject withToken(JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.addProperty("token", store().signIn(user));
        return answer;
    }

    static JsonObject touch(JsonObject row) {
        row.addProperty("updated_at", now());
        return row;
    }

    private static Bytes file(String id) {
        Bytes b = store().files.get(id);
        if (b == null) {
            throw new Fail(404, 404, "no such file: " + id);
        }
        return b;
    }

    /** The image scaled to fit w x h; other files as they are. */
    private static Bytes thumb(Bytes b, int w, int h) throws IOException {
        BufferedImage in = b.mime.startsWith("image/") ? ImageIO.read(new ByteArrayInputStream(b.data)) : null;
        if (in == null || w <= 0 || h <= 0) {
            return b;
        }
        double scale = Math.min(1.0, Math.min((double) w / in.getWidth(), (double) h / in.getHeight()));
        BufferedImage out = new BufferedImage(Math.max(1, (int) (in.getWidth() * scale)),
                Math.max(1, (int) (in.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
        out.createGraphics().drawImage(in, 0, 0, out.getWidth(), out.getHeight(), null);
        return new Bytes(Store.encode(out), "image/png");
    }

    static Store store() {
        return StandInServer.store;
    }

    private static long last;

    /** Milliseconds, never the same twice, so that update-time cursors move on. */
    static synchronized long now() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return last;
    }

    private AccountApi() {
    }
}
