package com.example.administrator.yiluxue.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.TixianListAdapter;
import com.example.administrator.yiluxue.ui.entity.TiXianListInfo;
import com.example.administrator.yiluxue.utils.TitleBarHelper;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现记录
 */
public class RecordTixianActivity extends BaseActivity2 {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_list)
    private ListView mListView;

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("http://newapi.learnsite.example/api/withdrawService.aspx");
        params.addParameter("action", "withdrawlist");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("pagesize", "1000");
        params.addParameter("currentpage", "1");
        new ApiClient(this).request(this, "tixian_list", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        mListView.setAdapter(new TixianListAdapter(this, new ArrayList<>(((TiXianListInfo) result).getData())));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_list_view));
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("提现记录");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }
}
