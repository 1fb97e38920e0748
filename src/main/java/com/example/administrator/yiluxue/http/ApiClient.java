/*
 * Sends xUtils HTTP requests and turns each JSON reply into the object that the request's tag
 * calls for. request rewrites the address through serverUrl, sends with POST unless told
 * otherwise, and hands the raw reply to deliver. deliver checks StatusCode, then picks the result
 * shape from the tag. Transport errors and unparseable replies become a server-shaped reply with
 * StatusCode 0, so every failure goes through fail the same way.
 */
package com.example.administrator.yiluxue.http;

import android.content.Context;

import com.example.administrator.yiluxue.callback.RequestCallback;
import com.example.administrator.yiluxue.ui.entity.CertificateInfo;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.ui.entity.AddressInfo;
import com.example.administrator.yiluxue.ui.entity.BooksInfo;
import com.example.administrator.yiluxue.ui.entity.CodeEntity;
import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;
import com.example.administrator.yiluxue.ui.entity.ExamInfo;
import com.example.administrator.yiluxue.ui.entity.LoginInfo;
import com.example.administrator.yiluxue.ui.entity.MajorEntity;
import com.example.administrator.yiluxue.ui.entity.MenuItemEntity;
import com.example.administrator.yiluxue.ui.entity.MyBalanceInfo;
import com.example.administrator.yiluxue.ui.entity.OrderDetailsInfo;
import com.example.administrator.yiluxue.ui.entity.OrderListInfo;
import com.example.administrator.yiluxue.ui.entity.TiXianListInfo;
import com.example.administrator.yiluxue.ui.entity.MessageInfo;
import com.example.administrator.yiluxue.ui.entity.MyClassInfo;
import com.example.administrator.yiluxue.ui.entity.MyCollectionInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterDetailInfo;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.ui.entity.VersionUpdateInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口请求。服务器返回 {"StatusCode":200,"Info":"...","Data":...}，200 为成功；
 * tag 决定回调收到的内容。
 */
public class ApiClient {
    public static final HttpMethod DEFAULT_METHOD = HttpMethod.POST;
    /** 设置后（如 http://127.0.0.1:8089），请求地址的协议和主机换成它 */
    public static final String SERVER_PROPERTY = "api.server";

    /** 整个返回解析成的实体 */
    private static final Map<String, Class<?>> ENTITIES = new HashMap<>();
    /** Data 解析成的对象 */
    private static final Map<String, Class<?>> DATA = new HashMap<>();

    static {
        // deliver checks these tags before DATA, so a tag in both maps would get the whole-reply
        // entity.
        ENTITIES.put("marjor", MajorEntity.class);
        ENTITIES.put("send_code", CodeEntity.class);
        ENTITIES.put("get_yu_e", MyBalanceInfo.class);
        ENTITIES.put("tixian_list", TiXianListInfo.class);
        ENTITIES.put("daifu_list", DaifuListInfo.class);
        ENTITIES.put("order_list", OrderListInfo.class);
        ENTITIES.put("ORDER_DETAIL", OrderDetailsInfo.class);
        ENTITIES.put("message_list", MessageInfo.class);
        ENTITIES.put("list_train", StudyCenterInfo.class);
        ENTITIES.put("list_checkClass2", StudyCenterDetailInfo.class);
        ENTITIES.put("classResource_list", ClassResourceInfo.class);
        ENTITIES.put("myclass_list", MyClassInfo.class);
        ENTITIES.put("collect_list", MyCollectionInfo.class);
        ENTITIES.put("watch_certificate", CertificateInfo.class);
        ENTITIES.put("books_list", BooksInfo.class);
        ENTITIES.put("list_address", AddressInfo.class);
        ENTITIES.put("exam_paper", ExamInfo.class);
        // A successful login delivers only the Data part, but fail parses the whole reply as
        // LoginInfo for this tag.
        DATA.put("login", LoginInfo.DataBean.class);
        DATA.put("version_flag", VersionUpdateInfo.DataBean.class);
        DATA.put("create_orderNumber", String.class);
        DATA.put("post_header", String.class);
        DATA.put("submit_exam", ExamInfo.ScoreBean.class);
    }

    private final Gson gson = new Gson();

    public ApiClient(Context context) {
    }

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || !url.contains("://")) {
            return url;
        }
        // The search starts three characters past the index of "://", just after the separator, so
        // the scheme's own slashes are skipped.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public Callback.Cancelable request(RequestCallback callback, String tag, RequestParams params) {
        return request(null, callback, tag, params);
    }

    /**
     * A null method means DEFAULT_METHOD. The params URI is rewritten in place before sending, so
     * the same params object carries the rewritten address afterwards.
     */
    public Callback.Cancelable request(HttpMethod method, final RequestCallback callback, final String tag, RequestParams params) {
        params.setUri(serverUrl(params.getUri()));
        return x.http().request(method == null ? DEFAULT_METHOD : method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String reply) {
                deliver(callback, tag, reply);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // String.valueOf turns a null message into the text "null", which becomes the Info
                // of the synthetic reply.
                fail(callback, tag, reply(String.valueOf(ex.getMessage())));
            }

            // Cancellation reaches neither callback method.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * A reply that is not a JSON object fails with a local parse-error Info, and any StatusCode
     * other than 200 fails with the server reply itself. On 200 the result is chosen in this
     * order: ENTITIES parses the whole reply, DATA parses only Data, and the three region tags get
     * Data as raw JSON text. The unit tag gets a MenuItemEntity list, and every other tag gets the
     * Info string.
     */
    private void deliver(RequestCallback callback, String tag, String reply) {
        JsonObject root;
        try {
            root = JsonParser.parseString(reply).getAsJsonObject();
        } catch (RuntimeException e) {
            fail(callback, tag, reply("数据解析失败"));
            return;
        }
        if (root.get("StatusCode").getAsInt() != 200) {
            fail(callback, tag, root);
            return;
        }
        JsonElement data = root.get("Data");
        Object result;
        if (ENTITIES.containsKey(tag)) {
            result = gson.fromJson(root, ENTITIES.get(tag));
        } else if (DATA.containsKey(tag)) {
            result = gson.fromJson(data, DATA.get(tag));
        } else if (tag.equals("provice") || tag.equals("city") || tag.equals("area")) {
            result = data.toString();
        } else if (tag.equals("unit")) {
            result = gson.fromJson(data, new TypeToken<ArrayList<MenuItemEntity>>() {
            }.getType());
        } else {
            result = info(root);
        }
        callback.onRequestSuccess(tag, result);
    }

    /** 失败时回调 Info 文字；登录失败总是回调 LoginInfo */
    private void fail(RequestCallback callback, String tag, JsonObject root) {
        callback.onRequestFailure(tag, tag.equals("login") ? gson.fromJson(root, LoginInfo.class) : info(root));
    }

    private static String info(JsonObject root) {
        JsonElement info = root.get("Info");
        // An absent or JSON-null Info yields an empty string rather than null.
        return info == null || info.isJsonNull() ? "" : info.getAsString();
    }

    /** 网络错误等本地失败，做成与服务器相同的返回 */
    private static JsonObject reply(String info) {
        JsonObject root = new JsonObject();
        root.addProperty("StatusCode", 0);
        root.addProperty("Info", info);
        return root;
    }
}
