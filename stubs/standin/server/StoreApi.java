/*
 * Server stand-in (see StandInServer): store products, settings, banners, cart, addresses, price
 * quotes, orders, membership renewal, coupons, refunds, logistics, payment charges and the free
 * strips of members. Payment never completes here: a charge is handed out unpaid, so orders stay
 * waiting for payment and nothing bought is granted.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.server.StandInServer.Call;
import standin.server.StandInServer.Fail;

final class StoreApi {

    static void register() {
        on("GET store/products", c -> page(visible(), c.getInt("num", 20), c.getInt("page", 1)));
        on("GET store/product/*", c -> product(c.arg(0)));
        open("GET store/settings", c -> {
            JsonObject settings = store().storeSettings.deepCopy();
            settings.addProperty("time", now() * 1000); // server time in microseconds
            return settings;
        });
        on("GET store/banners", c -> tree(store().table("banners")));
        on("GET store/addresses", c -> tree(addresses(c)));
        on("POST store/address", c -> saveAddress(c, obj("id", store().id())));
        on("PUT store/address/*", c -> saveAddress(c, Store.need(addresses(c), c.arg(0), 40001)));
        on("DELETE store/address/*", c -> addresses(c).remove(Store.need(addresses(c), c.arg(0), 40001)) ? obj() : null);
        on("GET store/cart", c -> tree(cart(c)));
        on("GET store/cart_stat", c -> {
            int n = 0;
            for (JsonObject item : cart(c)) {
                n += item.get("quantity").getAsInt();
            }
            return obj("quantity", n);
        });
        on("POST store/cart", c -> {
            JsonObject item = Store.find(cart(c), "product_id", c.getString("product_id"));
            if (item == null) {
                item = product(c.getString("product_id")).deepCopy();
                item.addProperty("product_id", c.getString("product_id"));
                item.addProperty("id", store().id());
                item.addProperty("isChecked", false); // the cart page's totals start from nothing ticked
                item.addProperty("source", "store");
                item.addProperty("quantity", 0);
                cart(c).add(item);
            }
            item.addProperty("quantity", item.get("quantity").getAsInt() + c.getInt("quantity", 1));
            return obj();
        });
        on("DELETE store/cart", c -> {
            for (JsonElement id : c.items()) {
                cart(c).remove(Store.find(cart(c), "id", id.getAsString()));
            }
            return obj();
        });
        on("PUT store/cart/*", c -> {
            JsonObject item = Store.find(cart(c), "product_id", c.arg(0));
            (item != null ? item : Store.need(cart(c), c.arg(0), 40035)).addProperty("quantity", c.getInt("quantity", 1));
            return obj();
        });
        on("POST store/pre_order", c -> quote(c, lines(c), false));
        on("POST store/order", c -> placeOrder(c, lines(c), "normal", 0));
        on("POST store/premium/pre_renewal", c -> quote(c, renewalLine(c), true));
        on("POST store/premium/renewal", c -> {
            JsonObject renewal = Store.find(store().table("renewals"), "product_id", c.getString("product_id"));
            return placeOrder(c, renewalLine(c), "renew", renewal.get("new_level").getAsInt());
        });
        on("GET store/membership/renewals", c -> tree(store().table("renewals")));
        on("GET store/coupons", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject coupon : store().table("coupons", c.uid())) {
                if (coupon.get("consume_at").getAsLong() > 0 == "used".equals(c.getString("filter"))) {
                    rows.add(coupon);
                }
            }
            return page(rows, c.getInt("num", 20), c.getInt("page", 1));
        });
        on("GET store/coupon", c -> Store.need(store().table("coupons", c.uid()), c.getString("id"), 40043));
        on("GET store/coupon/task", c -> couponTask(c));
        on("PUT store/coupon/task", c -> {
            JsonObject task = couponTask(c);
            if ("finished".equals(c.getString("status")) && "pending".equals(str(task, "status"))) {
                long now = now(); // coupon times are in microseconds, as the store settings' time
                store().table("coupons", c.uid()).add(obj("id", store().id(), "consumer_name", str(c.user, "full_name"),
                        "memo", "Measuring task done", "kind", "share", "start_at", now * 1000, "expire_at",
                        (now + 90 * Store.DAY) * 1000, "consume_at", 0, "options", List.of(obj("id", store().id(),
                                "title", "Money off")), "rules", List.of(obj("limit_type", "exclude",
                                "limit_pids", new ArrayList<>(), "unit", "price", "discount", task.get("discount")))));
            }
            task.addProperty("status", c.getString("status"));
            return task;
        });
        on("GET store/orders", c -> page(orders(c, c.getString("filter")), c.getInt("num", 20), c.getInt("page", 1)));
        on("GET store/order_stat", c -> obj("quantity", orders(c, c.getString("filter")).size()));
        on("GET store/order/*", c -> order(c));
        on("PUT store/order/*", c -> {
            JsonObject order = order(c);
            int status = order.get("status").getAsInt();
            if ("cancel".equals(c.getString("action")) && status == 1) {
                order.addProperty("status", 0);
            } else if ("finish".equals(c.getString("action")) && status == 2 && order.get("sub_status").getAsInt() == 1) {
                order.addProperty("status", 3);
            } else {
                throw new Fail(400, 40010, "order cannot " + c.getString("action") + " now");
            }
            return touch(order);
        });
        on("DELETE store/order/*", c -> {
            JsonObject order = order(c);
            if (order.get("status").getAsInt() == 1 || order.get("status").getAsInt() == 2) {
                throw new Fail(400, 40011, "open order cannot be deleted");
            }
            store().table("orders", c.uid()).remove(order);
            return order;
        });
        on("GET store/first_order", c -> {
            for (JsonObject order : store().table("orders", c.uid())) {
                if ("normal".equals(str(order, "kind"))) {
                    return order;
                }
            }
            throw new Fail(404, 40004, "no order yet");
        });
        on("GET store/refunds", c -> page(store().table("refunds", c.uid()), c.getInt("num", 20), c.getInt("page", 1)));
        on("GET store/refund_stat", c -> {
            int n = 0;
            for (JsonObject refund : store().table("refunds", c.uid())) {
                n += refund.get("status").getAsInt() == 5 || refund.get("status").getAsInt() == 9 ? 0 : 1;
            }
            return obj("quantity", n);
        });
        on("POST store/refund", c -> {
            JsonObject order = Store.need(store().table("orders", c.uid()), c.getString("order_id"), 40004);
            List<JsonObject> lines = new ArrayList<>();
            order.getAsJsonArray("products").forEach(e -> lines.add(e.getAsJsonObject()));
            JsonObject line = Store.need(lines, c.getString("item_id"), 40004);
            int status = order.get("status").getAsInt();
            if ((status != 2 && status != 3) || line.get("status").getAsInt() != 0) {
                throw new Fail(400, 40020, "this item cannot be refunded");
            }
            line.addProperty("status", 1);
            JsonObject refund = obj("id", store().id(), "order_id", str(order, "id"), "item_id", str(line, "id"), "name",
                    str(line, "name"), "image_id", str(line, "image_id"), "price", // the line's amount
                    line.get("price").getAsDouble() * line.get("quantity").getAsInt(), "status", 1, "created_at", now(),
                    "updated_at", now());
            store().table("refunds", c.uid()).add(refund);
            return refund;
        });
        on("PUT store/refund/*", c -> {
            JsonObject refund = Store.need(store().table("refunds", c.uid()), c.arg(0), 40021);
            if ("cancel".equals(c.getString("action"))) {
                refund.addProperty("status", 9);
            } else if ("submit".equals(c.getString("action")) && refund.get("status").getAsInt() == 3) {
                c.copy(refund, "shipper", "ship_no").addProperty("status", 4);
            } else {
                throw new Fail(400, 40022, "refund cannot " + c.getString("action") + " now");
            }
            return touch(refund);
        });
        on("GET store/regions", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject region : store().table("regions")) {
                if (c.getString("p", "").equals(str(region, "superior"))) {
                    rows.add(region);
                }
            }
            return tree(rows);
        });
        on("GET store/premium/me", c -> obj("name", member(c) ? c.user.getAsJsonObject("membership").get("name") : "",
                "service_id", "", "strip_pid", str(store().memberStrips, "id")));
        on("GET store/package", c -> {
            JsonObject pack = store().table("packages").get(0).deepCopy();
            pack.add("coupon", c.getString("coupon") == null ? null : Store.find(store().table("coupons", c.uid()), "id", c.getString("coupon")));
            return pack;
        });
        on("GET store/logistics/*", c -> {
            JsonObject order = order(c);
            JsonObject detail = order.getAsJsonObject("detail");
            String shipNo = detail == null ? null : str(detail, "ship_no");
            if (shipNo == null || shipNo.isEmpty()) {
                throw new Fail(400, 40047, "not shipped yet");
            }
            // the courier's steps: sent when shipped (last update), delivered once receipt is confirmed
            boolean received = order.get("status").getAsInt() == 3;
            List<JsonObject> routes = new ArrayList<>();
            routes.add(route(order, "Sent by " + str(detail, "shipper"), "Warehouse", 50));
            if (received) {
                routes.add(route(order, "Signed for by " + str(detail, "full_name"), str(detail, "city"), 80));
            }
            return obj("state", received ? "delivered" : "shipping", "mailno", shipNo, "routes", routes);
        });
        on("POST store/premium/strips", c -> {
            if (!member(c)) {
                throw new Fail(400, 30019, "membership needed");
            } else if (Store.find(store().table("orders", c.uid()), "kind", "free_strip") != null) {
                throw new Fail(400, 40032, "free strips already sent");
            }
            JsonObject order = newOrder(c, List.of(line(store().memberStrips, 1)), "free_strip", 0,
                    address(c, c.getString("address")));
            order.addProperty("status", 2); // free: nothing to pay, waiting for delivery
            order.addProperty("total", 0);
            return order;
        });
        on("PUT payment/charge", StoreApi::charge);
        on("PUT payment/charge/tip", StoreApi::charge);
        on("GET payment/renewlog", c -> obj("logs", page(store().table("renew_log", c.uid()), c.getInt("num", 20), c.getInt("page", 1))));
    }

    /** A charge object for the payment SDK; it stays unpaid (no payment completes in this stand-in). */
    private static Object charge(Call c) {
        JsonObject order = Store.need(store().table("orders", c.uid()), c.getString("order_id"), 40004);
        if (order.get("status").getAsInt() != 1) {
            throw new Fail(400, 40036, "order is not waiting for payment");
        }
        for (JsonElement line : order.getAsJsonArray("products")) {
            if (product(str(line.getAsJsonObject(), "product_id")).get("is_offline").getAsBoolean()) {
                throw new Fail(400, 40049, "product no longer sold");
            }
        }
        return obj("id", "ch_" + UUID.randomUUID().toString().replace("-", ""), "object", "charge", "order_no",
                str(order, "id"), "channel", c.getString("channel"), "amount", Math.round(order.get("total").getAsDouble() * 100),
                "currency", "cny", "paid", false, "created", now() / 1000);
    }

    private static JsonObject route(JsonObject order, String remark, String place, int opCode) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(order.get("updated_at").getAsLong());
        return obj("id", store().id(), "accept_time", time, "accept_address", place, "remark", remark, "op_code",
                String.valueOf(opCode), "order_id", str(order, "id"), "mailno", str(order.getAsJsonObject("detail"), "ship_no"));
    }

    private static JsonObject quote(Call c, List<JsonObject> lines, boolean renewal) {
        double subtotal = 0;
        for (JsonObject line : lines) {
            subtotal += line.get("price").getAsDouble() * line.get("quantity").getAsInt();
        }
        JsonObject settings = store().storeSettings;
        double shipping = renewal ? (c.getBoolean("need_invoice") ? settings.get("invoice_ship_fee").getAsDouble() : 0)
                : !"express".equals(c.getString("delivery", "express"))
                || subtotal >= settings.get("free_ship_threshold").getAsDouble() ? 0 : settings.get("ship_fee").getAsDouble();
        double discount = 0;
        if (c.getString("coupon") != null && !c.getString("coupon").isEmpty()) {
            JsonObject coupon = Store.find(store().table("coupons", c.uid()), "id", c.getString("coupon"));
            if (coupon == null || coupon.get("consume_at").getAsLong() > 0 || coupon.get("expire_at").getAsLong() < now() * 1000) {
                throw new Fail(400, 40043, "coupon cannot be used");
            }
            for (JsonElement rule : coupon.getAsJsonArray("rules")) {
                discount += rule.getAsJsonObject().get("discount").getAsDouble();
            }
            discount = Math.min(discount, subtotal);
        }
        return obj("products", tree(lines), "subtotal", subtotal, "shipping", shipping, "discount", discount, "total",
                subtotal + shipping - discount);
    }

    private static JsonObject placeOrder(Call c, List<JsonObject> lines, String kind, int level) {
        JsonObject order = newOrder(c, lines, kind, level, c.getString("address") == null ? null : address(c, c.getString("address")));
        JsonObject q = quote(c, lines, "renew".equals(kind));
        for (String k : new String[] {"subtotal", "shipping", "discount", "total"}) {
            order.add(k, q.get(k));
        }
        JsonElement invoice = c.json("invoice");
        order.add("invoice", invoice.isJsonObject() ? invoice : null);
        if (c.getString("coupon") != null && !c.getString("coupon").isEmpty()) {
            Store.find(store().table("coupons", c.uid()), "id", c.getString("coupon")).addProperty("consume_at", now() * 1000);
        }
        if ("cart".equals(c.query.get("from"))) {
            for (JsonElement id : c.json("products").getAsJsonArray()) {
                cart(c).remove(Store.find(cart(c), "id", id.getAsString()));
            }
        }
        CommunityApi.notify(c.uid(), "Order " + str(order, "id") + " placed, waiting for payment", "");
        return order;
    }

    private static JsonObject newOrder(Call c, List<JsonObject> lines, String kind, int level, JsonObject address) {
        JsonArray products = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject p = obj("id", store().id(), "product_id", str(line, "id"), "status", 0, "created_at", now());
            for (String k : new String[] {"quantity", "name", "price", "original_price", "image_id"}) {
                p.add(k, line.get(k));
            }
            products.add(p);
        }
        JsonObject detail = address == null ? null : address.deepCopy();
        if (detail != null) {
            detail.addProperty("ship_no", "");
            detail.addProperty("shipper", "");
        }
        JsonObject order = obj("id", store().id(), "subtotal", 0, "shipping", 0, "tax", 0, "discount", 0, "total", 0,
                "status", 1, "sub_status", 0, "created_at", now(), "updated_at", now(), "products", products, "detail",
                detail, "invoice", null, "delivery", c.getString("delivery", "express"), "kind", kind, "membership_level", level);
        store().table("orders", c.uid()).add(order);
        return order;
    }

    /** The ordered products with quantities: {product_id, quantity} objects, or cart item ids with from=cart. */
    private static List<JsonObject> lines(Call c) {
        List<JsonObject> lines = new ArrayList<>();
        boolean fromCart = "cart".equals(c.query.get("from"));
        for (JsonElement e : c.json("products").getAsJsonArray()) {
            if (fromCart) {
                JsonObject item = Store.need(cart(c), e.getAsString(), 40035);
                lines.add(line(product(str(item, "product_id")), item.get("quantity").getAsInt()));
            } else {
                JsonObject o = e.getAsJsonObject();
                lines.add(line(product(str(o, "product_id")), o.get("quantity").getAsInt()));
            }
        }
        return lines;
    }

    private static List<JsonObject> renewalLine(Call c) {
        if (Store.find(store().table("renewals"), "product_id", c.getString("product_id")) == null) {
            throw new Fail(400, 40035, "not a renewal product");
        }
        return List.of(line(product(c.getString("product_id")), c.getInt("quantity", 1)));
    }

    private static JsonObject line(JsonObject product, int quantity) {
        if (product.get("is_offline").getAsBoolean()) {
            throw new Fail(400, 40049, "product no longer sold");
        } else if (quantity < product.get("omin").getAsInt() || quantity > product.get("omax").getAsInt()) {
            throw new Fail(400, 40037, "quantity out of range");
        }
        JsonObject line = product.deepCopy();
        line.addProperty("quantity", quantity);
        return line;
    }

    private static Object saveAddress(Call c, JsonObject address) {
        c.copy(address, "province", "city", "district", "address", "postal_code", "full_name", "mobile");
        boolean makeDefault = c.getBoolean("is_default") || addresses(c).isEmpty();
        if (makeDefault) {
            for (JsonObject other : addresses(c)) {
                other.addProperty("is_default", false);
            }
        }
        address.addProperty("is_default", makeDefault);
        if (!addresses(c).contains(address)) {
            addresses(c).add(address);
        }
        return address;
    }

    private static JsonObject address(Call c, String id) {
        return Store.need(addresses(c), id, 40001);
    }

    /** Orders under a filter: pending (to pay), wait_delivery, wait_accept (shipped), or all. */
    private static List<JsonObject> orders(Call c, String filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store().table("orders", c.uid())) {
            int status = o.get("status").getAsInt();
            int sub = o.get("sub_status").getAsInt();
            if (filter == null || filter.isEmpty() || "pending".equals(filter) && status == 1
                    || "wait_delivery".equals(filter) && status == 2 && sub == 0
                    || "wait_accept".equals(filter) && status == 2 && sub == 1) {
                rows.add(o);
            }
        }
        return rows;
    }

    private static JsonObject couponTask(Call c) {
        List<JsonObject> rows = store().table("coupon_task", c.uid());
        if (rows.isEmpty()) {
            rows.add(obj("started_at", now(), "ended_at", now() + 30 * Store.DAY, "discount", 10.0, "times", 10,
                    "test_times", 0, "status", "doing", "user_id", c.uid()));
        }
        JsonObject task = rows.get(0);
        int tests = 0;
        for (JsonObject r : store().table("records", c.uid())) {
            tests += r.get("record_at").getAsLong() / 1000 >= task.get("started_at").getAsLong() ? 1 : 0;
        }
        task.addProperty("test_times", tests);
        // doing: readings still to come; pending: the agreed readings are in and the coupon waits to be claimed
        if ("doing".equals(str(task, "status")) && tests >= task.get("times").getAsInt()) {
            task.addProperty("status", "pending");
        }
        return task;
    }

    static boolean member(Call c) {
        JsonElement m = c.user.get("membership");
        return m != null && m.isJsonObject() && m.getAsJsonObject().get("eos").getAsLong() > now() * 1000; // eos in microseconds
    }

    private static JsonObject order(Call c) {
        return Store.need(store().table("orders", c.uid()), c.arg(0), 40004);
    }

    private static JsonObject product(String id) {
        return Store.need(store().table("products"), id, 40035);
    }

    private static List<JsonObject> visible() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store().table("products")) {
            if (!p.get("is_hidden").getAsBoolean() && !p.get("is_offline").getAsBoolean()) {
                rows.add(p);
            }
        }
        return rows;
    }

    private static List<JsonObject> addresses(Call c) {
        return store().table("addresses", c.uid());
    }

    private static List<JsonObject> cart(Call c) {
        return store().table("cart", c.uid());
    }

    private StoreApi() {
    }
}
