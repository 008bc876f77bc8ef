/* Stand-in server routes for the publisher's payment API (products, payment verification). */
package standin;

import com.game.sdk.ui.payment.StoreBilling;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer.Reply;

final class PaymentRoutes {
    private static JsonObject products;
    /** orderId -> the open order (productId, amount), until a paid purchase closes it. */
    private static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
    private static int nextOrder;

    private PaymentRoutes() {
    }

    static void register() {
        StandInServer.onReset(() -> {
            synchronized (ORDERS) {
                products = StandInServer.seed("payment").getAsJsonObject("products");
                ORDERS.clear();
                nextOrder = 1;
            }
        });
        StandInServer.route("/api/payment/product/", req -> {
            JsonObject p = products.getAsJsonObject(req.path.substring("/api/payment/product/".length()));
            if (p == null) return Reply.json(answer(1, "Unknown product", null));
            JsonObject body = answer(0, "OK", null);
            body.addProperty("name", p.get("name").getAsString());
            body.addProperty("price", p.get("price").getAsString());
            return Reply.json(body);
        });
        // The game's own purchase: opens an order that a paid store purchase will close.
        StandInServer.route("/api/payment/init", req -> {
            JsonObject p = products.getAsJsonObject(String.valueOf(req.param("productId")));
            if (p == null) return Reply.json(answer(1, "Unknown product", null));
            synchronized (ORDERS) {
                String orderId = "PAY" + (nextOrder++);
                JsonObject order = new JsonObject();
                order.addProperty("productId", req.param("productId"));
                order.addProperty("amount", p.get("amount").getAsString());
                ORDERS.put(orderId, order);
                return Reply.json(answer(0, "Order opened", order(orderId, order, false)));
            }
        });
        // The publisher's own payment: nobody pays it here, so it answers unpaid.
        StandInServer.route("/api/payment/local", req -> {
            JsonObject body = answer(1, "Not paid", null);
            body.addProperty("productId", req.param("productId"));
            body.addProperty("paid", false);
            return Reply.json(body);
        });
        // Credits a store purchase only if the store's ledger has it paid, for this product.
        StandInServer.route("/api/payment/verify", req -> {
            String productId = req.param("productId");
            String token = req.param("purchaseToken");
            String paymentId = req.param("paymentId");
            JsonObject p = productId == null ? null : products.getAsJsonObject(productId);
            synchronized (ORDERS) {
                JsonObject order = paymentId == null ? null : ORDERS.get(paymentId);
                if (p == null) return Reply.json(answer(1, "Unknown product", null));
                if (paymentId != null && (order == null || !productId.equals(order.get("productId").getAsString())))
                    return Reply.json(answer(1, "No open order " + paymentId + " for this product", null));
                if (!productId.equals(StoreBilling.paidProduct(token)))
                    return Reply.json(answer(1, "The store has no paid purchase of this product for this token", null));
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("productId", productId);
                    order.addProperty("amount", p.get("amount").getAsString());
                } else {
                    ORDERS.remove(paymentId);
                }
                String orderId = paymentId != null ? paymentId : req.param("orderId");
                return Reply.json(answer(0, "Paid", order(orderId, order, true)));
            }
        });
    }

    private static JsonObject order(String orderId, JsonObject order, boolean paid) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", orderId);
        o.addProperty("productId", order.get("productId").getAsString());
        o.addProperty("amount", order.get("amount").getAsString());
        o.addProperty("paid", paid);
        return o;
    }

    private static JsonObject answer(int status, String message, JsonObject fields) {
        JsonObject body = fields == null ? new JsonObject() : fields;
        body.addProperty("status", status);
        body.addProperty("message", message);
        return body;
    }
}
