/*
 * Shows one order's details. The header fields come straight from the order-list entry passed in
 * the launching intent, and the product list is fetched from the server. initView must run first
 * so the injected views exist. initData then fills the header and starts the ORDER_DETAIL request
 * through ApiClient. The response arrives in onRequestSuccess, which either binds the products to
 * the list or hides the list section.
 */
package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.OrderDetailAdapter;
import com.example.administrator.yiluxue.ui.entity.OrderDetailsInfo;
import com.example.administrator.yiluxue.ui.entity.OrderListInfo;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.view.MyListView;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单详情界面
 */
@ContentView(R.layout.activity_oder_detail)
public class OrderDetailsActivity extends BaseActivity2 {

    /**
     * Container for the empty title bar that initStatusBar places over the status bar area.
     */
    @ViewInject(R.id.include_order_details_view)
    private LinearLayout includeView;
    //标题
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    //支付方式
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    //订单编号
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    //下单时间
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    //订单状态
    @ViewInject(R.id.tv_order_status)
    private TextView tv_order_status;
    //收货人
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    //配书状态
    @ViewInject(R.id.tv_books_status)
    private TextView tv_books_status;
    //运费
    @ViewInject(R.id.tv_send_money)
    private TextView tv_send_money;
    //订单金额合计
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    //课程列表
    @ViewInject(R.id.my_listview)
    private MyListView mListView;
    //课程列表Layout
    @ViewInject(R.id.list_layout)
    private LinearLayout list_layout;


    /**
     * xUtils event binding sends clicks on the left title button here, and that button only closes
     * the screen.
     */
    @org.xutils.view.annotation.Event({R.id.btn_left})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left://返回
                finish();
                break;
        }
    }


    @Override
    public void onRequestSuccess(String action, Object obj) {
        super.onRequestSuccess(action, obj);

        // ORDER_DETAIL is the only request this screen issues, so the result is cast to
        // OrderDetailsInfo without checking action.
        OrderDetailsInfo orderDetailsInfo = (OrderDetailsInfo) obj;

        //订单详情列表
        if (orderDetailsInfo.getData().getProInfo() == null || orderDetailsInfo.getData().getProInfo().size() == 0) {

            // A null or empty product list hides the whole list section instead of showing an
            // empty list.
            list_layout.setVisibility(View.GONE);

        } else {

            // Copies the products into a new ArrayList, so the adapter holds its own list rather
            // than the response's.
            ArrayList<OrderDetailsInfo.DataBean.ProInfoBean> adapterList = new ArrayList<>();
            adapterList.addAll(orderDetailsInfo.getData().getProInfo());
            OrderDetailAdapter adapter = new OrderDetailAdapter(adapterList, this);
            mListView.setAdapter(adapter);

        }

    }


    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        //加入一个空的标题栏，填充状态栏
        TitleBarHelper.getInstance().init(this, includeView);
    }


    @Override
    protected void initView() {
        // Injection has to happen before any field is used; until then tv_title and the other
        // views are null.
        x.view().inject(this);

        tv_title.setText("订单详情");
    }

    @Override
    protected void initData() {

        // Requires the launching intent to carry an OrderListInfo.DataBean under the "data" extra;
        // if the extras or that entry are missing, the calls below fail.
        OrderListInfo.DataBean intentBean = (OrderListInfo.DataBean) getIntent().getExtras().get("data");

        tv_pay_way.setText(intentBean.getPaymethod());
        tv_order_num.setText(intentBean.getCode());
        tv_order_time.setText(intentBean.getCtime());
        tv_order_status.setText(intentBean.getStatusname());

        //收货人
        if (intentBean.getConsignee() == null || intentBean.getConsignee().equals("")) {
            // A null or empty consignee is shown as 无.
            tv_name.setText("无");
        } else {
            tv_name.setText(intentBean.getConsignee());
        }
        //配书状态和物流价格
        if (intentBean.getSendStatus() == null || intentBean.getSendStatus().equals("")) {

            // An empty or null send status shows 无 with ￥0 shipping; any non-empty status shows
            // its own text with a fixed ￥12 shipping line.
            tv_books_status.setText("无");
            tv_send_money.setText("￥0");

        } else {

            tv_books_status.setText(intentBean.getSendStatus());
            tv_send_money.setText("￥12");

        }

        //订单详情
        //请求课程列表网络
        RequestParams params = new RequestParams("https://newapi.course-site.example/api/ordersService.aspx");
        // The session guid and uid come from preferences and default to empty strings; the order
        // code identifies which order's products to return.
        params.addParameter("action", "ordersdetail");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("code", "" + intentBean.getCode());
        LogUtils.debug("***params**" + params.getUri());
        // The request runs asynchronously, and its result reaches onRequestSuccess tagged
        // "ORDER_DETAIL".
        new ApiClient(this).request(this, "ORDER_DETAIL", params);

        // The total shown is the one from the intent entry, not from the detail response.
        tv_total.setText("￥" + intentBean.getTotal());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oder_detail;
    }


}
