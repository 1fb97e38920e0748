/*
 * Shows one request passed in as the "data" extra and lets the user refuse it or pay it. loadData
 * reads that bean into item and fills the text views. Both actions read item, so they depend on
 * loadData having run. Refusing sends "refusepayment" with the item's code. Paying opens
 * SelectPayActivity with type "2", the total and the code. Every successful request callback shows
 * the refusal toast and closes the screen, because the refusal is the only request sent from here.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;
import com.example.administrator.yiluxue.utils.LogUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_daifudetail)
public class DaiFuDetailActivity extends BaseActivity2 {
    /**
     * Null until loadData reads it from the intent; onClick and refuseDaifu both dereference it.
     */
    private DaifuListInfo.DataBean item;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.include_daifudetail_view)
    private LinearLayout includeView;

    @ViewInject(R.id.tv_info)
    private TextView tv_info;

    @ViewInject(R.id.tv_refuse)
    private TextView tv_refuse;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_orderno)
    private TextView tv_orderno;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_total)
    private TextView tv_total;

    @ViewInject(R.id.tv_daifu)
    private TextView tv_daifu;

    @Event({R.id.btn_left,
            R.id.tv_refuse,
            R.id.tv_daifu,
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_refuse:
                refuseDaifu();
                break;
            case R.id.tv_daifu:
                // Passes the order on to the payment screen. The total is turned into a string by
                // concatenation, so for example a total of 12.5 becomes "12.5".
                Intent intent = new Intent(this, SelectPayActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("total", item.getTotal() + "");
                intent.putExtra("order", item.getCode());
                ActivityNavigator.start(this, intent, true);
                break;
            default:
                break;
        }
    }

    private void refuseDaifu() {
        RequestParams params = new RequestParams("https://newapi.study.example/api/ordersService.aspx");
        params.addParameter("action", "refusepayment");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("code", item.getCode());
        // Tagged "refuse_daifu"; the outcome comes back to onRequestFailure or onRequestSuccess
        // below.
        new ApiClient(this).request(null, this, "refuse_daifu", params);
    }

    @Override
    public void onRequestFailure(String event, Object error) {
        super.onRequestFailure(event, error);
        // Only logs the failure; the screen stays open so the user can try again.
        LogUtils.error("********error***" + error.toString());
    }

    @Override
    public void onRequestSuccess(String event, Object obj) {
        super.onRequestSuccess(event, obj);
        // The event tag is not inspected: any success is treated as a completed refusal, which
        // holds while refuseDaifu is the only request issued.
        ToastUtils.showToast(this, "已成功拒绝好友的代付请求");
        finish();
    }

    @Override
    protected void loadData() {
        // Expects the serializable "data" extra that DaiFuActivity puts in its item-click intent.
        item = (DaifuListInfo.DataBean) getIntent().getExtras().getSerializable("data");
        tv_info.setText(item.getUsername() + "向你申请代付");
        // Appending "" converts the name to a String, so a null username is shown as "null".
        tv_name.setText(item.getUsername() + "");
        tv_orderno.setText("订单号：" + item.getCode());
        tv_time.setText("下单时间：" + item.getApplytime());
        tv_total.setText("合计：" + item.getTotal() + "元");
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("代付详情");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daifu;
    }
}
