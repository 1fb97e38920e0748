package stubserver;

import static stubserver.ApiServer.fail;
import static stubserver.ApiServer.intOf;
import static stubserver.ApiServer.ok;
import static stubserver.ApiServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/** Routes of the study screens: trainings, their courses, purchases, collections, courses and periods, learning records, cart, certificates, exams
 * ("papers": a training's questions with their choices, right choice and points, and the pass mark). */
final class StudyRoutes {
    private final ApiServer s;

    private StudyRoutes(ApiServer s) {
        this.s = s;
    }

    static void register(ApiServer s) {
        new StudyRoutes(s).routes();
    }

    /** Rows of a table whose fields equal the given values (pairs field, value; compared as text). */
    private List<JsonObject> rows(String table, Object... match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            JsonObject row = e.getAsJsonObject();
            boolean all = true;
            for (int i = 0; i < match.length; i += 2) {
                JsonElement v = row.get((String) match[i]);
                all &= v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(match[i + 1]));
            }
            if (all) out.add(row);
        }
        return out;
    }

    private static long days(String date) {
        return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date)) + 1;
    }

    /** Finished and total periods of the courses, for a user. */
    private int[] progress(int uid, List<Integer> courses) {
        int[] done = new int[2];
        for (int cid : courses) {
            for (JsonObject p : rows("periods", "cid", cid)) {
                done[1]++;
                for (JsonObject r : rows("records", "uid", uid, "classid", intOf(p, "i_id"))) done[0] += intOf(r, "isFirst");
            }
        }
        return done;
    }

    private static JsonObject page(JsonArray all, int size, int page) {
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) data.add(all.get(i));
        JsonObject reply = ok("获取成功", data);
        reply.addProperty("currentPage", page);
        reply.addProperty("totalPage", (all.size() + size - 1) / size);
        reply.addProperty("pagecount", Math.max(1, (all.size() + size - 1) / size));
        return reply;
    }

    private String courseName(int cid) {
        JsonObject c = s.find("courses", "i_id", cid);
        return c == null ? "" : c.get("s_courseName").getAsString();
    }

    private void routes() {
        s.on("/api/UserTrain/GetUserTrainList_APP", r -> {
            int uid = r.getInt("uid");
            JsonArray out = new JsonArray();
            for (JsonObject e : rows("enrolments", "uid", uid)) {
                JsonObject t = s.find("trainings", "i_id", intOf(e, "tid"));
                JsonObject o = pick(t, "i_id", "s_name", "i_examSettings", "i_isPrintCert", "selIsHanging", "setHangningTime", "selIsCheat");
                o.add("i_isqualified", e.get("i_isqualified"));
                o.add("i_state", e.get("i_state"));
                o.addProperty("s_stime", String.valueOf(LocalDate.parse(t.get("start").getAsString()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                o.addProperty("s_etime", String.valueOf(days(t.get("end").getAsString())));
                String signup = t.get("signupEnd").getAsString();
                o.addProperty("s_signupETime", signup.isEmpty() ? "" : String.valueOf(days(signup)));
                List<Integer> courses = new ArrayList<>();
                for (JsonObject sel : rows("selections", "uid", uid, "tid", intOf(t, "i_id"))) courses.add(intOf(sel, "cid"));
                o.addProperty("i_selClassNum", courses.size());
                int[] p = progress(uid, courses);
                o.addProperty("f_Learning_Progress", p[1] == 0 ? 0 : p[0] * 100.0 / p[1]);
                out.add(o);
            }
            return ok("获取成功", out);
        });
        s.on("/api/UserTrainCourse/GetUserLearningCourseList_APP", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject sel : rows("selections", "uid", r.getInt("uid"), "tid", r.getInt("tid"))) {
                int cid = intOf(sel, "cid");
                int[] p = progress(r.getInt("uid"), Arrays.asList(cid));
                JsonObject o = new JsonObject();
                o.addProperty("i_id", cid);
                o.addProperty("s_courseName", courseName(cid));
                o.add("i_ctype", sel.get("i_ctype"));
                o.addProperty("i_classhournum", p[1]);
                o.addProperty("i_learningClassCount", p[0]);
                o.addProperty("i_learningProgress", p[1] == 0 ? 0 : p[0] * 100 / p[1]);
                all.add(o);
            }
            return page(all, r.getInt("pagesize"), r.getInt("pageindex"));
        });
        s.on("/api/ordersService.aspx?action=purchasecourse", r -> {
            List<JsonObject> orders = rows("purchases", "uid", r.getInt("uid"), "status", 0);
            orders.sort(Comparator.comparing((JsonObject o) -> o.get("ctime").getAsString()).reversed());
            JsonArray all = new JsonArray();
            for (JsonObject o : orders) {
                JsonObject c = new JsonObject();
                c.add("id", o.get("cid"));
                c.addProperty("s_courseName", courseName(intOf(o, "cid")));
                all.add(c);
            }
            return page(all, r.getInt("pagesize"), r.getInt("currentpage"));
        });
        s.on("/api/collectService.aspx?action=findcollectcourseall", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject c : rows("collections", "uid", r.getInt("uid"))) {
                JsonObject o = pick(c, "id", "cid");
                o.addProperty("s_courseName", courseName(intOf(c, "cid")));
                all.add(o);
            }
            return page(all, r.getInt("pagesize"), r.getInt("currentpage"));
        });
        s.on("/api/collectService.aspx?action=collectdelete", r -> {
            List<String> ids = Arrays.asList(r.getString("id").split(","));
            int before = s.table("collections").size();
            s.table("collections").asList().removeIf(e -> intOf(e.getAsJsonObject(), "uid") == r.getInt("uid")
                    && ids.contains(e.getAsJsonObject().get("id").getAsString()));
            return s.table("collections").size() < before ? ok("删除成功", null) : fail(400, "收藏不存在");
        });
        s.on("/api/Course/GetEntityById_APP", r -> {
            int uid = r.getInt("uid"), cid = r.getInt("cid");
            JsonObject c = s.find("courses", "i_id", cid);
            if (c == null) return fail(400, "课程不存在");
            JsonObject data = c.deepCopy();
            List<JsonObject> periods = rows("periods", "cid", cid);
            periods.sort(Comparator.comparingInt(p -> intOf(p, "i_numbers")));
            data.addProperty("i_classesNum", periods.size());
            data.addProperty("i_isBuy", rows("purchases", "uid", uid, "cid", cid, "status", 0).isEmpty() ? 0 : 1);
            data.addProperty("i_incenter", rows("selections", "uid", uid, "cid", cid).isEmpty() ? 0 : 1);
            JsonArray list = new JsonArray();
            for (JsonObject p : periods) {
                JsonObject o = pick(p, "i_id", "i_numbers", "s_className");
                o.addProperty("s_videoPath", r.base() + p.get("s_videoPath").getAsString());
                List<JsonObject> rec = rows("records", "uid", uid, "classid", intOf(p, "i_id"));
                o.addProperty("i_isfirst", rec.isEmpty() ? 0 : intOf(rec.get(0), "isFirst"));
                o.addProperty("i_lasttime", rec.isEmpty() ? 0 : rec.get(0).get("lasttime").getAsLong());
                o.addProperty("i_clrId", rec.isEmpty() ? 0 : intOf(rec.get(0), "id"));
                list.add(o);
            }
            JsonObject reply = ok("获取成功", data);
            reply.add("list", list);
            return reply;
        });
        s.on("/api/ClassesLearningRecord/SaveLearningRecord", r -> {
            int uid = r.getInt("uid"), classid = r.getInt("classid");
            if (uid == 0 || s.find("periods", "i_id", classid) == null) return fail(400, "学习记录参数错误");
            List<JsonObject> rec = rows("records", "uid", uid, "classid", classid);
            JsonObject row = rec.isEmpty() ? new JsonObject() : rec.get(0);
            if (rec.isEmpty()) {
                row.addProperty("id", s.table("records").size() + 1);
                row.addProperty("uid", uid);
                row.addProperty("classid", classid);
                s.table("records").add(row);
            }
            row.addProperty("tid", r.getInt("tid"));
            row.addProperty("cid", r.getInt("cid"));
            row.addProperty("lasttime", r.getInt("lasttime"));
            row.addProperty("isFirst", Math.max(intOf(row, "isFirst"), r.getInt("isFirst")));
            return ok("学习记录保存成功", null);
        });
        s.on("/api/myshopcartService.aspx?action=myshopcartadd", r -> {
            int uid = r.getInt("uid"), cid = r.getInt("cid");
            if (!rows("purchases", "uid", uid, "cid", cid, "status", 0).isEmpty()) return fail(400, "您已购买该课程");
            if (!rows("cart", "uid", uid, "cid", cid).isEmpty()) return fail(400, "该课程已在购物车中");
            JsonObject row = pick(r.params, "uid", "cid", "eid", "t_id");
            s.table("cart").add(row);
            return ok("加入购物车成功", null);
        });
        s.on("/api/ExamSetting/CreateCert_App", r -> {
            int uid = r.getInt("uid"), tid = r.getInt("tid");
            if (rows("enrolments", "uid", uid, "tid", tid).isEmpty()) return fail(400, "未报名该培训");
            return ok("获取成功", new JsonPrimitive(certificate(uid, tid)));
        });
        s.on("/api/ExamSetting/GetExamPaper_App", r -> {
            JsonObject paper = s.find("papers", "tid", r.getInt("tid"));
            if (paper == null) return fail(400, "该培训没有试卷");
            JsonArray out = new JsonArray();
            for (JsonElement q : paper.getAsJsonArray("questions")) out.add(pick(q.getAsJsonObject(), "i_id", "s_title", "choices"));
            return ok("获取成功", out);
        });
        s.on("/api/ExamSetting/SubmitExam_App", r -> {
            List<JsonObject> enrolment = rows("enrolments", "uid", r.getInt("uid"), "tid", r.getInt("tid"));
            JsonObject paper = s.find("papers", "tid", r.getInt("tid"));
            if (enrolment.isEmpty() || paper == null) return fail(400, "未报名该培训或该培训没有试卷");
            JsonObject answers = new JsonObject();
            for (JsonElement e : JsonParser.parseString(r.getString("strjson")).getAsJsonArray()) {
                answers.add(e.getAsJsonObject().get("qid").getAsString(), e.getAsJsonObject().get("answer"));
            }
            int score = 0, sum = 0;
            for (JsonElement e : paper.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                sum += intOf(q, "points");
                if (answers.has(q.get("i_id").getAsString()) && intOf(answers, q.get("i_id").getAsString()) == intOf(q, "answer")) score += intOf(q, "points");
            }
            enrolment.get(0).addProperty("score", score);
            if (score >= intOf(paper, "markScore")) enrolment.get(0).addProperty("i_isqualified", 1);
            JsonObject result = new JsonObject();
            result.addProperty("score", score);
            result.addProperty("markScore", intOf(paper, "markScore"));
            result.addProperty("sumScore", sum);
            return ok("交卷成功", result);
        });
    }

    /** A certificate picture for the user in the training: the frame colour from the training, the seal from the user. */
    private static String certificate(int uid, int tid) {
        BufferedImage img = new BufferedImage(600, 420, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 600, 420);
        g.setColor(new Color(Color.HSBtoRGB(tid / 7f, 0.6f, 0.7f)));
        g.fillRect(0, 0, 600, 24);
        g.fillRect(0, 396, 600, 24);
        g.setColor(new Color(Color.HSBtoRGB(uid / 11f, 0.8f, 0.9f)));
        g.fillOval(440, 260, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
