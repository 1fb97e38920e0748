/*
 * Lists the courses the user has bought in a pull-to-refresh list and opens a course's resources
 * when a row is tapped. loadData sends the stored guid and uid with the page number, a uid and
 * status filter and a newest-first order, and tags the call myclass_list. Each success appends the
 * returned rows to dataList, which the adapter reads directly, so a refresh clears the list before
 * reloading page 1. Paging is driven from onScrollStateChanged through currentPage and totalPage.
 */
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
    /**
     * currentPage is the page sent with the next request. totalPage is compared against it when
     * the list is scrolled to the bottom.
     */
    private int currentPage = 1, totalPage = 0;

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.listview)
    private void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MyClassActivity.this, ClassResourceActivity.class);
        // position indexes dataList directly, which works because the adapter is built on that
        // same list. The course id goes out as a string extra.
        intent.putExtra("id", "" + dataList.get(position).getId());
        ActivityNavigator.start(MyClassActivity.this, intent, true);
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
        TitleBarHelper.getInstance().init(MyClassActivity.this, includeView);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText(getString(R.string.myclass_title));
        mSwipeLayout.setColorSchemeColors(MyClassActivity.this.getResources().getColor(R.color.btn_blue));
        mSwipeLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        dataList = new ArrayList<MyClassInfo.DataBean>();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams("http://newapi.edu-platform.example/api/ordersService.aspx");
        params.addParameter("action", "purchasecourse");
        params.addParameter("guid", PrefsHelper.get("guid", ""));
        params.addParameter("uid", PrefsHelper.get("uid", ""));
        // Asks for up to 1000 rows per page.
        params.addParameter("pagesize", "1000");
        params.addParameter("currentpage", "" + currentPage);
        params.addParameter("filter", "where uid =" + PrefsHelper.get("uid", "") + "and status=0");
        params.addParameter("order", "order by ctime desc");
        new ApiClient(MyClassActivity.this).request(MyClassActivity.this, "myclass_list", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object object) {
        super.onRequestSuccess(tag, object);
        // The spinner is stopped here and in onRequestFailure, so it stops whether the request
        // succeeds or fails.
        mSwipeLayout.setRefreshing(false);
        MyClassInfo myClassInfo = (MyClassInfo) object;
        // An empty page shows the empty image and leaves dataList as it was, so rows from earlier
        // pages stay on screen.
        if (myClassInfo.getData().size() == 0) {
            img_emnpty.setVisibility(View.VISIBLE);
        } else {
            img_emnpty.setVisibility(View.GONE);
            dataList.addAll(myClassInfo.getData());
            // The adapter is created once over dataList; later pages only grow that same list.
            if (adapter == null) {
                adapter = new MyClassAdapter(dataList, MyClassActivity.this);
            }
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onRequestFailure(String tag, Object object) {
        super.onRequestFailure(tag, object);
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Clearing the list and notifying the adapter first removes stale rows, and keeps page 1
        // from being shown twice once it is appended again.
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage = 1;
        loadData();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops with the last row visible. With currentPage 2 and
        // totalPage 3 it moves to page 3 and loads it. At page 3 of 3 it only shows the
        // no-more-data toast. When currentPage exceeds totalPage it does nothing.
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
