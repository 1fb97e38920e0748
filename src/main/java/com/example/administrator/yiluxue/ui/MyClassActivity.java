package com.example.administrator.yiluxue.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.yiluxue.R;
import com.example.administrator.yiluxue.utils.ToastUtils;
import com.example.administrator.yiluxue.utils.TitleBarHelper;
import com.example.administrator.yiluxue.http.ApiClient;
import com.example.administrator.yiluxue.ui.adapter.MyClassAdapter;
import com.example.administrator.yiluxue.ui.entity.MyClassInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_myclass)
public class MyClassActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.swipe_Layout)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.img_empty)
    private ImageView img_emnpty;
    @ViewInject(R.id.include_myclass_view)
    private View includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private MyClassAdapter adapter;
    private ArrayList<MyClassInfo.DataBean> dataList;
    private int currentPage = 1, totalPage = 0;

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.listview)
    private void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MyClassActivity.this, ClassResourceActivity.class);
        intent.putExtra("id", "" + dataList.get(position).getId());
        ActivityNavigator.startActivity(MyClassActivity.this, intent, true);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().setupTitleBar(MyClassActivity.this, includeView);
    }

    @Override
    protected void initView() {
        x.e().a(this);
        tv_title.setText(getString(R.string.myclass_title));
        mSwipeLayout.setColorSchemeColors(MyClassActivity.this.getResources().getColor(R.color.btn_blue));
        mSwipeLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        dataList = new ArrayList<MyClassInfo.DataBean>();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("http://newapi.edu-platform.example/api/ordersService.aspx");
        params.a("action", "purchasecourse");
        params.a("guid", PrefsHelper.getString("guid", ""));
        params.a("uid", PrefsHelper.getString("uid", ""));
        params.a("pagesize", "1000");
        params.a("currentpage", "" + currentPage);
        params.a("filter", "where uid =" + PrefsHelper.getString("uid", "") + "and status=0");
        params.a("order", "order by ctime desc");
        new ApiClient(MyClassActivity.this).getPurchasedCourses(MyClassActivity.this, "delete_colletion", params);
    }

    @Override
    public void onDataLoaded(String tag, Object object) {
        super.onDataLoaded(tag, object);
        mSwipeLayout.setRefreshing(false);
        MyClassInfo myClassInfo = (MyClassInfo) object;
        if (myClassInfo.getData().size() == 0) {
            img_emnpty.setVisibility(View.VISIBLE);
        } else {
            img_emnpty.setVisibility(View.GONE);
            dataList.addAll(myClassInfo.getData());
            if (adapter == null) {
                adapter = new MyClassAdapter(dataList, MyClassActivity.this);
            }
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onRequestFailed(String tag, Object object) {
        super.onRequestFailed(tag, object);
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        dataList.clear();
        currentPage = 1;
        loadData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (currentPage <= totalPage) {
                if (currentPage == totalPage) {
                    ToastUtils.showShort(MyClassActivity.this, "没有更多数据");
                } else {
                    currentPage++;
                    loadData();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myclass;
    }
}
