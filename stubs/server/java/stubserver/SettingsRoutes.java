package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.intOf;
import static stubserver.ApiServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;

/** Routes of the settings screens: head picture, login password, messages. */
final class SettingsRoutes {

    static void register(ApiServer s) {
        // the picture (Base64) is kept as a file, served at GET /download/head_UID.png
        s.on("/api/Upload/UploadHeadPic", r -> {
            JsonObject u = s.find("users", "i_id", r.getString("uid"));
            if (u == null) return fail(400, "用户不存在");
            if (Base64.getMimeDecoder().decode(r.getString("facestream")).length == 0) return fail(400, "图片为空");
            String name = "head_" + r.getString("uid") + ".png";
            JsonObject file = s.find("files", "name", name);
            if (file == null) {
                file = new JsonObject();
                file.addProperty("name", name);
                s.table("files").add(file);
            }
            file.addProperty("data", r.getString("facestream"));
            u.addProperty("s_headpic", "download/" + name);
            return ok("上传成功", new JsonPrimitive("download/" + name));
        });
        s.on("/api/UsersInfo/ResetPassWord_APP", r -> {
            JsonObject u = s.find("users", "i_id", r.getString("i_id"));
            if (u == null) return fail(400, "用户不存在");
            if (r.getString("s_loginpwd").isEmpty()) return fail(400, "密码不能为空");
            u.addProperty("s_loginpwd", r.getString("s_loginpwd"));
            return ok("密码修改成功", null);
        });
        s.on("/api/messageService.aspx?action=findmessage", r -> {
            JsonArray mine = s.select("messages", "uid", r.getInt("uid"), "id", "title", "description", "ctime");
            int size = Math.max(1, r.getInt("pagesize")), page = Math.max(1, r.getInt("currentpage"));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) out.add(mine.get(i));
            JsonObject reply = ok("获取成功", out);
            reply.addProperty("TotalPage", (mine.size() + size - 1) / size);
            return reply;
        });
        s.on("/api/messageService.aspx?action=messageclear", r -> {
            JsonArray all = s.table("messages");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (intOf(all.get(i).getAsJsonObject(), "uid") == r.getInt("uid")) all.remove(i);
            }
            return ok("清除成功", null);
        });
    }
}
