/*
 * Server stand-in (see StandInServer): notifications, pushes, boot ads, share campaign, red
 * packets; missions (doctor-platform user and doctors, tasks, task stats, reports); "my doctor"
 * by hospital; the forum.
 */
package standin.server;

import static standin.server.AccountApi.now;
import static standin.server.AccountApi.store;
import static standin.server.AccountApi.touch;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.on;
import static standin.server.StandInServer.open;
import static standin.server.StandInServer.page;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.tree;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

final class CommunityApi {

    static void register() {
        // notifications, pushes, ads, share, red packets
        on("GET campaign/share", c -> obj("coupon", "", "wechat", obj("title", "Measure with me",
                "link", "https://www.share.example/?u=" + c.uid(), "icon", str(store().t("banners").get(0), "image"))));
        on("GET event/notifications", c -> {
            List<JsonObject> rows = store().t("messages", c.uid());
            List<JsonObject> first = new ArrayList<>(rows.subList(0, Math.min(rows.size(), c.i("num", 50))));
            store().state(c.uid()).addProperty("messages_seen", rows.size());
            return obj("count", rows.size(), "notifications", first);
        });
        on("GET event/notification/new", c -> obj("has_new_notifications",
                store().t("messages", c.uid()).size() > (store().state(c.uid()).has("messages_seen")
                        ? store().state(c.uid()).get("messages_seen").getAsInt() : 0) ? 1 : 0));
        on("GET event/push/newest", c -> {
            List<JsonObject> pushes = store().t("pushes");
            if (pushes.isEmpty()) {
                throw new Fail(404, 404, "no announcement");
            }
            return pushes.get(pushes.size() - 1);
        });
        open("GET boot/ads", c -> tree(store().t("ads")));
        on("GET red_packet_users", c -> redPacket(c, c.i("batch_no", 0)));
        on("PUT red_packet_users", c -> {
            JsonObject packet = redPacket(c, c.i("batch_no", 0));
            packet.addProperty("status", c.b("status"));
            return touch(packet);
        });

        // missions: doctor-platform user, doctors, tasks, reports
        on("GET yd/matched_users", c -> one(store().t("yd_user", c.uid()), 30034, "no doctor-app account"));
        on("GET yd/recommended_doctors", c -> page(store().t("doctors"), c.i("num", 20), c.i("page", 1)));
        on("GET yd/my_doctors", c -> one(store().t("my_yd_doctor", c.uid()), 30032, "no doctor yet"));
        on("POST yd/user_doctors", c -> {
            JsonObject doctor = Store.find(store().t("doctors"), "user_id", c.s("yd_doctor_id"));
            if (doctor == null) {
                throw new Fail(404, 110002, "no such doctor");
            }
            store().t("my_yd_doctor", c.uid()).clear();
            store().t("my_yd_doctor", c.uid()).add(doctor);
            return obj();
        });
        on("GET yd/vip", c -> obj("vip", StoreApi.member(c)));
        on("GET tasks/current_task", c -> one(tasks(c).isEmpty() ? tasks(c) : List.of(tasks(c).get(tasks(c).size() - 1)),
                130001, "no task"));
        on("GET tasks/next_task", c -> one(filter(tasks(c), "status", "new"), 130001, "no next task"));
        on("POST tasks/default_task", c -> newTask(c, template().getAsJsonArray("items"), str(template(), "id"), true));
        on("POST tasks", c -> newTask(c, c.json("items").getAsJsonArray(), "", false));
        on("PUT tasks/*", c -> {
            JsonObject task = Store.need(tasks(c), c.arg(0), 130001);
            c.copy(task, "started_at", "ended_at").addProperty("status", c.s("status"));
            if ("finished".equals(c.s("status")) && Store.find(reports(c), "task_id", str(task, "id")) == null) {
                JsonObject stats = stats(c, task);
                reports(c).add(0, obj("id", store().id(), "rate", stats.get("rate"), "status", "pending", "created_at",
                        now() * 1000, "updated_at", now() * 1000, "task_id", str(task, "id"), "creator_id", "", "task_comment", "",
                        "rediagnosis_comment", "", "rediagnosis", false));
            }
            return touch(task);
        });
        on("GET task_items/*", c -> obj("items", day(items(c, c.arg(0)), c.i("day", 0))));
        on("GET template_items/*", c -> obj("items", day(Store.need(store().t("templates"), c.arg(0), 130002)
                .getAsJsonArray("items"), c.i("day", 0))));
        on("GET task_stats/*", c -> stats(c, Store.need(tasks(c), c.arg(0), 130001)));
        on("GET task_entries/*", c -> {
            JsonArray all = entries(c, Store.need(tasks(c), c.arg(0), 130001));
            JsonArray rows = new JsonArray();
            for (JsonElement e : all) {
                if (c.i("day", 0) <= 0 || e.getAsJsonObject().get("day").getAsInt() == c.i("day", 0)) {
                    rows.add(e);
                }
            }
            return obj("entries", rows);
        });
        on("GET reports/current_report", c -> {
            List<JsonObject> rows = c.s("status") == null ? reports(c) : filter(reports(c), "status", c.s("status"));
            return full(c, one(rows, 130004, "report not ready"));
        });
        on("GET reports/*", c -> full(c, Store.need(reports(c), c.arg(0), 130004)));
        on("GET reports", c -> page(reports(c), c.i("num", 20), c.i("page", 1)));

        // my doctor, by hospital
        on("GET mydoctor/mydoctor", c -> one(store().t("my_doctor", c.uid()), 110020, "no doctor chosen"));
        on("DELETE mydoctor/mydoctor", c -> {
            store().t("my_doctor", c.uid()).clear();
            return obj();
        });
        on("GET gps/city", c -> {
            JsonObject nearest = null;
            double lat = Double.parseDouble(c.s("lat", "0")), lng = Double.parseDouble(c.s("lng", "0"));
            for (JsonObject h : store().t("hospital_doctors")) {
                if (nearest == null || distance(h, lat, lng) < distance(nearest, lat, lng)) {
                    nearest = h;
                }
            }
            return obj("city", nearest == null ? "" : str(nearest, "hospital_city"));
        });
        on("GET mydoctor/yd/cities", c -> {
            List<String> cities = new ArrayList<>();
            for (JsonObject h : store().t("hospital_doctors")) {
                if (!cities.contains(str(h, "hospital_city"))) {
                    cities.add(str(h, "hospital_city"));
                }
            }
            return tree(cities);
        });
        on("GET mydoctor/yd/doctors", c -> page(filter(store().t("hospital_doctors"), "hospital_city", c.s("city")),
                c.i("num", 20), c.i("page", 1)));
        on("GET mydoctor/doctor/choose", c -> {
            JsonObject doctor = Store.find(store().t("hospital_doctors"), "doctor_id", c.s("doctor_id"));
            if (doctor == null) {
                throw new Fail(404, 110002, "no such doctor");
            }
            store().t("my_doctor", c.uid()).clear();
            store().t("my_doctor", c.uid()).add(doctor);
            return obj();
        });
        on("GET mydoctor/*/search", c -> {
            String key = "doctor".equals(c.arg(0)) ? "doctor_name" : "hospital_name";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : store().t("hospital_doctors")) {
                if (str(h, key).toLowerCase().contains(text(c, "name").toLowerCase())) {
                    rows.add(h);
                }
            }
            if (rows.isEmpty()) {
                throw new Fail(404, "doctor".equals(c.arg(0)) ? 110002 : 110003, "nothing found");
            }
            return tree(rows);
        });

        // forum
        on("POST forum/posts", c -> {
            if (store().state(c.uid()).has("forum_banned")) {
                throw new Fail(403, 50009, "posting is closed for this account");
            }
            JsonObject post = obj("id", Integer.parseInt(store().id()), "user_id", c.uid(), "title", text(c, "title"),
                    "content", text(c, "content"), "reply_count", 0, "flags", 0, "created_at", now(), "reply_updated_at", now());
            store().t("posts").add(0, post);
            return obj();
        });
        on("GET forum/posts", c -> {
            if (c.s("id") != null) {
                return Store.need(store().t("posts"), c.s("id"), 50001);
            }
            List<JsonObject> rows = new ArrayList<>(store().t("posts"));
            if ("featured".equals(c.s("sort"))) {
                rows.removeIf(p -> (p.get("flags").getAsInt() & 1) == 0);
            } else if ("hot".equals(c.s("sort"))) {
                rows.sort(Comparator.comparingInt(p -> -p.get("reply_count").getAsInt()));
            }
            return page(rows, c.i("num", 20), c.i("page", 1));
        });
        on("GET forum/stat", c -> obj("user_id", c.uid(), "nums", filter(forumMessages(c), "status", "0").size()));
        on("GET forum/messages", c -> page(forumMessages(c), c.i("num", 20), c.i("page", 1)));
        on("PUT forum/messages", c -> {
            Store.need(forumMessages(c), c.s("id"), 50002).addProperty("status", 1);
            return obj();
        });
        on("DELETE forum/messages", c -> forumMessages(c).remove(Store.need(forumMessages(c), c.s("id"), 50002)) ? obj() : null);
        on("GET forum/replies", c -> {
            int num = c.i("num", 20);
            if (c.s("jump") != null) {
                JsonObject reply = Store.need(store().t("replies"), c.s("id"), 50003);
                List<JsonObject> rows = filter(store().t("replies"), "post_id", str(reply, "post_id"));
                return page(rows, num, rows.indexOf(reply) / num + 1);
            }
            return page(filter(store().t("replies"), "post_id", c.s("post_id")), num, c.i("page", 1));
        });
        on("POST forum/replies", c -> {
            if (store().state(c.uid()).has("forum_banned")) {
                throw new Fail(403, 50009, "posting is closed for this account");
            }
            JsonObject post = Store.need(store().t("posts"), c.s("post_id"), 50001);
            JsonObject to = c.i("reply_id", 0) > 0 ? Store.need(store().t("replies"), c.s("reply_id"), 50003) : post;
            int id = Integer.parseInt(store().id());
            JsonObject reply = obj("id", id, "user_id", c.uid(), "content", text(c, "content"), "reply_id",
                    c.i("reply_id", 0), "post_id", post.get("id"), "created_at", now(), "status", 0, "type", 1,
                    "reply_to_user_id", str(to, "user_id"));
            store().t("replies").add(reply);
            post.addProperty("reply_count", post.get("reply_count").getAsInt() + 1);
            post.addProperty("reply_updated_at", now());
            if (!c.uid().equals(str(to, "user_id"))) {
                JsonObject note = reply.deepCopy();
                note.addProperty("reply_id", id);
                store().t("forum_messages", str(to, "user_id")).add(0, note);
            }
            return obj();
        });
        on("POST forum/report", c -> {
            JsonObject post = Store.need(store().t("posts"), c.s("thread_id"), 50001);
            store().t("forum_reports").add(c.copy(obj("user_id", c.uid(), "created_at", now()), "thread_id", "kind", "memo"));
            // an author whose posts were reported by three accounts may no longer post
            List<String> reporters = new ArrayList<>();
            for (JsonObject r : store().t("forum_reports")) {
                JsonObject p = Store.find(store().t("posts"), "id", str(r, "thread_id"));
                if (p != null && str(p, "user_id").equals(str(post, "user_id")) && !reporters.contains(str(r, "user_id"))) {
                    reporters.add(str(r, "user_id"));
                }
            }
            if (reporters.size() >= 3) {
                store().state(str(post, "user_id")).addProperty("forum_banned", true);
            }
            return obj();
        });
    }

    /** Adds a system message for a user (shown in the message list). */
    static void notify(String uid, String title, String url) {
        store().t("messages", uid).add(0, obj("id", store().id(), "title", title, "url", url, "start_at", now(),
                "created_at", now(), "hasRead", false, "unread_resource", "", "read_resource", ""));
    }

    private static JsonObject newTask(Call c, JsonArray items, String templateId, boolean auto) {
        long start = (now() / Store.DAY + 1) * Store.DAY; // from tomorrow
        JsonObject task = obj("id", store().id(), "user_id", c.uid(), "task_template_id", templateId, "task_type",
                tasks(c).isEmpty() ? "first" : "others", "status", "new", "created_at", now(), "updated_at", now(),
                "started_at", start * 1000, "ended_at", (start + items.size() * Store.DAY) * 1000, "auto", auto);
        tasks(c).add(task);
        store().t("task_items").add(obj("id", str(task, "id"), "items", items));
        return task;
    }

    private static JsonArray items(Call c, String taskId) {
        Store.need(tasks(c), taskId, 130001);
        return Store.need(store().t("task_items"), taskId, 130001).getAsJsonArray("items");
    }

    private static JsonArray day(JsonArray items, int day) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : items) {
            if (day <= 0 || e.getAsJsonObject().get("day").getAsInt() == day) {
                rows.add(e);
            }
        }
        return rows;
    }

    /** The user's readings in the task's days: day number, meal tag, value, time, low/high/normal. */
    private static JsonArray entries(Call c, JsonObject task) {
        long from = task.get("started_at").getAsLong() / 1000, to = task.get("ended_at").getAsLong() / 1000;
        JsonArray rows = new JsonArray();
        for (JsonObject r : store().t("records", c.uid())) {
            long at = r.get("record_at").getAsLong() / 1000; // microseconds, as the app sends them
            int value = r.get("value").getAsInt();
            if (at >= from && at < to) {
                rows.add(obj("day", (at - from) / Store.DAY + 1, "flag", r.get("user_meal_flag"), "entry", obj("value", value,
                        "recorded_at", r.get("record_at"), "status", value < 72 ? "low" : value > 180 ? "high" : "normal")));
            }
        }
        return rows;
    }

    /** Plan against readings: tests planned (flag bits of the items) and done, and their levels. */
    private static JsonObject stats(Call c, JsonObject task) {
        int planned = 0;
        for (JsonElement e : items(c, str(task, "id"))) {
            planned += Integer.bitCount(e.getAsJsonObject().get("flags").getAsInt());
        }
        int low = 0, high = 0, sum = 0;
        List<Integer> days = new ArrayList<>();
        JsonArray entries = entries(c, task);
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject().getAsJsonObject("entry");
            low += "low".equals(str(entry, "status")) ? 1 : 0;
            high += "high".equals(str(entry, "status")) ? 1 : 0;
            sum += entry.get("value").getAsInt();
            if (!days.contains(e.getAsJsonObject().get("day").getAsInt())) {
                days.add(e.getAsJsonObject().get("day").getAsInt());
            }
        }
        int n = entries.size();
        float rate = planned == 0 ? 0 : Math.min(1f, (float) n / planned);
        return obj("days", items(c, str(task, "id")).size(), "times", planned, "rate", rate, "test_days", days.size(),
                "test_times", n, "unnormal_times", low + high, "normal_times", n - low - high, "normal_rate",
                n == 0 ? 0 : (float) (n - low - high) / n, "low_times", low, "low_rate", n == 0 ? 0 : (float) low / n,
                "high_times", high, "high_rate", n == 0 ? 0 : (float) high / n, "avg", n == 0 ? 0 : (float) sum / n);
    }

    private static JsonObject full(Call c, JsonObject report) {
        JsonObject task = Store.need(tasks(c), str(report, "task_id"), 130001);
        JsonObject template = Store.find(store().t("templates"), "id", str(task, "task_template_id"));
        JsonObject full = report.deepCopy();
        full.add("task", obj("task", task, "template", template == null ? null : obj("template", template, "items",
                obj("items", template.get("items"))), "items", obj("items", items(c, str(task, "id"))), "entries",
                obj("entries", entries(c, task)), "stats", stats(c, task)));
        return full;
    }

    private static JsonObject template() {
        List<JsonObject> templates = store().t("templates");
        if (templates.isEmpty()) {
            JsonArray items = new JsonArray();
            for (int d = 1; d <= 3; d++) {
                items.add(obj("day", d, "flags", 1 << 13)); // one fasting test a day
            }
            templates.add(obj("id", store().id(), "created_at", now(), "updated_at", now(), "status", "active", "days", 3,
                    "items", items));
        }
        return templates.get(0);
    }

    private static JsonObject redPacket(Call c, int batch) {
        for (JsonObject p : store().t("red_packets", c.uid())) {
            if (p.get("batch_no").getAsInt() == batch) {
                return p;
            }
        }
        throw new Fail(404, 404, "no red packet in this batch");
    }

    private static double distance(JsonObject hospital, double lat, double lng) {
        return Math.hypot(hospital.get("lat").getAsDouble() - lat, hospital.get("lng").getAsDouble() - lng);
    }

    private static JsonObject one(List<JsonObject> rows, int code, String message) {
        if (rows.isEmpty()) {
            throw new Fail(400, code, message);
        }
        return rows.get(0);
    }

    private static List<JsonObject> filter(List<JsonObject> rows, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (String.valueOf(value).equals(str(row, key))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A text the app sends through its path encoder: decoded once more. */
    private static String text(Call c, String key) {
        try {
            return URLDecoder.decode(c.s(key, ""), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return c.s(key, "");
        }
    }

    private static List<JsonObject> tasks(Call c) {
        return store().t("tasks", c.uid());
    }

    private static List<JsonObject> reports(Call c) {
        return store().t("reports", c.uid());
    }

    private static List<JsonObject> forumMessages(Call c) {
        return store().t("forum_messages", c.uid());
    }

    private CommunityApi() {
    }
}
