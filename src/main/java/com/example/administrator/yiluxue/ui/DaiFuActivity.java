/*
 * Shows the signed-in user's "代付" requests in a list and opens a detail screen for the tapped one.
 * loadData runs first: it creates an empty dataList and sends one "paymentlist" request for page 1
 * with up to 1000 rows. onRequestSuccess then appends the returned rows to that same list and
 * attaches an adapter built over it. An item click sends the matching DataBean to
 * DaiFuDetailActivity under the "data" key.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.DaifuAdapter;
import com.example.administrator.yiluxue.ui.entity.DaifuListInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_daifu)
public class DaiFuActivity extends BaseActivity2 {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.include_daiu_view)
    private LinearLayout includeView;

    /**
     * Created empty in loadData and filled in onRequestSuccess; the adapter wraps this same list
     * object, so its positions match the ListView rows.
     */
    private ArrayList<DaifuListInfo.DataBean> dataList;

    @ViewInject(R.id.my_listview)
    private ListView mListView;
    private DaifuAdapter adapter;

    @Event(value = R.id.my_listview, type = AdapterView.OnItemClickListener.class)
    private void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DaiFuDetailActivity.class);
        Bundle bundle = new Bundle();
        // DaiFuDetailActivity reads this bean back with getSerializable("data") in its own
        // loadData.
        bundle.putSerializable("data", dataList.get(position));
        intent.putExtras(bundle);
        ActivityNavigator.start(this, intent, true);
    }

    @Event({R.id.btn_left,
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(String event, Object result) {
        super.onRequestSuccess(event, result);
        DaifuListInfo info = (DaifuListInfo) result;
        // Rows are appended, so this relies on loadData having just replaced dataList with a new
        // empty list.
        dataList.addAll(info.getData());
        // The adapter is built only once; any later call reuses it, since it already holds the
        // same list.
        if (adapter == null) {
            adapter = new DaifuAdapter(this, dataList);
        }
        mListView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        dataList = new ArrayList<>();
        RequestParams params = new RequestParams("https://newapi.study.example/api/ordersService.aspx");
        params.addParameter("action", "paymentlist");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        // A single page of up to 1000 rows is asked for, and no further pages are ever requested.
        params.addParameter("pagesize", "1000");
        params.addParameter("currentpage", "1");
        params.addParameter("filter", "");
        params.addParameter("order", "");
        // "daifu_list" is the event tag passed back to onRequestSuccess, which does not check it
        // because this is the only request this screen sends.
        new ApiClient(this).request(this, "daifu_list", params);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initView() {
        // Binds the @ViewInject fields; tv_title is null until this runs.
        x.view().inject(this);
        tv_title.setText("代付");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daifu;
    }
}
