package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Routes of the account screens: balance ("wallets": uid, balance, paypwd MD5), withdrawals,
 * pay-for-another requests ("daifu": code, payer, applytime, state), setting the pay password,
 * paying an order by balance (a course order's courses become the user's purchases), and the user's orders.
 */
final class AccountRoutes {
    private static final String WITHDRAW = "/api/withdrawService.aspx?action=";
    private static final String ORDERS = "/api/ordersService.aspx?action=";

    static void register(ApiServer s) {
        s.on("/api/Trade/GetBalance_APP", r -> ok("获取成功", new JsonPrimitive(wallet(s, r.getString("uid")).get("balance").getAsString())));
        s.on(WITHDRAW + "withdrawadd", r -> {
            JsonObject w = wallet(s, r.getString("uid"));
            BigDecimal cash = money(r.getString("cash")), fee = money(r.getString("fee"));
            if (cash == null || fee == null || cash.signum() <= 0 || fee.signum() < 0) return fail(400, "提现金额有误");
            BigDecimal left = w.get("balance").getAsBigDecimal().subtract(cash).subtract(fee);
            if (left.signum() < 0) return fail(400, "余额不足");
            w.addProperty("balance", left);
            JsonObject row = r.params.deepCopy();
            row.addProperty("atime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.addProperty("status", "未受理");
            s.table("withdrawals").add(row);
            return ok("提现申请已提交，请等待受理", null);
        });
        s.on(WITHDRAW + "withdrawlist", r -> page(r, s.select("withdrawals", "uid", r.getString("uid"), "cash", "atime", "status")));
        s.on(ORDERS + "paymentlist", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("daifu")) {
                JsonObject d = e.getAsJsonObject();
                if (!isPending(d, r.getString("uid"))) continue;
                JsonObject o = s.find("orders", "code", d.get("code").getAsString());
                JsonObject row = ApiServer.pick(o, "code", "total");
                row.add("applytime", d.get("applytime"));
                row.add("username", s.find("users", "i_id", o.get("uid").getAsString()).get("s_realname"));
                rows.add(row);
            }
            return page(r, rows);
        });
        s.on(ORDERS + "refusepayment", r -> {
            JsonObject d = pending(s, r.getString("uid"), r.getString("code"));
            if (d == null) return fail(400, "代付请求不存在");
            d.addProperty("state", "已拒绝");
            return ok("已拒绝代付请求", null);
        });
        s.on("/api/UsersInfo/SetPayPwd_APP", r -> {
            JsonObject u = s.find("users", "i_id", r.getString("uid"));
            if (u == null || !u.get("s_loginpwd").getAsString().equals(r.getString("loginPwd"))) return fail(400, "登录密码错误");
            wallet(s, r.getString("uid")).addProperty("paypwd", r.getString("payPwd"));
            return ok("支付密码设置成功", null);
        });
        s.on("/api/Orders/YePayOrders_APP", r -> {
            String uid = r.getString("uid"), code = r.getString("orderCode");
            JsonObject o = s.find("orders", "code", code), d = pending(s, uid, code), w = wallet(s, uid);
            if (o == null || (d == null && !o.get("uid").getAsString().equals(uid))) return fail(400, "订单不存在");
            if (!o.get("statusname").getAsString().equals("待支付")) return fail(400, "订单已支付");
            if (!w.has("paypwd") || !w.get("paypwd").getAsString().equals(r.getString("payPwd"))) return fail(400, "支付密码错误");
            BigDecimal left = w.get("balance").getAsBigDecimal().subtract(o.get("total").getAsBigDecimal());
            if (left.signum() < 0) return fail(400, "余额不足");
            w.addProperty("balance", left);
            o.addProperty("statusname", "已支付");
            o.addProperty("paymethod", "余额支付");
            if (d != null) d.addProperty("state", "已代付");
            if (o.has("cids")) {
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                for (JsonElement cid : o.getAsJsonArray("cids")) {
                    JsonObject bought = new JsonObject();
                    bought.add("uid", o.get("uid"));
                    bought.add("cid", cid);
                    bought.addProperty("status", 0);
                    bought.addProperty("ctime", now);
                    s.table("purchases").add(bought);
                }
            }
            return ok("支付成功", null);
        });
        s.on(ORDERS + "orderslist", r -> page(r, s.select("orders", "uid", r.getString("uid"),
                "paymethod", "code", "ctime", "statusname", "consignee", "sendStatus", "total")));
        s.on(ORDERS + "ordersdetail", r -> {
            JsonObject o = s.find("orders", "code", r.getString("code"));
            if (o == null || !o.get("uid").getAsString().equals(r.getString("uid"))) return fail(400, "订单不存在");
            return ok("获取成功", ApiServer.pick(o, "proInfo"));
        });
    }

    /** The user's wallet, created empty when missing. */
    private static JsonObject wallet(ApiServer s, String uid) {
        JsonObject w = s.find("wallets", "uid", uid);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("uid", uid);
            w.addProperty("balance", 0);
            s.table("wallets").add(w);
        }
        return w;
    }

    private static boolean isPending(JsonObject d, String payer) {
        return d.get("payer").getAsString().equals(payer) && d.get("state").getAsString().equals("待付");
    }

    private static JsonObject pending(ApiServer s, String payer, String code) {
        for (JsonElement e : s.table("daifu")) {
            JsonObject d = e.getAsJsonObject();
            if (isPending(d, payer) && d.get("code").getAsString().equals(code)) return d;
        }
        return null;
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Newest first, pagesize rows of page currentpage (all when pagesize is 0), with RecordCount. */
    private static JsonObject page(ApiServer.Req r, JsonArray rows) {
        int size = r.getInt("pagesize") > 0 ? r.getInt("pagesize") : rows.size();
        int from = (Math.max(1, r.getInt("currentpage")) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) out.add(rows.get(rows.size() - 1 - i));
        JsonObject reply = ok("获取成功", out);
        reply.addProperty("RecordCount", rows.size());
        return reply;
    }
}
