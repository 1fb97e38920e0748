package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * Routes of the book screens: books by filter ("books"), the user's delivery addresses ("addresses":
 * id, uid, name, phoneNum, address; phone and address sent DES-encrypted with KEY, Base64), and
 * book orders (added to "orders", to be paid like any other). Covers are files of the files table.
 * The same path takes a course order (type COURSE_ORDER, no address): its "cids" are bought when it is paid.
 */
final class BookRoutes {
    static final String KEY = "YOUR_KEY";
    static final String COURSE_ORDER = "1";

    static void register(ApiServer s) {
        s.on("/api/booksService.aspx?action=booklist", r -> ok("获取成功", s.select("books", "filter", r.getString("filter"),
                "t_id", "t_Name", "t_author", "t_press", "t_time", "t_price", "t_ImgUrl", "t_remark")));
        s.on("/api/usersService.aspx?action=getdeliverylist", r -> {
            JsonArray rows = s.select("addresses", "uid", r.getString("uid"), "id", "name", "phoneNum", "address");
            for (JsonElement e : rows) {
                JsonObject a = e.getAsJsonObject();
                a.addProperty("phoneNum", encrypt(a.get("phoneNum").getAsString()));
                a.addProperty("address", encrypt(a.get("address").getAsString()));
            }
            return ok("获取成功", rows);
        });
        s.on("/api/Orders/AddCourseOrders", r -> {
            boolean course = r.getString("type").equals(COURSE_ORDER);
            JsonObject address = s.find("addresses", "id", r.getString("shipAdress"));
            if (!course && (address == null || !address.get("uid").getAsString().equals(r.getString("uid")))) return fail(400, "请选择收货地址");
            JsonArray items = new JsonArray(), cids = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.getString("strjson")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject(), p = new JsonObject();
                if (course) {
                    JsonObject c = s.find("courses", "i_id", item.get("cid").getAsString());
                    if (c == null) return fail(400, "课程不存在");
                    p.add("name", c.get("s_courseName"));
                    cids.add(c.get("i_id"));
                } else {
                    JsonObject book = s.find("books", "t_id", item.get("bid").getAsString());
                    if (book == null) return fail(400, "图书不存在");
                    p.addProperty("name", book.get("t_Name").getAsString() + " ×" + item.get("bcount").getAsInt());
                }
                p.add("price", item.get("subtotal"));
                items.add(p);
            }
            Date now = new Date();
            String code = (course ? "C" : "B") + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + s.table("orders").size();
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("uid", r.getString("uid"));
            o.addProperty("paymethod", "");
            o.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            o.addProperty("statusname", "待支付");
            o.add("consignee", course ? new JsonPrimitive("") : address.get("name"));
            o.addProperty("sendStatus", course ? "" : "未发货");
            if (course) o.add("cids", cids);
            o.addProperty("total", r.getString("total"));
            o.add("proInfo", items);
            s.table("orders").add(o);
            return ok("下单成功", new JsonPrimitive(code));
        });
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A cover picture: a PNG of one colour taken from the name. */
    static byte[] cover(String name) {
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
