/*
 * Confirms the purchase of the one course passed in the courseList extra. initData shows its name
 * and price, and submitting posts a one-line order. The returned order number is then handed to
 * SelectPayActivity along with the total.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.ClassResourceInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认订单：购买课程，提交后选择支付方式
 */
@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity2 {

    @ViewInject(R.id.include_confirm_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;

    private ClassResourceInfo.DataBean course;// 一门课程，总计即其价格

    @Event(value = {R.id.btn_left, R.id.btn_commit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_commit:
                submitOrder();
                break;
        }
    }

    /**
     * 提交订单
     */
    public void submitOrder() {
        // The order has exactly one line: the course id in cid, eid and bid fixed at "0", a count
        // of 1, and a subtotal equal to the price as text. With a price of 99.5, both subtotal and
        // total are "99.5".
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("cid", course.getI_id());
            obj.put("eid", "0");
            obj.put("bid", "0");
            obj.put("bcount", 1);
            obj.put("subtotal", "" + course.getD_price());
            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://api.sample.example/api/Orders/AddCourseOrders");
        params.addParameter("action", "ordersadd");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("total", course.getD_price() + "");
        params.addParameter("type", "1");
        params.addParameter("strjson", jsonArray.toString());
        // A null method falls back to POST. create_orderNumber is a Data tag in ApiClient, so the
        // success result is the Data string, used below as the order number.
        new ApiClient(this).request(null, this, "create_orderNumber", params);
    }

    @Override
    public void onRequestSuccess(String type, Object result) {
        super.onRequestSuccess(type, result);
        // 跳转到选择支付方式页面
        Intent intent = new Intent(this, SelectPayActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("total", course.getD_price() + "");
        intent.putExtra("order", (String) result);
        // keepCurrent true leaves this page open beneath the payment page.
        ActivityNavigator.start(this, intent, true);
    }

    @Override
    public void onRequestFailure(String type, Object error) {
        super.onRequestFailure(type, error);
        // Shows the Info text of the failed reply or the transport error message.
        ToastUtils.showToast(this, error.toString());
    }

    @Override
    protected void initData() {
        // initData runs after initView in BaseActivity2, so the injected TextViews are ready. The
        // extra must be present, since course is read with no null check and used again when
        // submitting.
        course = (ClassResourceInfo.DataBean) getIntent().getSerializableExtra("courseList");
        tv_name.setText(course.getS_courseName());
        // For a price of 99.5 the labels read ￥99.5 and 合计：￥99.5.
        tv_total.setText("￥" + course.getD_price());
        tv_sum.setText("合计：￥" + course.getD_price());
    }

    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("确认订单");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }
}
