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
        on("GET campaign/share", c -> obj("coupon", store().state(c.uid()).get("invite_code"), "wechat",
                obj("title", "Measure with me", "link", "https://www.share.example/?u=" + c.uid(), "icon",
                        str(store().table("banners").get(0), "image"))));
        on("GET event/notifications", c -> {
            List<JsonObject> rows = store().table("messages", c.uid());
            List<JsonObject> first = new ArrayList<>(rows.subList(0, Math.min(rows.size(), c.getInt("num", 50))));
            store().state(c.uid()).addProperty("messages_seen", rows.size());
            return obj("count", rows.size(), "notifications", first);
        });
        on("GET event/notification/new", c -> obj("has_new_notifications",
                store().table("messages", c.uid()).size() > (store().state(c.uid()).has("messages_seen")
                        ? store().state(c.uid()).get("messages_seen").getAsInt() : 0) ? 1 : 0));
        on("GET event/push/newest", c -> {
            List<JsonObject> pushes = store().table("pushes");
            if (pushes.isEmpty()) {
                throw new Fail(404, 404, "no announcement");
            }
            return pushes.get(pushes.size() - 1);
        });
        open("GET boot/ads", c -> tree(store().table("ads")));
        on("GET red_packet_users", c -> redPacket(c, c.getInt("batch_no", 0)));
        on("PUT red_packet_users", c -> {
            JsonObject packet = redPacket(c, c.getInt("batch_no", 0));
            packet.addProperty("status", c.getBoolean("status"));
            return touch(packet);
        });

        // missions: doctor-platform user, doctors, tasks, reports
        on("GET yd/matched_users", c -> one(store().table("yd_user", c.uid()), 30034, "no doctor-app account"));
        on("GET yd/recommended_doctors", c -> page(store().table("doctors"), c.getInt("num", 20), c.getInt("page", 1)));
        on("GET yd/my_doctors", c -> one(store().table("my_yd_doctor", c.uid()), 30032, "no doctor yet"));
        on("POST yd/user_doctors", c -> {
            JsonObject doctor = Store.find(store().table("doctors"), "user_id", c.getString("yd_doctor_id"));
            if (doctor == null) {
                throw new Fail(404, 110002, "no such doctor");
            }
            store().table("my_yd_doctor", c.uid()).clear();
            store().table("my_yd_doctor", c.uid()).add(doctor);
            return obj();
        });
        on("GET yd/vip", c -> obj("vip", StoreApi.member(c)));
        on("GET tasks/current_task", c -> one(tasks(c).isEmpty() ? tasks(c) : List.of(tasks(c).get(tasks(c).size() - 1)),
                130001, "no task"));
        on("GET tasks/next_task", c -> one(filter(tasks(c), "status", "new"), 130001, "no next task"));
        on("POST tasks/default_task", c -> newTask(c, template().getAsJsonArray("items"), str(template(), "id"), true));
        on("POST tasks", c -> newTask(c, c.json("items").getAsJsonArray(), null, false));
        on("PUT tasks/*", c -> {
            JsonObject task = Store.need(tasks(c), c.arg(0), 130001);
            c.copy(task, "started_at", "ended_at").addProperty("status", c.getString("status"));
            if ("finished".equals(c.getString("status")) && Store.find(reports(c), "task_id", str(task, "id")) == null) {
                JsonObject stats = stats(c, task);
                reports(c).add(0, obj("id", store().id(), "rate", stats.get("rate"), "status", "pending", "created_at",
                        now() * 1000, "updated_at", now() * 1000, "task_id", str(task, "id"), "creator_id", "", "task_comment", "",
                        "rediagnosis_comment", "", "rediagnosis", false));
            }
            task.addProperty("updated_at", now() * 1000);
            return task;
        });
        on("GET task_items/*", c -> obj("items", day(items(c, c.arg(0)), c.getInt("day", 0))));
        on("GET template_items/*", c -> obj("items", day(Store.need(store().table("templates"), c.arg(0), 130002)
                .getAsJsonArray("items"), c.getInt("day", 0))));
        on("GET task_stats/*", c -> stats(c, Store.need(tasks(c), c.arg(0), 130001)));
        on("GET task_entries/*", c -> {
            JsonArray all = entries(c, Store.need(tasks(c), c.arg(0), 130001));
            JsonArray rows = new JsonArray();
            for (JsonElement e : all) {
                if (c.getInt("day", 0) <= 0 || e.getAsJsonObject().get("day").getAsInt() == c.getInt("day", 0)) {
                    rows.add(e);
                }
            }
            return obj("entries", rows);
        });
        on("GET reports/current_report", c -> {
            List<JsonObject> rows = c.getString("status") == null ? reports(c) : filter(reports(c), "status", c.getString("status"));
            return full(c, one(rows, 130004, "report not ready"));
        });
        on("GET reports/*", c -> full(c, Store.need(reports(c), c.arg(0), 130004)));
        on("GET reports", c -> page(reports(c), c.getInt("num", 20), c.getInt("page", 1)));

        // my doctor, by hospital
        on("GET mydoctor/mydoctor", c -> one(store().table("my_doctor", c.uid()), 110020, "no doctor chosen"));
        on("DELETE mydoctor/mydoctor", c -> {
            store().table("my_doctor", c.uid()).clear();
            return obj();
        });
        on("GET gps/city", c -> {
            JsonObject nearest = null;
            double lat = Double.parseDouble(c.getString("lat", "0")), lng = Double.parseDouble(c.getString("lng", "0"));
            for (JsonObject h : store().table("hospital_doctors")) {
                if (nearest == null || distance(h, lat, lng) < distance(nearest, lat, lng)) {
                    nearest = h;
                }
            }
            return obj("city", nearest == null ? "" : str(nearest, "hospital_city"));
        });
        on("GET mydoctor/yd/cities", c -> {
            List<String> cities = new ArrayList<>();
            for (JsonObject h : store().table("hospital_doctors")) {
                if (!cities.contains(str(h, "hospital_city"))) {
                    cities.add(str(h, "hospital_city"));
                }
            }
            return tree(cities);
        });
        on("GET mydoctor/yd/doctors", c -> page(filter(store().table("hospital_doctors"), "hospital_city", c.getString("city")),
                c.getInt("num", 20), c.getInt("page", 1)));
        on("GET mydoctor/doctor/choose", c -> {
            JsonObject doctor = Store.find(store().table("hospital_doctors"), "doctor_id", c.getString("doctor_id"));
            if (doctor == null) {
                throw new Fail(404, 110002, "no such doctor");
            }
            store().table("my_doctor", c.uid()).clear();
            store().table("my_doctor", c.uid()).add(doctor);
            return obj();
        });
        on("GET mydoctor/*/search", c -> {
            String key = "doctor".equals(c.arg(0)) ? "doctor_name" : "hospital_name";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : store().table("hospital_doctors")) {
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
            store().table("posts").add(0, post);
            return obj();
        });
        on("GET forum/posts", c -> {
            if (c.getString("id") != null) {
                return Store.need(store().table("posts"), c.getString("id"), 50001);
            }
            List<JsonObject> rows = new ArrayList<>(store().table("posts"));
            if ("featured".equals(c.getString("sort"))) {
                rows.removeIf(p -> (p.get("flags").getAsInt() & 1) == 0);
            } else if ("hot".equals(c.getString("sort"))) {
                rows.sort(Comparator.comparingInt(p -> -p.get("reply_count").getAsInt()));
            }
            return page(rows, c.getInt("num", 20), c.getInt("page", 1));
        });
        on("GET forum/stat", c -> obj("user_id", c.uid(), "nums", filter(forumMessages(c), "status", "0").size()));
        on("GET forum/messages", c -> page(forumMessages(c), c.getInt("num", 20), c.getInt("page", 1)));
        on("PUT forum/messages", c -> {
            Store.need(forumMessages(c), c.getString("id"), 50002).addProperty("status", 1);
            return obj();
        });
        on("DELETE forum/messages", c -> forumMessages(c).remove(Store.need(forumMessages(c), c.getString("id"), 50002)) ? obj() : null);
        on("GET forum/replies", c -> {
            int num = c.getInt("num", 20);
            if (c.getString("jump") != null) {
                JsonObject reply = Store.need(store().table("replies"), c.getString("id"), 50003);
                List<JsonObject> rows = filter(store().table("replies"), "post_id", str(reply, "post_id"));
                return page(rows, num, rows.indexOf(reply) / num + 1);
            }
            return page(filter(store().table("replies"), "post_id", c.getString("post_id")), num, c.getInt("page", 1));
        });
        on("POST forum/replies", c -> {
            if (store().state(c.uid()).has("forum_banned")) {
                throw new Fail(403, 50009, "posting is closed for this account");
            }
            JsonObject post = Store.need(store().table("posts"), c.getString("post_id"), 50001);
            JsonObject to = c.getInt("reply_id", 0) > 0 ? Store.need(store().table("replies"), c.getString("reply_id"), 50003) : post;
            int id = Integer.parseInt(store().id());
            JsonObject reply = obj("id", id, "user_id", c.uid(), "content", text(c, "content"), "reply_id",
                    c.getInt("reply_id", 0), "post_id", post.get("id"), "created_at", now(), "status", 0, "type", 1,
                    "reply_to_user_id", str(to, "user_id"));
            store().table("replies").add(reply);
            post.addProperty("reply_count", post.get("reply_count").getAsInt() + 1);
            post.addProperty("reply_updated_at", now());
            if (!c.uid().equals(str(to, "user_id"))) {
                JsonObject note = reply.deepCopy();
                note.addProperty("reply_id", id);
                store().table("forum_messages", str(to, "user_id")).add(0, note);
            }
            return obj();
        });
        on("POST forum/report", c -> {
            JsonObject post = Store.need(store().table("posts"), c.getString("thread_id"), 50001);
            store().table("forum_reports").add(c.copy(obj("user_id", c.uid(), "created_at", now()), "thread_id", "kind", "memo"));
            // an author whose posts were reported by three accounts may no longer post
            List<String> reporters = new ArrayList<>();
            for (JsonObject r : store().table("forum_reports")) {
                JsonObject p = Store.find(store().table("posts"), "id", str(r, "thread_id"));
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
        long at = now() * 1000; // microseconds, as the message list reads them
        store().table("messages", uid).add(0, obj("id", store().id(), "title", title, "url", url, "start_at", at,
                "created_at", at, "hasRead", false, "unread_resource", "", "read_resource", ""));
    }

    private static JsonObject newTask(Call c, JsonArray items, String templateId, boolean auto) {
        long start = (now() / Store.DAY + 1) * Store.DAY; // from tomorrow
        int lastDay = 0;
        for (JsonElement e : items) {
            lastDay = Math.max(lastDay, e.getAsJsonObject().get("day").getAsInt());
        }
        // a custom plan gets a template of its own (the app reads a plan's days from its template): days 1 to the
        // last, those without a test flagged 0 (the task list lets as many tabs be tapped as the template has days)
        if (templateId == null) {
            JsonArray days = new JsonArray();
            for (int d = 1; d <= lastDay; d++) {
                days.add(obj("day", d, "flags", 0));
            }
            for (JsonElement e : items) {
                days.set(e.getAsJsonObject().get("day").getAsInt() - 1, e);
            }
            templateId = store().id();
            store().table("templates").add(obj("id", templateId, "created_at", now(), "updated_at", now(), "status",
                    "custom", "days", lastDay, "items", days));
        }
        // times in microseconds, as the app reads them
        JsonObject task = obj("id", store().id(), "user_id", c.uid(), "task_template_id", templateId, "task_type",
                tasks(c).isEmpty() ? "first" : "others", "status", "new", "created_at", now() * 1000, "updated_at",
                now() * 1000, "started_at", start * 1000, "ended_at", (start + lastDay * Store.DAY) * 1000, "auto", auto);
        tasks(c).add(task);
        store().table("task_items").add(obj("id", str(task, "id"), "items", items));
        return task;
    }

    private static JsonArray items(Call c, String taskId) {
        Store.need(tasks(c), taskId, 130001);
        return Store.need(store().table("task_items"), taskId, 130001).getAsJsonArray("items");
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
        for (JsonObject r : store().table("records", c.uid())) {
            long at = r.get("record_at").getAsLong() / 1000; // microseconds, as the app sends them
            int value = r.get("value").getAsInt();
            if (at >= from && at < to) {
                rows.add(obj("day", (at - from) / Store.DAY + 1, "flag", r.get("user_meal_flag"), "entry", obj("value", value,
                        "recorded_at", r.get("record_at"), "status", value < 72 ? "low" : value > 180 ? "high" : "normal")));
            }
        }
        return rows;
    }

    /** The meal tags (Record.HASHTAG_*) of the report's averages: before breakfast, before a meal, after a meal. */
    private static final List<List<Integer>> MEALS = List.of(List.of(4), List.of(2, 4, 5, 6), List.of(3, 7, 8, 9));

    /** Plan against readings: tests planned (flag bits of the items) and done, their levels and averages. */
    private static JsonObject stats(Call c, JsonObject task) {
        int planned = 0;
        for (JsonElement e : items(c, str(task, "id"))) {
            planned += Integer.bitCount(e.getAsJsonObject().get("flags").getAsInt());
        }
        int low = 0, high = 0, sum = 0;
        int[] mealSums = new int[MEALS.size()], mealCounts = new int[MEALS.size()];
        List<Integer> days = new ArrayList<>();
        JsonArray entries = entries(c, task);
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject().getAsJsonObject("entry");
            low += "low".equals(str(entry, "status")) ? 1 : 0;
            high += "high".equals(str(entry, "status")) ? 1 : 0;
            sum += entry.get("value").getAsInt();
            for (int m = 0; m < MEALS.size(); m++) {
                if (MEALS.get(m).contains(e.getAsJsonObject().get("flag").getAsInt())) {
                    mealSums[m] += entry.get("value").getAsInt();
                    mealCounts[m]++;
                }
            }
            if (!days.contains(e.getAsJsonObject().get("day").getAsInt())) {
                days.add(e.getAsJsonObject().get("day").getAsInt());
            }
        }
        int n = entries.size();
        float rate = planned == 0 ? 0 : Math.min(1f, (float) n / planned);
        return obj("days", items(c, str(task, "id")).size(), "times", planned, "rate", rate, "test_days", days.size(),
                "test_times", n, "unnormal_times", low + high, "normal_times", n - low - high, "normal_rate",
                n == 0 ? 0 : (float) (n - low - high) / n, "low_times", low, "low_rate", n == 0 ? 0 : (float) low / n,
                "high_times", high, "high_rate", n == 0 ? 0 : (float) high / n, "avg", average(sum, n),
                "before_breakfast_avg", average(mealSums[0], mealCounts[0]), "before_avg", average(mealSums[1], mealCounts[1]),
                "after_avg", average(mealSums[2], mealCounts[2]));
    }

    private static float average(int sum, int count) {
        return count == 0 ? 0 : (float) sum / count;
    }

    private static JsonObject full(Call c, JsonObject report) {
        JsonObject task = Store.need(tasks(c), str(report, "task_id"), 130001);
        JsonObject template = Store.find(store().table("templates"), "id", str(task, "task_template_id"));
        JsonObject full = report.deepCopy();
        full.add("task", obj("task", task, "template", template == null ? null : obj("template", template, "items",
                obj("items", template.get("items"))), "items", obj("items", items(c, str(task, "id"))), "entries",
                obj("entries", entries(c, task)), "stats", stats(c, task)));
        return full;
    }

    private static JsonObject template() {
        JsonObject template = Store.find(store().table("templates"), "status", "active"); // not a custom plan's
        if (template == null) {
            JsonArray items = new JsonArray();
            for (int d = 1; d <= 3; d++) {
                items.add(obj("day", d, "flags", 1 << 4)); // one fasting test a day: channel 4, before breakfast
            }
            template = obj("id", store().id(), "created_at", now(), "updated_at", now(), "status", "active", "days", 3,
                    "items", items);
            store().table("templates").add(template);
        }
        return template;
    }

    private static JsonObject redPacket(Call c, int batch) {
        for (JsonObject p : store().table("red_packets", c.uid())) {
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
            return URLDecoder.decode(c.getString(key, ""), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return c.getString(key, "");
        }
    }

    private static List<JsonObject> tasks(Call c) {
        return store().table("tasks", c.uid());
    }

    private static List<JsonObject> reports(Call c) {
        return store().table("reports", c.uid());
    }

    private static List<JsonObject> forumMessages(Call c) {
        return store().table("forum_messages", c.uid());
    }

    private CommunityApi() {
    }
}
