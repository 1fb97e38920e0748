/*
 * Asks the server for a certificate image for the id passed in the intent, shows it, and lets the
 * user zoom and save it. initData posts uid and id as a JSON body. The "watch_certificate" reply
 * is decoded to a Bitmap on a new thread and stored in certBitmap, and a Handler message then
 * tells the main thread to put it in the image view. Touches on the image go to ImageZoomHelper,
 * and the save button writes certBitmap out but refuses while it is still null.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.CertificateInfo;
import com.example.administrator.yiluxue.utils.BitmapDecoder;
import com.example.administrator.yiluxue.utils.ImageSaver;
import com.example.administrator.yiluxue.utils.ImageZoomHelper;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cerficate)
public class CertificateActivity extends BaseActivity2 implements View.OnTouchListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.img_cerfiticate)
    private ImageView img_cerfiticate;

    @ViewInject(R.id.txt_right)
    private TextView tv_save;

    @ViewInject(R.id.incluede_cerficate_view)
    private LinearLayout includeView;

    /**
     * Created in initView around the certificate image, and onTouch relies on it existing before
     * the first touch.
     */
    private ImageZoomHelper touchHelper;

    /**
     * Written by the decode thread and read on the main thread by the Handler and the save button.
     */
    private Bitmap certBitmap;

    @Event(type = View.OnClickListener.class, value = {R.id.btn_left, R.id.txt_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right:
                //保存证书图片到本地（后台生成完之后）
                if (certBitmap == null) {
                    ToastUtils.showToast(this, "证书还未加载完成");
                    break;
                }
                try {
                    // The current time in milliseconds is used as a prefix to keep the names of
                    // separate saves apart.
                    String imgName = System.currentTimeMillis() + "cerf.jpg";
                    ImageSaver.saveBitmap(certBitmap, imgName, "", this);
                    ToastUtils.showToast(this, "保存成功！");
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, "保存失败！");
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // 获取传递的id
        Intent intent = getIntent();
        // The id from the intent is sent as tid.
        String id = intent.getStringExtra("id");
        RequestParams params = new RequestParams("http://api.sample.example/api/ExamSetting/CreateCert_App");
        Map<String, String> map = new HashMap<>();
        map.put("uid", PrefsHelper.get("uid", ""));
        map.put("tid", id);
        String json = JsonUtils.toJson(map);
        // The map is sent as a JSON request body instead of as form parameters.
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        LogUtils.log("打印证书 params：" + params + " , json ： " + json);
        ApiClient client = new ApiClient(this);
        client.request(this, "watch_certificate", params);
    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("证书");
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("保存");
        touchHelper = new ImageZoomHelper(img_cerfiticate);
        img_cerfiticate.setOnTouchListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cerficate;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The helper's return value decides whether the touch is consumed.
        return touchHelper.handleTouch(v, event);
    }

    // 在主线程显示后台生成的证书图片
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message carries nothing, and the handler just shows whatever certBitmap holds.
            img_cerfiticate.setImageBitmap(certBitmap);
        }
    };

    @Override
    public void onRequestSuccess(String type, Object result) {
        super.onRequestSuccess(type, result);
        if (type.equals("watch_certificate")) {
            final CertificateInfo info = (CertificateInfo) result;
            // Decoding runs off the main thread, and certBitmap is set before the message is sent,
            // so the handler sees the decoded image.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    certBitmap = BitmapDecoder.decode(info.getData());
                    imageHandler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    @Override
    public void onRequestFailure(String type, Object result) {
        // Only defers to the base class and adds nothing for this page.
        super.onRequestFailure(type, result);
    }
}
