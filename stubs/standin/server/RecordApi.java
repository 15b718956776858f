/*
 * Server stand-in (see StandInServer): glucose records, their memos (text, image, voice), meter
 * error log and strip history. Records come from the record host (<base>/api<version>/entry).
 */
package standin.server;

import static standin.server.AccountApi.now;
import static standin.server.AccountApi.store;
import static standin.server.AccountApi.touch;
import static standin.server.StandInServer.obj;
import static standin.server.StandInServer.on;
import static standin.server.StandInServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Part;

final class RecordApi {

    static void register() {
        on("GET entry", RecordApi::entries);
        on("POST entry", c -> {
            List<Object> success = new ArrayList<>();
            for (JsonElement e : c.items()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject row = same(c.uid(), in);
                if (row == null) {
                    row = obj("id", store().id(), "has_memo", false, "created_at", now());
                    for (String k : new String[] {"dev_id", "cs", "value", "user_meal_flag", "dev_meal_flag", "is_high",
                            "seq", "record_at", "strip_type"}) {
                        row.add(k, in.get(k));
                    }
                    store().table("records", c.uid()).add(touch(row));
                }
                success.add(obj("index", success.size(), "result", row));
            }
            return obj("success", success);
        });
        on("PUT entry", c -> {
            List<Object> success = new ArrayList<>();
            int index = 0;
            for (JsonElement e : c.items()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject row = Store.find(store().table("records", c.uid()), "id", str(in, "id"));
                if (row != null) {
                    row.add("user_meal_flag", in.get("user_meal_flag"));
                    success.add(obj("index", index, "result", touch(row)));
                }
                index++;
            }
            return obj("success", success);
        });
        on("POST entry_failures", c -> {
            for (JsonElement e : c.items()) {
                store().table("entry_failures", c.uid()).add(e.getAsJsonObject());
            }
            return obj();
        });
        on("POST entry/*/memo", c -> {
            JsonObject record = record(c);
            Part file = c.parts.get("file");
            Part comment = c.parts.get("comment");
            String id = store().id();
            JsonObject memo = obj("id", id, "created_at", now());
            if (file != null) {
                boolean voice = file.mime != null && file.mime.startsWith("audio");
                memo.addProperty("type", voice ? 2 : 1);
                String fileId = store().putFile(file.data, file.mime);
                memo.addProperty("filename", fileId);
                memo.addProperty("url", "http://" + c.headers.get("host") + "/files/file/" + fileId);
            } else {
                memo.addProperty("type", 3);
                memo.addProperty("filename", id);
                memo.addProperty("comment", comment == null ? "" : new String(comment.data, StandardCharsets.UTF_8));
            }
            memos(c).add(memo);
            record.addProperty("has_memo", true);
            touch(record);
            return obj("success", List.of(obj("index", 0, "result", memo)));
        });
        on("GET entry/*/memo", c -> {
            record(c);
            return StandInServer.tree(memos(c));
        });
        on("DELETE entry/*/memo", c -> {
            JsonObject record = record(c);
            List<Object> success = new ArrayList<>();
            int index = 0;
            for (JsonElement e : c.items()) {
                JsonObject memo = Store.find(memos(c), "id", e.getAsString());
                if (memo != null) {
                    memos(c).remove(memo);
                    success.add(obj("index", index, "result", memo));
                }
                index++;
            }
            record.addProperty("has_memo", !memos(c).isEmpty());
            touch(record);
            return obj("success", success);
        });
        on("PUT entry/*/memo", c -> {
            JsonObject record = record(c);
            for (JsonElement e : c.items()) {
                JsonObject in = e.getAsJsonObject();
                Store.need(memos(c), str(in, "id"), 30101).add("comment", in.get("comment"));
            }
            touch(record);
            return obj();
        });
        on("POST store/strip/history", c -> {
            List<JsonObject> rows = store().table("strip_history", c.uid());
            rows.clear();
            rows.add(c.copy(obj("updated_at", now()), "first", "last", "remain", "total"));
            return obj();
        });
    }

    /**
     * update_at: records changed at or after it, oldest change first. record_at: records measured
     * before it (any when 0), newest first. At most num.
     */
    private static Object entries(Call c) {
        List<JsonObject> rows = new ArrayList<>(store().table("records", c.uid()));
        long updateAt = c.getLong("update_at", -1);
        long recordAt = c.getLong("record_at", 0);
        if (updateAt >= 0) {
            rows.removeIf(r -> r.get("updated_at").getAsLong() < updateAt);
            rows.sort(Comparator.comparingLong(r -> r.get("updated_at").getAsLong()));
        } else {
            rows.removeIf(r -> recordAt > 0 && r.get("record_at").getAsLong() >= recordAt);
            rows.sort(Comparator.comparingLong(r -> -r.get("record_at").getAsLong()));
        }
        return StandInServer.tree(rows.subList(0, Math.min(rows.size(), c.getInt("num", 50))));
    }

    /** A stored record with the same measure time, sequence and value (an upload sent again). */
    private static JsonObject same(String uid, JsonObject in) {
        for (JsonObject r : store().table("records", uid)) {
            if (r.get("record_at").equals(in.get("record_at")) && r.get("seq").equals(in.get("seq"))
                    && r.get("value").equals(in.get("value"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject record(Call c) {
        return Store.need(store().table("records", c.uid()), c.arg(0), 30101);
    }

    private static List<JsonObject> memos(Call c) {
        return store().table("memos", c.arg(0));
    }

    private RecordApi() {
    }
}
