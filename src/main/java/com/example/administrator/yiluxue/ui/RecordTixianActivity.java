/*
 * Requests the first page of the user's withdrawal records, up to 1000 entries, and shows them
 * through TixianListAdapter. The response data is copied into a new ArrayList before it reaches
 * the adapter.
 */
package com.example.administrator.yiluxue.ui;

import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.TixianListAdapter;
import com.example.administrator.yiluxue.ui.entity.TiXianListInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 提现记录
 */
public class RecordTixianActivity extends ListScreenActivity {

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("https://newapi.learnsite.example/api/withdrawService.aspx");
        params.addParameter("action", "withdrawlist");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        params.addParameter("pagesize", "1000");
        params.addParameter("currentpage", "1");
        new ApiClient(this).request(this, "tixian_list", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        // Each successful response replaces the adapter, so the list shows only the latest result.
        mListView.setAdapter(new TixianListAdapter(this, new ArrayList<>(((TiXianListInfo) result).getData())));
    }

    @Override
    protected String getTitleText() {
        return "提现记录";
    }
}
