/*
 * Posts the stored uid as JSON to fetch the user's trainings, lists them with StudyCenterAdapter
 * and opens the course screen for a tapped training. The fetched entries are kept in trainings,
 * which both the adapter and the click handler read by position. A failed request is shown to the
 * user as a toast.
 */
package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.StudyCenterAdapter;
import com.example.administrator.yiluxue.ui.entity.StudyCenterInfo;
import com.example.administrator.yiluxue.utils.JsonUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.utils.ToastUtils;

import org.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 学习中心：用户的培训，点击进入培训的课程
 */
public class StudyCenterActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Shared by the adapter and onItemClick; a position in the list view is an index into this
     * list.
     */
    private final ArrayList<StudyCenterInfo.DataBean> trainings = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studycenter;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("学习中心");
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list_train);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, findViewById(R.id.include_studycenter_view));
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("http://newapi.learnsite.example/api/UserTrain/GetUserTrainList_APP");
        // The uid is sent as a JSON body, not as form parameters.
        params.setAsJsonContent(true);
        params.setBodyContent(JsonUtils.toJson("uid", PrefsHelper.get("uid", "")));
        new ApiClient(this).request(this, "list_train", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object result) {
        // Results are appended to what the list already holds, so a second successful response
        // adds its entries after the first.
        trainings.addAll(((StudyCenterInfo) result).getData());
        listView.setAdapter(new StudyCenterAdapter(this, trainings));
    }

    @Override
    public void onRequestFailure(String tag, Object error) {
        // The toast shows the error's toString text.
        ToastUtils.showToast(this, error.toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StudyCenterInfo.DataBean training = trainings.get(position);
        Intent intent = new Intent(this, StudyCenterDetails2Activity.class);
        // The id is sent as a string, so an id of 12 becomes "12". The other three values are
        // passed as the entry returns them.
        intent.putExtra("tid", "" + training.getI_id());
        intent.putExtra("selIsHanging", training.getSelIsHanging());
        intent.putExtra("setHangningTime", training.getSetHangningTime());
        intent.putExtra("selIsCheat", training.getSelIsCheat());
        ActivityNavigator.start(this, intent, true);
    }
}
