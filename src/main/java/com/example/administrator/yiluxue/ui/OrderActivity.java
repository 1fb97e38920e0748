/*
 * Requests the user's orders, shows each one as a text row and opens the detail screen for a
 * tapped row. The response list is kept in dataList, and the click handler indexes it by position,
 * so the rows and the list must stay in the same order.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.entity.OrderListInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;

/**
 * 我的订单，点一项看详情
 */
public class OrderActivity extends ListScreenActivity {
    /**
     * Null until the first successful response. It is set in the same step as the adapter, so no
     * row can be tapped before it exists.
     */
    private List<OrderListInfo.DataBean> dataList;

    @Event(value = R.id.lv_list, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderDetailsActivity.class);
        // Passes the whole order entry to the detail screen under the key data.
        intent.putExtra("data", dataList.get(position));
        ActivityNavigator.start(this, intent, true);
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("https://newapi.course-site.example/api/ordersService.aspx");
        params.addParameter("action", "orderslist");
        // Both credentials come from stored preferences and are sent as empty strings when none
        // are saved.
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        // Only the first page is requested, with room for up to 1000 orders.
        params.addParameter("pagesize", "1000");
        params.addParameter("currentpage", "1");
        new ApiClient(this).request(this, "order_list", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        dataList = ((OrderListInfo) result).getData();
        List<String> rows = new ArrayList<>();
        for (OrderListInfo.DataBean bean : dataList) {
            // Example: code A1, status name paid and total 30 give the row A1  paid  ￥30.
            rows.add(bean.getCode() + "  " + bean.getStatusname() + "  ￥" + bean.getTotal());
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected String getTitleText() {
        return "我的订单";
    }
}
